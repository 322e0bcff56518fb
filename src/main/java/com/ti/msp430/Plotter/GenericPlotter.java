package com.ti.msp430.Plotter;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Plotter.ptplot.ChangeDataEventListener;
import com.ti.msp430.Plotter.ptplot.DataInfoEvent;
import com.ti.msp430.Plotter.ptplot.DataInfoEventListener;
import com.ti.msp430.Plotter.ptplot.NumberConverter;
import com.ti.msp430.Plotter.ptplot.PlotPoint;
import com.ti.msp430.Plotter.ptplot.SuperTokenizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 A GenericPlotter class their is presented with a API that shields the user from the internal details
 of plotting an strip chart data. The user does not have to know anything about pt_plot to get
 the job done.

 Four basic plotting functions supported in the API:
 <code>setNumSets</code> - Sets the number of signal traces to show (maximum).
 <code>addPoint</code> - Add a new point to the data vector
 <code>updateGraph</code> - Redraw the graph with the data up until "now"
 <code>clearTrace</code> - Remove the trace from the graphing area
 */

public class GenericPlotter extends javax.swing.JPanel implements java.awt.event.ActionListener, DataInfoEventListener, DisplayEventListener, Cloneable {

    // declare data variables
    private static final long serialVersionUID = 3803725180147506930L;
    protected PlotWrapper plotter;
    protected Legend legend;                   // legend for this plot
    public String plotName = null;   // keyword to retrieve the plotter property from the property file
    private String currentTitle = null;     // current title of the plot
    private boolean sendWarning = true;     // alternate warning

    public Properties plotterProp;    // current properties for the plot
    private PlotPoint scratchPoint;
    private Dimension plotterDim = new Dimension(200, 200);

    protected int persist = 2000;  // persistence of data on the screen before removed

    protected int graphType;

    protected boolean allOff = false;   // signals if all signals are "OFF" so the user knows
    protected boolean chgXlabel = true;
    protected boolean chgYlabel = true;

    static final int LINE = 0;
    static final int PTS_CONNECT = 1;
    static final int IMPULSE = 2;
    static final int BAR = 3;
    static final int POINTS = 4;

    public ActionListener custActListener = null;

    Vector plotPtsVect;      // Vector of Vector's with the plot points and the signal names for those plot points
    //                          the vector elements are PlotPoints
    Vector listeners;     // vector of listeners for the legend events

    /**
     * A vector to keep track of signals that have been deselected.
     * Each element corresponds to the legend name of the deselected
     * signal.
     */
    protected Vector deselectedSignals = new Vector();

    protected javax.swing.JButton customizeButton = null;
    /**
     * the east panel is the panel positioned to the east of this JPanel.
     * It houses the custom button in the north and the legend in
     * the center area. Subclasses can extend eastPanel to add additional
     * functionality.
     */
    protected JPanel eastPanel;

    /**
     * Returns information about the applet.
     * @return the applet information
     */
    public String getAppletInfo() {
        return "GenericPlotter applet info";
    }

    /**
     Constructor sets all the parameters correctly. The constructor in this case makes the title and
     the keyword for this plot the same name. No data is entered by the constructor, but the
     size of the array is set.
     @param _plotName The title of the chart. A keyword corresponding to the name of this chart name
     needs to be placed in the property file in order for the plot to be configured on screen. The
     name must match exactly,including case.
     */
    public GenericPlotter(String _plotName, int persist) {

        super();
        StaticInfo.debug("GenericPlotter.constructor plotName= " + _plotName);

        // original settings
        plotName = _plotName;
        plotter = new PlotWrapper(100L);

        listeners = new Vector();
        scratchPoint = new PlotPoint(0, 0, false);
        // The field default of 2000 is always overwritten here. The one-argument constructor
        // passes 1000.
        this.persist = persist;
        StaticInfo.debug("GenericPlotter.constructor persist= " + persist);
    }

    public GenericPlotter(String _plotName) {
        this(_plotName, 1000);
    }

    /**
     Sets whether the x axis label is applied on the next title text change.
     */
    public void setChgXTitle(boolean _chgXlabel) {
        chgXlabel = _chgXlabel;
    }

    public void setChgYTitle(boolean _chgYlabel) {
        chgYlabel = _chgYlabel;
    }

    public void initGridDisplay() {

        String vert_data_grid = plotterProp.getProperty("vert_data_grid");
        String horiz_data_grid = plotterProp.getProperty("horiz_data_grid");
        if (vert_data_grid != null && !vert_data_grid.equals("")) {
            // Boolean.valueOf gives true only for "true" in any case, so any other non-empty text
            // turns the grid off. An empty value leaves the grid as it is.
            setVerticalGrid((Boolean.valueOf(vert_data_grid)).booleanValue());
        }
        if (horiz_data_grid != null && !horiz_data_grid.equals("")) {
            setHorizontalGrid((Boolean.valueOf(horiz_data_grid)).booleanValue());
        }
    }

