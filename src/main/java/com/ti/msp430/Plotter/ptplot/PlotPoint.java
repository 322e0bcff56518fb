package com.ti.msp430.Plotter.ptplot;

import java.io.Serializable;

/**
 * A point of a data set: its x and y values, whether it is joined by a line to
 * the point before it, the name of its signal and any additional information
 * the caller keeps with it.
 */
public class PlotPoint implements Serializable {

    private static final long serialVersionUID = 4186527305521749384L;

    /** X value */
    public double x;

    /** Y value */
    public double y;

    /** True if a line joins this point to the previous one */
    public boolean connected = false;

    /** Information the caller stores with the point */
    public Object additionalInfo = null;

    /** Name of the signal the point belongs to */
    public String sigName = null;

    public PlotPoint(double x, double y) {
	this.x = x;
	this.y = y;
    }

    public PlotPoint(double x, double y, boolean connected) {
	this(x, y);
	this.connected = connected;
    }

    public PlotPoint(double x, double y, boolean connected,
	    Object additionalInfo) {
	this(x, y, connected);
	this.additionalInfo = additionalInfo;
    }

    public PlotPoint(double x, double y, boolean connected,
	    Object additionalInfo, String sigName) {
	this(x, y, connected, additionalInfo);
	this.sigName = sigName;
    }

    public double getXValue() {
	return x;
    }

    public double getYValue() {
	return y;
    }

    /** Set the x value, the time of the point in a strip chart */
    public void setTimeValue(double x) {
	this.x = x;
    }

    /** Set the y value */
    public void setValue(double y) {
	this.y = y;
    }

    public void setConnValue(boolean connected) {
	this.connected = connected;
    }

    public String getSigName() {
	return sigName;
    }

    public void setSigName(String sigName) {
	this.sigName = sigName;
    }

    public void setAdditionalInfo(Object additionalInfo) {
	this.additionalInfo = additionalInfo;
    }
}
