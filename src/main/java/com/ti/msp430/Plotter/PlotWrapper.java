package com.ti.msp430.Plotter;

import com.ti.msp430.Plotter.ptplot.Plot;
import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * A Plot for live data. Points added with addPoint(int, PlotPoint) are drawn
 * at the next refresh, when the scales are also fitted to the data again,
 * unless the user has zoomed or the Y auto range is off.
 */
public class PlotWrapper extends Plot {

    private static final long serialVersionUID = -4387190373385113960L;

    /** Fires once, a refresh period after the first point not yet drawn */
    private Timer refreshTimer;

    /** Whether a refresh fits the Y axis to the data */
    private boolean yAutoRange = true;

    /**
     * @param refresh
     *            the refresh period in milliseconds
     */
    public PlotWrapper(long refresh) {
        this(true, false);
        refreshTimer.setInitialDelay((int) refresh);
    }

    public PlotWrapper(boolean grid, boolean controlPanel) {
        super(grid, controlPanel);
        refreshTimer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!_zoomin && !_zoomout && yAutoRange)
                    fullZoomOut(true);
                else
                    repaint();
            }
        });
        refreshTimer.setRepeats(false);
    }

    /**
     * Add a live point; it is drawn at the next refresh.
     */
    public void addPoint(int dataset, PlotPoint pt) {
        addPoint(dataset, pt, true);
        if (!refreshTimer.isRunning())
            refreshTimer.start();
    }

    /**
     * Add a point without drawing it, e.g. to seed a data set.
     */
    public void addDirectPoint(int dataset, PlotPoint pt) {
        addPoint(dataset, pt, false);
    }

    /**
     * @return the points of the data set, as stored: changes to the Vector
     *         change the plot
     */
    public Vector getPointVector(int dataset) {
        return (Vector) _points.elementAt(dataset);
    }

    public void setPlotForeground(Color c) {
        _foreground = c;
        graphArea.setForeground(c);
    }

    public void setPlotBackground(Color c) {
        _background = c;
        graphArea.setBackground(c);
    }

    /**
     * @param xAuto
     *            fit the X axis to the data
     * @param yAuto
     *            fit the Y axis to the data
     */
    public void setRangeType(boolean xAuto, boolean yAuto) {
        bottomScale.setAutoRange(xAuto);
        leftScale.setAutoRange(yAuto);
    }

    /**
     * @param yAuto
     *            fit the Y axis to the data at each refresh; when false, the
     *            Y range set last stays until the plot is rescaled
     */
    public void setYAutoRange(boolean yAuto) {
        yAutoRange = yAuto;
    }

    /**
     * Set the X range used when the X axis is not fitted to the data.
     */
    public void setManMinMaxX(double min, double max) {
        bottomScale.setManMinMax(min, max);
    }

    public void setManMinMaxY(double min, double max) {
        leftScale.setManMinMax(min, max);
    }

    public void dispose() {
        refreshTimer.stop();
        super.dispose();
    }
}