    /**
     Plot this data within the applet, using the parameters already entered in the constructor. This
     method needs to be called after the constructor of this class to bring the plot up.
     */
    public void init(boolean chkBxDisplay, boolean checkBoxDefault, boolean custButton) {
        StaticInfo.debug("GenericPlotter.init called");

        // plotterProp is null until this call. Every method that reads properties must run after
        // init.
        plotterProp = loadProperties();     // get the current configuration

        setLayout(new BorderLayout());    // put into a border layout so we can position the legend
        add(plotter, BorderLayout.CENTER);  // the plotter goes to the center for that CAD look. :-)

        // we need to put the legend in the east of BorderLayout
        eastPanel = new JPanel();

        // add eastPanel with panel on north and legend below
        add(eastPanel, BorderLayout.EAST);
        eastPanel.setLayout(new BorderLayout());

        // add customize button
        customizeButton = new javax.swing.JButton("Plot Display Options");
        customizeButton.setToolTipText("Customize the plot display");
        if (custButton)
            eastPanel.add(customizeButton, "North");


        if(custButton)
            customizeButton.addActionListener(this);


        StaticInfo.debug("GenericPlotter.init before Legend");
        // The legend is always created and tracks signals even when chkBxDisplay hides it, because
        // addPoint depends on it.
        legend = new Legend(this.plotName, this, checkBoxDefault);
        if (chkBxDisplay)
            eastPanel.add(legend, BorderLayout.CENTER);

        if (plotterProp.getProperty("xlabel") == null) {
            plotterProp.put("xlabel", "Time");
        }
        if (plotterProp.getProperty("ylabel") == null) {
            plotterProp.put("ylabel", "Channel Data");
        }

        plotter.setXLabel(plotterProp.getProperty("xlabel"));
        plotter.setYLabel(plotterProp.getProperty("ylabel"));

        initGridDisplay();
        // how many buffers to setup
        int int_numSets = (NumberConverter.safeParseInt(plotterProp.getProperty("numdatasets"))).intValue();
        // A set count of zero falls back to 50 sets.
        if (int_numSets == 0) {
            int_numSets = 50;  // initalize to the default Number of Samples to display
        }

        StaticInfo.debug("GenericPlotter.init getNumDataSets= " + int_numSets, 3);
        plotter.setNumSets(int_numSets);

        // handle title font
        String rqTF = plotterProp.getProperty("titleFont");

        // A missing title font defaults to BOLD-24. The sizes 8, 10 and 13 are raised to 12, 14
        // and 16, and any other value passes unchanged.
        if (rqTF == null) {
            plotterProp.put("titleFont", ("helvetica-BOLD-24"));
        }
        else {
            if(rqTF.equalsIgnoreCase("helvetica-BOLD-8")) {
                plotterProp.put("titleFont", ("helvetica-BOLD-12"));
            }
            else if(rqTF.equalsIgnoreCase("helvetica-BOLD-10")) {
                plotterProp.put("titleFont", ("helvetica-BOLD-14"));
            }
            else if(rqTF.equalsIgnoreCase("helvetica-BOLD-13")) {
                plotterProp.put("titleFont", ("helvetica-BOLD-16"));
            }
        }

        setTitleFont(plotterProp.getProperty("titleFont"));

        // handle label font
        String rqLF = plotterProp.getProperty("labelFont");

        // Same mapping for the label font: 8, 10 and 13 become 12, 14 and 16, and a missing value
        // becomes BOLD-12.
        if (rqLF == null) {
            plotterProp.put("labelFont", ("helvetica-BOLD-12"));
        }
        else {
            if(rqLF.equalsIgnoreCase("helvetica-ITALIC-8")) {
                plotterProp.put("labelFont", ("helvetica-ITALIC-12"));
            }
            else if(rqLF.equalsIgnoreCase("helvetica-ITALIC-10")) {
                plotterProp.put("labelFont", ("helvetica-ITALIC-14"));
            }
            else if(rqLF.equalsIgnoreCase("helvetica-ITALIC-13")) {
                plotterProp.put("labelFont", ("helvetica-ITALIC-16"));
            }
        }
        setLabelFont(plotterProp.getProperty("labelFont"));

        // handle legend font
        String rqLgF = plotterProp.getProperty("legendFont");

        // The legend font is only normalised in the properties here. It is applied by
        // chgLegendFont.
        if (rqLgF == null) {
            plotterProp.put("legendFont", ("helvetica-BOLD-14"));
        }
        else {
            if(rqLgF.equalsIgnoreCase("helvetica-ITALIC-8")) {
                plotterProp.put("legendFont", ("helvetica-ITALIC-12"));
            }
            else if(rqLgF.equalsIgnoreCase("helvetica-ITALIC-10")) {
                plotterProp.put("legendFont", ("helvetica-ITALIC-14"));
            }
            else if(rqLgF.equalsIgnoreCase("helvetica-ITALIC-13")) {
                plotterProp.put("legendFont", ("helvetica-ITALIC-16"));
            }
        }


        setCurrentTitle(plotName);
        StaticInfo.debug("GenericPlotter.init plotName= " + plotName);

        Integer int_obj = null;
        String pers = plotterProp.getProperty("persistence");
        if (pers == null || pers.equals("")) {
            // A missing or empty persistence defaults to 2000.
            int_obj = new Integer(2000);    // info never got set correctly, defaulting
        }
        else {
            int_obj = new Integer(pers);
        }
        // A plot named "Historical" (any case) keeps the persistence passed to the constructor and
        // ignores the value in the file.
        if (!plotName.equalsIgnoreCase("Historical")) {
            persist = int_obj.intValue();    // all but the historical panels use their persist
        }
        // The property is rewritten with the value that actually took effect, so a later save
        // stores that value and not the file's value.
        int_obj = new Integer(persist);  // set the object again if needed.. change of persistance event changes the persist instance variable
        plotterProp.put("persistence", int_obj.toString());
        StaticInfo.debug("GenericPlotter.init persist= " + persist, 2);
        plotter.setPointsPersistence(persist);

        StaticInfo.debug("GenericPlotter.init after setting persist= " + plotter.getPointsPersistence());
        plotter.setMarksStyle("none");  // no marks on the plot, just the lines
        plotter.setForeground(Color.black);      // black foreground

        // set properties from property file, default of "PtsCon" also handled here

        String typeOfGraph = plotterProp.getProperty("graphtype");
        StaticInfo.debug("GenericPlotter.init typeOfGraph= " + typeOfGraph);
        // A missing graph type is stored as "PtsCon", so a later save writes the default into the
        // file.
        if (typeOfGraph == null) {
            typeOfGraph = "PtsCon";
            plotterProp.put("graphtype", "PtsCon");
        }

        setTypeOfGraph(plotterProp.getProperty("graphtype"));
        // enable the plotter
        plotter.setEnabled(true);

        // this line here is for range. It sets the data range that gets set when the data is cleared
        plotter.zoomToData(0, 100, 0, 1);
    }

    /**
     Set the type of graph drawn.
     @param type LINE - normal line graph, PTS_CONNECT - each point is connected with a line,
     IMPULSE - impulse graph, BAR - bar graph, POINTS - each point is it's own entity.
     */
    public void setGraphType(int type) {
        graphType = type;
        StaticInfo.debug("GenericPlotter.setGraphType graphType= " + graphType);
    }

    /**
     Returns the graphtype of points - LINE, PTS_CONNECT, IMPULSE, BAR or POINTS.
     @return The graph type.
     */
    public int getGraphType() {
        return graphType;
    }

    /**
     Sets the number of display points of new data before old data is cleared.
     @param pers the number of samples before the negative x axis of the plot.
     */
    public void setPersist(int pers) {
        // Only the plotter is updated. The persistence property keeps the value written in init.
        persist = pers;
        plotter.setPointsPersistence(persist);
    }

    /**
     Returns the persistence of data on the plot.
     @return The persistence of the plot.
     */
    public int getPersist() {
        return persist;
    }

    /**
     * Return the disabled/enabled (true/false) state of a signal.
     * A signal becomes disabled when its legend item is deselected
     * and is enabled otherwise.
     * @param signalName the name of the signal to check.
     * @return true/false if the signal is disabled/enabled.
     */
    public boolean isSignalDisabled(String signalName) {
        return deselectedSignals.contains(signalName);
    }

    /**
     Returns the vector that represents the index's plot. This vector contains the points for only
     the signal dataset specified by the index.
     @param index the signal dataset index
     @return The vector at the specified index.
     */
    public Vector getPointVector(int index) {
        return plotter.getPointVector(index);
    }

    /**
     Returns the vector that contains all points plotted in this graphic area for the
     dataset with name signalName. This vector contains the points for only this signal dataset.
     @param signalName the name of the signal
     @return The vector for the specified signal.
     */
    public Vector getPointVector(String signalName) {
        // The legend's index for the name selects the trace vector.
        return getPointVector(legend.getSignalNumber(signalName));
    }

