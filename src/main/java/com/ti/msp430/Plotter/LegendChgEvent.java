package com.ti.msp430.Plotter;

import java.util.EventObject;
import java.util.Vector;

/**
 * Sent when the signals shown change: the points of each signal ticked in the
 * legend, one Vector of PlotPoint per signal, and a message ("OK" or
 * "No Data").
 */
public class LegendChgEvent extends EventObject {

    private static final long serialVersionUID = -6409723126598372815L;

    private final Vector plotPtsVect;

    private final String msg;

    public LegendChgEvent(Object source, Vector plotPtsVect, String msg) {
        super(source);
        this.plotPtsVect = plotPtsVect;
        this.msg = msg;
    }

    public Vector getPlotPtsVect() {
        return plotPtsVect;
    }

    public String getMessage() {
        return msg;
    }
}
