package com.ti.msp430.Plotter.ptplot;

import java.util.EventObject;
import java.util.Vector;

/**
 * Sent by a plot after a zoom: the points now shown, one Vector of PlotPoint
 * per visible trace, and a message ("OK", "No Data" or "zoomout").
 */
public class ChangeDataEvent extends EventObject {

    private static final long serialVersionUID = -2617354093542219651L;

    private final Vector data;

    private final String msg;

    public ChangeDataEvent(Object source, Vector data, String msg) {
	super(source);
	this.data = data;
	this.msg = msg;
    }

    public Vector getData() {
	return data;
    }

    public String getMessage() {
	return msg;
    }
}