    /**
     Returns the name/title of this plot or null if there is no title set
     @return The title of this plot
     */
    public String getTitle() {
        return plotter.getTitle();
    }
    /**
     Returns the color of the given dataset.
     @return The color of the dataset
     */
    public Color getColor(int i) {
        return plotter.getColor(i);
    }
    public void setColor(int i, Color color) {
        plotter.setColor(i, color);
    }

    @Override
    public void setSize(int x, int y) {
        super.setSize(x, y);
        // The requested size is kept as the preferred size. Other ways of resizing do not change
        // it, and until this is called the preferred size stays 200x200.
        plotterDim = new Dimension(x, y);   // store the dimension in case pack is called before getPreferredSize is.
    }

    @Override
    public Dimension getPreferredSize() {
        StaticInfo.debug("GenericPlotter.getPreferredSize", 5);
        return plotterDim;
    }

    /**
     Show the trace denoted by the dataset in the plot area.
     @param dataset The index of the dataset to show.
     @param redraw - true to redraw the graph
     */
    public void showTrace(int dataset, boolean redraw) {

        // A negative dataset index is logged and ignored.
        if (dataset > -1) {
            plotter.showTrace(dataset);

            if (redraw)
                updateGraph();
        }
        else
            StaticInfo.debug("GenericPlotter.showTrace - Invalid dataset number " + dataset, 0);

    }

    /**
     Show the trace denoted by the dataset in the plot area.
     @param dataset The index of the dataset to show.
     */
    public void showTrace(int dataset) {
        showTrace(dataset, true);
    }

    /**
     Hide the trace denoted by the dataset in the plot area.
     @param dataset The index of the dataset to hide.
     @param redraw - true to redraw the graph
     */
    public void hideTrace(int dataset, boolean redraw) {
        StaticInfo.debug("GenericPlotter.hideTrace", 3);
        // A negative dataset index is ignored.
        if (dataset > -1) {
            plotter.hideTrace(dataset);

            if (redraw)
                updateGraph();
        }

    }

    /**
     Hide the trace denoted by the dataset in the plot area.
     @param dataset The index of the dataset to hide.
     */
    public void hideTrace(int dataset) {
        hideTrace(dataset, true);
    }

    /**
     * Erases the specified trace from the display without affecting
     * the checkbox state of the trace.
     * @param dataset The index of the dataset to erase.
     */

    public void eraseTrace(int dataset) {
        plotter.eraseTrace(dataset);    // just call the trace in plotter
    }

    /**
     * Eraces all traces from the display but not the legend without
     * affecting any of the checkbox states.
     */
    public void eraseAllTraces() {
        plotter.eraseAllTraces();
    }

    /**
     Returns the minimum Y axis value for this graph.
     @return The minimum yaxis point for this graph.
     */
    public double getYMin() {
        // Axis limits come from the properties, not from the plotter, so they reflect the last
        // setYRange or the file. A missing value gives 0.0.
        String min = plotterProp.getProperty("ymin");
        if (min == null || min.equals(""))
            min = "0.0";

        return (NumberConverter.safeParseDouble(min)).doubleValue();
    }

    /**
     Returns the maximum Y axis value for this graph.
     @return The maximum yaxis point for this graph.
     */
    public double getYMax() {
        String max = plotterProp.getProperty("ymax");
        // A missing ymax gives 10.0.
        if (max == null || max.equals(""))
            max = "10.0";
        return (NumberConverter.safeParseDouble(max)).doubleValue();
    }

    /**
     Returns the maximum X axis value for this graph.
     @return The maximum xaxis point for this graph.
     */
    public double getXMax() {
        String max = plotterProp.getProperty("xmax");
        // A missing xmax gives 10.0.
        if (max == null || max.equals(""))
            max = "10.0";
        return (NumberConverter.safeParseDouble(max)).doubleValue();

    }

    /**
     Returns the minimum X axis value for this graph.
     @return The minimum xaxis point for this graph.
     */
    public double getXMin() {
        String min = plotterProp.getProperty("xmin");
        if (min == null || min.equals(""))
            min = "0.0";
        return (NumberConverter.safeParseDouble(min)).doubleValue();
    }

    /**
     Sets the range type for the X and Y axis of this graph.
     @param xAuto true for a self-adjusting range on the X axis
     @param yAuto true for a self-adjusting range on the Y axis
     */
    public void setRangeType(boolean xAuto, boolean yAuto) {

        plotter.setRangeType(xAuto, yAuto);
        // The flags are stored as "true" or "false", which is what getXRangeType and getYRangeType
        // read.
        plotterProp.put("xrangetype", Boolean.toString(xAuto));
        plotterProp.put("yrangetype", Boolean.toString(yAuto));

    }

    /**
     Returns true if the range type selected was a self-adjusting range on the X-axis.
     @return If true, the range is self adjusting.
     */
    public boolean getXRangeType() {

        boolean selfAdjusting = true;
        String rt_x = plotterProp.getProperty("xrangetype");
        // A missing range type counts as self-adjusting. Any value other than "true" counts as
        // fixed.
        if (rt_x != null) {
            selfAdjusting = (Boolean.valueOf(rt_x)).booleanValue();
        }
        return selfAdjusting;
    }

    /**
     Returns true if the range type selected was a self-adjusting range on the Y-axis.
     @return If true, the range is self adjusting.
     */
    public boolean getYRangeType() {

        boolean selfAdjusting = true;
        String rt_y = plotterProp.getProperty("yrangetype");
        if (rt_y != null) {
            selfAdjusting = (Boolean.valueOf(rt_y)).booleanValue();
        }

        return selfAdjusting;

    }

    /**
     Sets the range that is plotted on the X axis.
     @param min the x minimum value to plot
     @param max the x maximum value to plot
     */
    public void setXRange(double min, double max) {

        // The limits are stored with Double.toString so that getXMin and getXMax read back the
        // same numbers.
        plotterProp.put("xmin", (Double.toString(min)));
        plotterProp.put("xmax", (Double.toString(max)));
        plotter.setXRange(min, max);
        plotter.setManMinMaxX(min, max);
        plotter.setXBottom(min);
        plotter.setXTop(max);

    }

    /**
     Sets the range that is plotted on the Y axis.
     @param min The y minimum value to plot.
     @param max The y maximum value to plot.
     */
    public void setYRange(double min, double max) {

        // The limits are stored with Double.toString so that getYMin and getYMax read back the
        // same numbers.
        plotterProp.put("ymin", Double.toString(min));
        plotterProp.put("ymax", Double.toString(max));
        plotter.setYRange(min, max);
        plotter.setManMinMaxY(min, max);
        plotter.setYBottom(min);
        plotter.setYTop(max);

    }

