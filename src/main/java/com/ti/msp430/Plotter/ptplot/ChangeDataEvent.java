package com.ti.msp430.Plotter.ptplot;

import java.util.EventObject;
import java.util.Vector;

/**
 * Sent by a plot after a zoom, to tell its listeners that the points shown
 * changed.
 */
public class ChangeDataEvent extends EventObject {

    private static final long serialVersionUID = -2617354093542219651L;

    public ChangeDataEvent(Object source, Vector data, String msg) {
	super(source);
    }
}
