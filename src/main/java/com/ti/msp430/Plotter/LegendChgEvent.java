package com.ti.msp430.Plotter;

import java.util.EventObject;
import java.util.Vector;

/**
 * Sent when the signals ticked in the legend change.
 */
public class LegendChgEvent extends EventObject {

    private static final long serialVersionUID = -6409723126598372815L;

    public LegendChgEvent(Object source, Vector plotPtsVect, String msg) {
        super(source);
    }
}