    /**
     Turns on the vertical grids.
     @param gridOn (bool) True - the vertical grid will get shown, false, no grid.
     */
    public void setVerticalGrid(boolean gridOn) {

        plotterProp.put("vert_data_grid", Boolean.toString(gridOn));

        plotter.setVerticalGrid(gridOn);
    }

    /**
     Turns on the horizontal grids.
     @param gridOn (bool) True - the horizontal grid will get shown, false, no grid.
     */
    public void setHorizontalGrid(boolean gridOn) {

        plotterProp.put("horiz_data_grid", Boolean.toString(gridOn));
        plotter.setHorizontalGrid(gridOn);
    }

    /**
     Returns the status of the vertical grid.
     @return True means the vertical grid is shown, false it's not.
     */
    public boolean getVerticalGrid() {
        return plotter.getVerticalGrid();
    }

    /**
     Returns the status of the horizontal grid.
     @return True means the horizontal grid is shown, false it's not.
     */
    public boolean getHorizontalGrid() {

        return plotter.getHorizontalGrid();
    }

    /**
     Sets the internal arrays to handle numSets traces of data. This value should be set as soon as
     the application knows the number of traces coming in.
     @param numSets The maximum number of channel sets traces that will be updated
     */
    public void setNumSets(int numSets) {

        plotter.setNumSets(numSets);
        // A new capacity re-arms the one-time "too many signals" error.
        sendWarning = true;   // reset the send warning

    }

    /**
     Plot the points for a particular setup.
     @param g the graphics context for this screen.
     */
    public void drawPlot(Graphics g) {
        plotter.repaint();
    }

    /**
     Update the graph that we are currently showing. This updates ALL traces. Nothing is hidden.
     */
    public void updateGraph() {

        StaticInfo.debug("GenericPlotter:updateGraph");
        repaint();

    }

    /**
     Does a full zoom out
     @param fullRedraw true = full redraw
     */
    public void fullZoomOut(boolean fullRedraw) {

        plotter.fullZoomOut(fullRedraw);
    }

    /**
     Clears all of the plot traces and their associated
     signals in the legend.
     @param redraw true to redraw the display
     */
    public void clearAllTraces(boolean redraw) {
        int index;

        // Every index up to the set capacity is erased, not just the used ones, and then the whole
        // legend is emptied.
        for (index = 0; index < getNumDataSets(); index++) {
            plotter.eraseTrace(index);
        }
        legend.removeLegend();

        if (redraw)
            updateGraph();
    }

    /**
     Erases the trace specified in the dataset parameter
     from the graph and removes the legend signal name
     from the legend area.
     @param dataset The index of the dataset to erase.
     */

    public void clearTrace(int dataset) {

        plotter.eraseTrace(dataset);    // just call the trace in plotter
        PlotSignal sig = legend.getSignal(dataset);
        legend.removeLegendItem(sig.getName());

        sig = null;
    }

    /**
     Erases the signal specified by sigName from the graph
     and removes it from the legend.
     @param sigName The name of the signal to remove.
     */
    public void clearTrace(String sigName) {
        String label;
        int sigIndx;
        label = legend.getCheckBoxLabel(sigName);
        // The trace is erased only when the legend label matches the name ignoring case. Otherwise
        // the call does nothing.
        if (label.equalsIgnoreCase(sigName) == true) {
            sigIndx = legend.getSignalNumber(sigName);
            plotter.eraseTrace(sigIndx);
            legend.removeLegendItem(sigName);
        }
        //else error ignored
    }

    /**
     Returns the number of data sets in this plot.
     @return The total number of data sets block arrays within this plot.
     */
    public int getNumDataSets() {
        return plotter.getNumSets();
    }

    /**
     Set the name of this plot.
     @param _plotName The name we want to set.
     */
    public void setplotName(String _plotName) {
        plotName = _plotName;
    }

    /**
     Get the name of this plot. Useful for matching up plots with legends.
     @return The name of this plot.
     */
    public String getplotName() {
        return plotName;
    }

    /**
     Dump the values in the vector for debugging purposes.
     @param number the dataset number
     @param v The vector of data points we want to dump.
     */
    public void dumpVector(int number, Vector v) {

        int i = 0;
        // Every element must be a PlotPoint, or the cast below fails.
        StaticInfo.debug("dataset= " + number, 4);
        for (i = 0; i < v.size(); i++) {
            PlotPoint pt = (PlotPoint) v.elementAt(i);
            StaticInfo.debug("pt=(" + pt.x + "," + pt.y + ") ", 4);
        }

        StaticInfo.debug("");
    }

    @Override
    public Object clone() {
        try {
            // Object.clone is shallow: the copy shares the plotter, legend, properties and
            // listener list with the original.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
        } // should never happen
        return null;
    }

    /**
     * Adds a point to the trace of the specified
     * signal name.
     * @param signalName the name of the signal
     * @param x the x value of the point
     * @param y the y value of the point
     * @param withCheckbox true to display a checkbox next to the legend
     * @param updateNow update the display immediately
     * @param repaintNow repaint the display immediately
     * @param addInfo additional info stored with the point
     */
    public void addPoint(String signalName, double x, double y, boolean withCheckbox,
            boolean updateNow, boolean repaintNow, Object addInfo) {

        int sigNum;
        PlotSignal sig = null;

        StaticInfo.debug("GenericPlotter.addPoint signal= " + signalName, 4);

        if (legend != null)
            sig = legend.getSignal(signalName);

        if (sig == null) {    // first point for this signal
            StaticInfo.debug("GenericPlotter.addPoint addFisrtPoint", 4);
            // A null result means the signal limit was reached. The point is then dropped and
            // nothing is drawn.
            sig = addSignal(signalName, withCheckbox, x);
            if (sig == null) {
                return;   // removed due to too many signals
            }
            checkSignalsShowing(true);

            if (updateNow) {   // actually need to redraw screen at least 1 time
                updateGraph();
                validate();    // need to re-validate the screen as well, this was putting the checkbox in the weeds until a resize() was done
            }

        }

        // The trace index is the signal's position in the legend, not anything derived from the
        // name.
        sigNum = legend.getSignalNumber(signalName);


        // create the scratch point
        scratchPoint.setTimeValue(x);
        scratchPoint.setValue(y);
        if (signalName != null)
            scratchPoint.setSigName(signalName);
        // set connectivity.  If the sig.newCurve flag is true, we're not going to draw a line
        // from the last point, point. We're going to start a new curve
        if (sig.newCurve()) {
            scratchPoint.setConnValue(false);
            sig.newCurve(false);  // the curve is no longer a new one
        }
        else     // just a plain old point
        {
            StaticInfo.debug("GenericPlotter.addPoint else clause of if sig.newCurve()", 4);
            scratchPoint.setConnValue(true);
        }

        // store the point so that it goes out with the plot points, and plot it
        StaticInfo.debug("GenericPlotter.addPoint Plotting x=" + x + " y=" + y, 4);
        // store off any additional info with the scratchPoint
        scratchPoint.setAdditionalInfo(addInfo);
        plotter.addPoint(sigNum, scratchPoint, repaintNow);

        sig = null;

    }

