package com.ti.msp430.Plotter.ptplot;

import java.util.EventObject;

/**
 * Sent by a plot in measure mode: the position under the cursor (or of the
 * nearest point), the data set and the point itself (null if no point is near).
 */
public class DataInfoEvent extends EventObject {

    private static final long serialVersionUID = 3970532251487621107L;

    private final String x;

    private final String y;

    private final int signalNum;

    private final PlotPoint point;

    public DataInfoEvent(Object source, String x, String y, String dx,
	    String dy, int signalNum, PlotPoint point) {
	super(source);
	this.x = x;
	this.y = y;
	this.signalNum = signalNum;
	this.point = point;
    }

    public String getXValue() {
	return x;
    }

    public String getYValue() {
	return y;
    }

    /**
     * @return the data set of the point, Integer.MAX_VALUE if there is none
     */
    public int getSignalNum() {
	return signalNum;
    }

    public PlotPoint getPlotPoint() {
	return point;
    }
}