    /**
     Add a signal to the legend. This adds the signal to the legend and sets up for the first point
     of this new signal. Does not add point, but does set the current point available to this signal
     to the point passed.
     @param signalName Name of this signal to add.
     @param startPoint The point where this signal starts.
     */
    public PlotSignal addSignal(String signalName, boolean withCheckbox, double startPoint, Color sigColor) {

        StaticInfo.debug("GenericPlotter.addSignal Adding new signal " + signalName, 4);
        int numEntries = legend.getSignalCount();
        // Capacity equals the number of sets. With numSets 40, signals 0 to 39 are accepted and
        // the 41st gets null.
        if (numEntries < plotter.getNumSets()) {

            Color assignedColor = sigColor;
            if (assignedColor == null)
                assignedColor = plotter.getColor(numEntries);
            PlotSignal sig = legend.addLegendItem(numEntries, signalName, assignedColor, withCheckbox, startPoint);
            if (withCheckbox)
                sig.addDisplayEventListener(this);   // we're listening for checkbox events
            StaticInfo.debug("GenericPlotter:addSignal done", 4);
            return sig;
        }
        else {
            // The limit error is reported once. It is reported again only after setNumSets resets
            // the flag.
            if (sendWarning) {
                StaticInfo.error("The maximum number of signals (" + plotter.getNumSets() +
                        ") has been exceeded. The signal " + signalName +
                        " cannot be displayed.\n");

                sendWarning = false;
            }
            return null;
        }
    }

    public PlotSignal addSignal(String signalName, boolean withCheckbox, double startPoint) {
        return addSignal(signalName, withCheckbox, startPoint, null);
    }

    public PlotSignal addSignal(String signalName, double startPoint) {
        return addSignal(signalName, true, startPoint);
    }

    /**
     Set the current title of the screen.
     @param title The title of our graph.
     */
    public void setCurrentTitle(String title) {
        StaticInfo.debug("GenericPlotter.setCurrentTitle title= " + title);
        currentTitle = title;
        // Passing false never turns the warning on. It only restores the stored title.
        checkSignalsShowing(false);     // if the signals have been turned on in the legend, then we're going to ask to get rid of the "NO SIGNALS ON" state
    }

    /**
     Returns the current title of the plot.
     @return The current title to the plot - if it doesn't exist, null is returned.
     */
    public String getCurrentTitle() {
        return currentTitle;
    }

    /**
     Set the label font for the plot
     @param font
     */
    public void setLabelFont(String font) {

        plotter.setLabelFont(font);

    }

    /**
     Set the font for the plot
     @param font
     */
    public void setTitleFont(String font) {

        plotter.setTitleFont(font);

    }

    /**
     Set the plotter graph type through the use of the "typeOfGraph" string.
     @param typeOfGraph
     */
    public void setTypeOfGraph(String typeOfGraph) {

        // Type names are matched ignoring case. An unknown name leaves graphType unchanged, and
        // the switch below re-applies the current type.
        if (typeOfGraph.equalsIgnoreCase("PtsCon"))
            setGraphType(GenericPlotter.PTS_CONNECT);
        else if (typeOfGraph.equalsIgnoreCase("Impulse"))
            setGraphType(GenericPlotter.IMPULSE);
        else if (typeOfGraph.equalsIgnoreCase("Bar"))
            setGraphType(GenericPlotter.BAR);
        else if (typeOfGraph.equalsIgnoreCase("Points"))
            setGraphType(GenericPlotter.POINTS);
        else if (typeOfGraph.equalsIgnoreCase("Line"))
            setGraphType(GenericPlotter.LINE);

        StaticInfo.debug("GenericPlotter.init graphType= " + graphType);
        switch (graphType) {
            case PTS_CONNECT:
                plotter.setPoints();
                plotter.setMarksStyle("dots");
                plotter.setConnected(true);
                break;
            case LINE:
                plotter.setConnected(true);
                plotter.setMarksStyle("none");
                plotter.setPoints();
                break;
            case IMPULSE:
                plotter.setImpulses();
                plotter.setMarksStyle("none");
                plotter.setConnected(false);
                break;
            case BAR:
                plotter.setBars();
                plotter.setBars(0.8, 0.2);
                plotter.setMarksStyle("none");
                plotter.setConnected(false);
                break;
            case POINTS:
                plotter.setPoints();
                plotter.setMarksStyle("points");
                plotter.setConnected(false);
                break;
            // An out-of-range graphType is drawn the same way as LINE.
            default:
                plotter.setConnected(true);
                plotter.setMarksStyle("none");
                plotter.setPoints();
        }

    }

    // load the properties from the file
    public Properties loadProperties() {

        StaticInfo.debug("GenericPlotter.loadProperties plotName=" + plotName);
        // When the file holds signalAvailList, the flat string is turned into a table here. This
        // keeps it symmetric with saveProperties.
        Properties props = StaticInfo.loadProperties(plotName);

        // convert str to table if it contains signalAvailList as a key
        if (props.containsKey("signalAvailList"))
            return convertStrToTable(props);
        else
            return props;
    }

    // save the properties to the file
    public void saveProperties() {

        StaticInfo.debug("GenericPlotter.saveProperties plotName=" + plotName);
        // convert table to str if it contains signalAvailList as a key
        if (plotterProp.containsKey("signalAvailList")) {

            Properties propModified = convertTableToStr(plotterProp);
            StaticInfo.saveProperties(plotName, propModified);
        }
        else
            StaticInfo.saveProperties(plotName, plotterProp);
    }

    // convert table to a basic semicolon delimited string
    // this should already have signalAvailList as an
    // entry in the table.
    public Properties convertTableToStr(Properties props) {
        StaticInfo.debug("\n\nGenericPlotter.convertTableToStr");
        // The table is cloned so that plotterProp keeps its nested table after saving.
        // Properties.clone is shallow, so only the outer map is copied.
        Properties modProps = (Properties) props.clone();
        Properties sigProp = (Properties) modProps.get("signalAvailList");
        if (sigProp != null) {

            java.util.Enumeration keys = sigProp.propertyNames();
            StringBuffer sigBuff = new StringBuffer();

            boolean first = true;
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                // Every value in the nested table must be a String, or this cast fails.
                String val = (String) sigProp.get(key);
                if (first) {
                    // The first pair has no leading separator, so {a=1, b=2} becomes "a;1;b;2".
                    // The pair order follows the table's enumeration, not insertion order.
                    sigBuff.append(key + ";" + val);
                    first = false;
                }
                else {
                    sigBuff.append(";" + key + ";" + val);
                }
            }

            StaticInfo.debug("\n\nGenericPlotter.convertTableToStr sigBuff= " + sigBuff.toString());
            modProps.put("signalAvailList", sigBuff.toString());
        }
        else
            // remove if there is no data
            modProps.remove("signalAvailList");
        return modProps;

    }

    // convert basic semicolon delimited string to a table
    public Properties convertStrToTable(Properties props) {
        String signalString = null;

        signalString = props.getProperty("signalAvailList");
        StaticInfo.debug("GenericPlotter.convertStrToTable signalString= " + signalString);

        Properties signalProp = new Properties();
        if ((signalString != null) && signalString != "") {
            // The string holds alternating keys and values, so "a;1;b;2" becomes the table {a=1,
            // b=2}. A trailing key with no value after it is dropped.
            SuperTokenizer st = new SuperTokenizer(signalString, ";");
            int mode = 0;
            String mapAddr = null;
            String multVal = null;
            while (st.hasMoreTokens()) {
                if (mode == 0) {
                    mapAddr = st.nextToken();
                    mode++;
                }
                else {
                    multVal = st.nextToken();
                    mode = 0;
                    signalProp.put(mapAddr, multVal);
                }
            }
        }

        StaticInfo.debug("\n\nGenericPlotter.convertStrToTable signalProp size= " + signalProp.size());
        // The entry is always replaced by a nested Properties, even when the string is absent, so
        // callers must read signalAvailList with get(), not getProperty().
        props.put("signalAvailList", signalProp);
        return props;
    }

    /**
     Sets the font for the legend based on the property, "legendFont".
     */
    public void chgLegendFont() {

        // handle legend font
        String rqLgF = plotterProp.getProperty("legendFont");

        if (rqLgF == null) {
            // A missing legend font defaults to ITALIC-12. The sizes 8, 10 and 13 are raised to
            // 12, 14 and 16.
            plotterProp.put("legendFont", ("helvetica-ITALIC-12"));
        }
        else {
            if(rqLgF.equalsIgnoreCase("helvetica-ITALIC-8")) {
                plotterProp.put("legendFont", ("helvetica-ITALIC-12"));
            }
            else if(rqLgF.equalsIgnoreCase("helvetica-ITALIC-10")) {
                plotterProp.put("legendFont", ("helvetica-ITALIC-14"));
            }
            else if(rqLgF.equalsIgnoreCase("helvetica-ITALIC-13")) {
                plotterProp.put("legendFont", ("helvetica-ITALIC-16"));
            }
        }

        legend.setLegendFont(plotterProp.getProperty("legendFont"));

    }

    /**
     Sets the font for the title based on the property, "titleFont".
     */
    public void chgTitleFont() {

        String rqTF = plotterProp.getProperty("titleFont");

        if (rqTF == null) {
            // A missing title font defaults to BOLD-14 here, while init uses BOLD-24.
            plotterProp.put("titleFont", ("helvetica-BOLD-14"));
        }
        else {
            if(rqTF.equalsIgnoreCase("helvetica-BOLD-8")) {
                plotterProp.put("titleFont", ("helvetica-BOLD-12"));
            }
            else if(rqTF.equalsIgnoreCase("helvetica-BOLD-10")) {
                plotterProp.put("titleFont", ("helvetica-BOLD-14"));
            }
            else if(rqTF.equalsIgnoreCase("helvetica-BOLD-13")) {
                plotterProp.put("titleFont", ("helvetica-BOLD-16"));
            }
        }

        // format was properly posted to the property
        setTitleFont(plotterProp.getProperty("titleFont"));
    }

    /**
     Sets the axis labels from the properties, "xlabel" and "ylabel".
     */
    public void chgTitleText() {

        if (plotterProp.getProperty("xlabel") == null) {
            plotterProp.put("xlabel", "Time");
        }
        if (plotterProp.getProperty("ylabel") == null) {
            plotterProp.put("ylabel", "Channel Data");
        }

        // A false flag skips exactly one label update and then re-arms itself, so
        // setChgYTitle(false) suppresses only the next call.
        if (chgYlabel == true)
            plotter.setYLabel(plotterProp.getProperty("ylabel"));
        else
            chgYlabel = true;

        // Same one-shot rule for the x label.
        if (chgXlabel == true)
            plotter.setXLabel(plotterProp.getProperty("xlabel"));
        else
            chgXlabel = true;

    }

    /**
     Sets the font for the labels based on the property, "labelFont".
     */
    public void chgLabelFont() {

        String rqLF = plotterProp.getProperty("labelFont");

        if (rqLF == null) {
            // A missing label font defaults to ITALIC-12 here, while init uses BOLD-12.
            plotterProp.put("labelFont", ("helvetica-ITALIC-12"));
        }
        else {
            if(rqLF.equalsIgnoreCase("helvetica-ITALIC-8")) {
                plotterProp.put("labelFont", ("helvetica-ITALIC-12"));
            }
            else if(rqLF.equalsIgnoreCase("helvetica-ITALIC-10")) {
                plotterProp.put("labelFont", ("helvetica-ITALIC-14"));
            }
            else if(rqLF.equalsIgnoreCase("helvetica-ITALIC-13")) {
                plotterProp.put("labelFont", ("helvetica-ITALIC-16"));
            }
        }

        setLabelFont(plotterProp.getProperty("labelFont"));
    }

    /**
     Sets the graph type based on the property, "graphtype".
     */
    public void chgGraphType() {

        if ((plotterProp.getProperty("graphtype")) == null) {
            // A missing graphtype defaults to "Line" here, while init defaults it to "PtsCon".
            plotterProp.put("graphtype", "Line");
        }
        setTypeOfGraph(plotterProp.getProperty("graphtype"));
    }

    /**
     Applies the graph type and the axis labels of the current
     configuration. Subclasses may extend this.
     */

    public void chgConfiguration() {
        StaticInfo.debug("GenericPlotter: Change configuration called!");
        // The graph type is applied before the axis labels. Subclasses that extend this keep that
        // order by calling it first.
        chgGraphType();
        chgTitleText();
    }

    /**
     Get the frame instance this class is under.
     @return The frame this particular class is in.
     */
    public javax.swing.JFrame getFrame() {

        // get the frame of this component
        java.awt.Container c = this;

        while ((c != null) && (!(c instanceof javax.swing.JFrame))) c = c.getParent();

        return (javax.swing.JFrame) c;
    }

    /**
     * This maps a checkbox item event to showing or hiding the trace named by the item. It does
     * not touch deselectedSignals or notify legend listeners.
     */
    public void handleCheckbox(java.awt.event.ItemEvent event) {

        StaticInfo.debug("GenericPlotter.handleCheckbox");
        // get the label of the checkbox
        Object label = event.getItem();

        // get the itemEvent's source
        Object source = event.getSource();
        StaticInfo.debug("GenericPlotter.handleCheckBox Item=" + source);
        StaticInfo.debug("GenericPlotter.handleCheckBox label=" + label);
        // if the source is a JCheckBox do something.
        if (source instanceof JCheckBox) {
            if (((JCheckBox) source).isSelected()) {
                // action on
                StaticInfo.debug("GenericPlotter.handleCheckbox select ON", 4);
                // The event item is used as the signal name, so checkbox labels must equal signal
                // names.
                showTrace(legend.getSignalNumber((String) label));

            }
            else {
                // action off
                StaticInfo.debug("GenericPlotter.handleCheckbox select OFF", 4);
                hideTrace(legend.getSignalNumber((String) label));
            }

            StaticInfo.debug("GenericPlotter: action/updategraph");
        }

        return;     // we should be done...

    }

    /**
     * Implements the DisplayEventListener interface displayEvent method
     * to handle user selecting/deselecting different signals in the
     * Legend and displays the appropriate signals.
     * @param ev the DisplayEvent
     */

    @Override
    public void displayEvent(DisplayEvent ev) {
        StaticInfo.debug("GenericPlotter.displayEvent Got a display event", 4);


        // get the changed component
        JCheckBox item = (JCheckBox) ev.getComponent();

        // get the label of the checkbox
        String label = item.getText();

        StaticInfo.debug("GenericPlotter.displayEvent label= " + label);

        // For a label that is not in the legend, the check state and the deselected list are left
        // alone, but listeners are still notified.
        JCheckBox theBox = legend.getCheckbox(label);

        StaticInfo.debug("GenericPlotter.displayEvent before checkSignalsShowing");
        // do some checking to get rid of the NO SIGNALS ON in title

        checkSignalsShowing(true);

        // do some plot modifications.  The vector vector that contains the plot remains the same

        if (theBox != null) {
            // The legend's stored state is set from the checkbox first, and the trace is then
            // shown or hidden from that stored state.
            legend.setCheckState(label, item.isSelected());

            if (legend.getCheckState(label)) {      // show the trace

                StaticInfo.debug("GenericPlotter.displayEvent removing signal from deselectedSignals: " + label);
                // deselectedSignals holds the names of signals turned off here. isSignalDisabled
                // answers from this list.
                deselectedSignals.removeElement(label);
                showTrace(legend.getSignalNumber(label));
            }
            else {
                StaticInfo.debug("GenericPlotter.displayEvent adding signal to deselectedSignals: " + label);
                deselectedSignals.addElement(label);
                hideTrace(legend.getSignalNumber(label));
            }
        }

        // now lets update the plotptsVector
        StaticInfo.debug("GenericPlotter.displayEvent updatePlotPtsVect");
        updatePlotPtsVect();

        StaticInfo.debug("GenericPlotter.displayEvent finished");
        return;     // we should be done...
    }

    // this routine does the checking to make sure that there is a signal showing on the legend. If there isn't one, then it changes the title font
    // to tell you that there isn't anything on there.
    public void checkSignalsShowing(boolean refreshLegend) {
        StaticInfo.debug("GenericPlotter.checkSignalsShowing");
        // With refreshLegend false, or when there is no legend, the signals count as on and the
        // normal title is restored.
        boolean anyOn = true;
        if (legend != null) {
            if (refreshLegend) {
                anyOn = legend.getAnySigOn();
            }
        }
        StaticInfo.debug("GenericPlotter.checkSignalsShowing anyOn= " + anyOn);
        // When every legend checkbox is off, the title is replaced by a warning, so the empty plot
        // is not mistaken for missing data.
        if (anyOn == false) {
            allOff = true;
            StaticInfo.debug("GenericPlotter.checkSignalsShowing anyOn=false");
            plotter.setTitleFont("helvetica-BOLD-20");
            plotter.setTitle("NO LEGEND SIGNALS SELECTED!");
            validate();
        }
        else {
            StaticInfo.debug("GenericPlotter.checkSignalsShowing chg to normal font= " + plotter.getTitleFont());
            // only set to the normal font if the title was set to the special font. There are other cases when this routine
            // might get called
            if (plotter.getTitleFont().equalsIgnoreCase("helvetica-1-20"))
                plotter.setTitleFont(plotterProp.getProperty("titleFont"));      // title font was set in the chart level.
            plotter.setTitle(getCurrentTitle());
            // Re-layout is needed only when leaving the all-off state, because that is when the
            // title was swapped.
            if (allOff == true)     // check to make sure we were off before
                validate();
            allOff = false;
        }
        StaticInfo.debug("GenericPlotter.checkSignalsShowing finished");
    }

    // updates the plotPtsVector with the added plot points
    // creates a new vector of vectors and assigns that
    // at the end
    public void updatePlotPtsVect() {

        // clear out the vector if it exists
        Vector sigsVect = legend.getSignals();
        String message = "No Data";

        // The previous vectors are emptied in place. Anyone still holding the old result of
        // getPlotPtsVect sees it emptied.
        if (plotPtsVect != null) {
            StaticInfo.debug("GenericPlotter.updatePlotPtsVect not null");
            Vector delPts = null;
            for (int index = 0; index < plotPtsVect.size(); index++) {
                delPts = (Vector) plotPtsVect.elementAt(index);
                // clean out the vectors first
                if (!delPts.isEmpty()) {
                    delPts.removeAllElements();
                    delPts = null;     // set to null for garbage collector
                }
            }
            delPts = null;
            plotPtsVect.removeAllElements();
            plotPtsVect = null;

        }

        plotPtsVect = new Vector();

        // if we have signal data go ahead and add it
        if (sigsVect != null && sigsVect.size() > 0) {
            // this is a pointer of an actual vector allocated in memory
            // we don't want to pass the pointer otherwise we'll get corruption
            // we want to create a new vector and assign it's info from what was
            // in the pt vector.
            for (int index = 0; index < sigsVect.size(); index++) {
                PlotSignal sig = (PlotSignal) sigsVect.elementAt(index);
                // Only checked signals contribute, so the result has one vector per visible trace
                // and its indices do not match legend indices.
                if ((legend.getCheckState(sig.getName())) == true) {
                    // Vector.clone is shallow: the list is independent, but the PlotPoint objects
                    // are shared with the plotter.
                    Vector newPts = (Vector) getPointVector(sig.getName()).clone();
                    plotPtsVect.addElement(newPts);
                }
                // "OK" is set whenever the legend has any signal, even if none are checked. "No
                // Data" means the legend is empty.
                message = "OK";
            }

        }

        StaticInfo.debug("GenericPlotter.updatePlotPtsVect pts size= " + plotPtsVect.size());
        LegendChgEvent legEv = new LegendChgEvent(this, plotPtsVect, message);
        Vector l;
        // Listeners are notified from a copy of the list, so one listener may add or remove
        // listeners during notification without disturbing this loop.
        synchronized(this) {
            l = (Vector)listeners.clone();
        }

        int cnt = l.size();
        for (int i = 0; i < cnt; i++) {
            ((LegendChgEventListener) l.elementAt(i)).legendEvent(legEv);
        }

        legEv = null;

        // done with sigsVect
        sigsVect = null;

    }

    // add the legend change event listener
    public void addLegendChgEventListener(LegendChgEventListener l) {
        // A listener is registered at most once.
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    // remove the legend change event listener
    public void removeLegendChgEventListener(LegendChgEventListener l) {
        if (listeners.contains(l))
            listeners.removeElement(l);
    }

    // returns the current vector containing the plot points
    // for each particular trace that is on screen.
    public Vector getPlotPtsVect() {
        return plotPtsVect;
    }

    // returns the properties for the chart
    public Properties getPlotterProperties() {
        return plotterProp;
    }

    public PlotWrapper getPlotter() { return plotter; }

    public Legend getLegend() { return legend; }
    //since the GenericPlotter is part of a Java component heirarchy, we
    //need to ensure we remove all component and application listeners.
    //Otherwise we'll have zombie plots all over the place whenever the main
    //frame is disposed
    public void dispose() {
        StaticInfo.debug("GenericPlotter.dispose called");
        // Each part is released only if still present, so a second dispose skips it. After
        // dispose, the plotter, legend, properties and listener list are null, and other calls on
        // this object fail.
        if (plotter != null) {
            plotter.dispose();
            remove(plotter);
            plotter = null;
        }
        if (legend != null) {
            //clean up the legend signals
            Vector sigs = legend.getSignals();
            if (!sigs.isEmpty()) {
                PlotSignal sig = null;
                for (int i = 0; i < sigs.size(); i++) {
                    sig = (PlotSignal) sigs.elementAt(i);
                    // Legend signals stop sending display events here before the legend itself is
                    // disposed.
                    sig.removeDisplayEventListener(this);
                    sig = null;
                }
                sigs.removeAllElements();
                sigs = null;
            }

            legend.dispose();
            remove(legend);
            legend = null;
        }
        if (plotPtsVect != null) {
            Vector signal = null;
            for (int index = 0; index < plotPtsVect.size(); index++) {
                signal = (Vector) plotPtsVect.elementAt(index);
                // clean out the vectors first
                if (signal.isEmpty() != true) {
                    signal.removeAllElements();
                    signal = null;     // set to null for garbage collector
                }
            }
            signal = null;
            plotPtsVect.removeAllElements();

        }
        plotPtsVect = null;
        if (listeners != null)
        {
            if (!listeners.isEmpty()) {
                for (int i = 0; i < listeners.size(); i++)
                {
                    LegendChgEventListener ll = (LegendChgEventListener)listeners.elementAt(i);
                    removeLegendChgEventListener(ll);
                    ll = null;
                }
                listeners.removeAllElements();
            }
            listeners = null;
        }

        plotterProp = null;
        scratchPoint = null;


    }

    /** set the values shown as zero on the x and y scales */
    public void setZeroMin(double x, double y) {
    	plotter.setZeroMin(x, y);
    }
    
    /**
     * adjust the min/max values appropriately for the data. This is very
     * useful when the y scale is set to zero or the x scale is set to wrap.
     */
    public void setDataMinMax() {
    	plotter.setDataMinMax();
    }

    /** 
     * Allows for the graph to be made active, and to have the DataInfo
     * events distributed with mouse clicks and movements.
     */ 
    public void setMeasureActive(boolean b) {
    	// While measuring is on, this panel listens to its own plotter so that tooltips follow the
    	// clicked point. Turning it off removes that listener.
    	plotter.setMeasureActive(b);
    	if (b) {
    		addDataInfoEventListener(this);
    	} else {
    		removeDataInfoEventListener(this);
    	}
    }
    
    /**
     * Recursively set all component to have a common tool tip.
     * @param c the object to add the tool tip text to
     * @param st the string to be set as the tooltip.
     */
    public void setToolTipRecursively(JComponent c, String st) {
    	c.setToolTipText(st);
    	// Nested Swing children get the same tip. Children that are not JComponents are skipped.
    	for (Component comp : c.getComponents()) {
    		if (comp instanceof JComponent)
    			setToolTipRecursively((JComponent) comp, st);
    	}
    }
    
	@Override
	public void dataInfoEvent(DataInfoEvent e) {
		PlotPoint point = e.getPlotPoint();
		if (point != null) {
			String signal = point.getSigName();
			// When the point carries no signal name, the legend name at the event's signal number
			// is used.
			if (signal == null || signal.equals("")) {
				signal = getLegend().getLegend(e.getSignalNum());
			}
			// For signal "3" at x 1.5 and y 2.0, the tip reads "3 (1.5, 2.0)".
			String tip = String.format("%s (%s, %s)",
					signal, e.getXValue(), e.getYValue());
			setToolTipRecursively(plotter.graphArea, tip);
		} else {
			// A null point clears the tooltip on the whole graph area.
			setToolTipRecursively(plotter.graphArea, null);
		}
	}

	/** Add a DataInfoEventListener which will get called when a data
	 * point is clicked on
	 * @param l - the listener to pass data info events to
	 */
	public void addDataInfoEventListener(DataInfoEventListener l) 
	{
		plotter.addDataInfoEventListener(l);
	}
	
	/** Remove a DataInfoEventListener from the list
	 * @param l - the listener to remove
	 */
	public void removeDataInfoEventListener(DataInfoEventListener l) 
	{
		plotter.removeDataInfoEventListener(l);
	}
	
    /** add a ChangeDataEventListener.
     * @param l - the listener to receive ChangeDataEvents
     */
    public void addChangeDataEventListener(ChangeDataEventListener l) {
    	plotter.addChangeDataEventListener(l);
    }
    
    public void removeChangeDataEventListener(ChangeDataEventListener l) {
    	plotter.removeChangeDataEventListener(l);
    }
	
	/**
	 Main used for testing purposes.
	 @param args
	 */
	public static void main(String[] args) {
		StaticInfo.setArgs(args);
		StaticInfo.init();

		GenericPlotter te = new GenericPlotter("testplot");

		// JFrame is the most container
		JFrame jf = new JFrame();
		jf.getContentPane().add("Center", te);

		jf.setSize(600, 400);

		jf.setVisible(true);

		// init the plot
		te.init(true, false, true);
		te.setNumSets(40);    // plot 40 sets. nothing to do with the number of points though, that can be 2000 or more

		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++) {
				// Ten signals named "0" to "9" each get ten points, and the first point of each
				// creates its legend entry.
				te.addPoint(new Integer(i).toString(), j, Math.random() * 100.00, true, true, true, null);
				te.fullZoomOut(true);
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
				}
			}
	}

    /**
     * Handle events from JPanels and their contents.
     *
     * @param ev the ActionEvent to handle.
     *
     * Overrides: actionPerformed
     * @see ActionEvent
     *
     */
    @Override
    public void actionPerformed(ActionEvent ev) {

        if (ev.getSource() == customizeButton) {
            // A new dialog is created on every click of the customize button.
            new PlotCustomizerDialog(this);
        }

    }
}
