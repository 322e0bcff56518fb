package com.ti.msp430.Plotter.ptplot;

import com.ti.msp430.Common.StaticInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Line2D;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Plot class that extends PlotBox by adding points. Call the addPoint() method
 * to plot points.
 * 
 */
public class Plot extends PlotBox {

    private static final long serialVersionUID = -5234567414157621348L;

    /** Graph Area that can be zoomed in and out */
    public PlotPanel graphArea;

    protected JScrollPane scrollPane;

    protected JPanel scaleAndGraph;

    // /////////////////////////////////////////////////////////////////
    // //// protected variables ///

    /** Index of the current data set, used to offset histogram bars. */
    protected int _currentdataset = -1;

    /** Storage for the points. This is a vector of vectors of points */
    protected Vector _points = null;

    /** Whether each data set is drawn */
    protected boolean[] showTrace;

    /**
     * Value of the number of sets of data in this plot.
     */
    protected int _numsets = 50;

    protected boolean _horizontalGrid = false;

    protected boolean _verticalGrid = false;

    // ////////////////////////////////////////////////////////////////
    // //// private variables ///

    /** Value of the number of points to persist on the plot */
    private int _pointsPersistence = 0;

    public enum Style {
	BAR, NO_FILL_BAR, TOP_LINE_BAR, IMPULSE, POINT, STROKE
    };

    public enum Marks {
	NONE, POINTS, DOTS, VARIOUS
    }

    private ArrayList<Style> _style = new ArrayList<Style>();

    private ArrayList<Float> _strokeWidth = new ArrayList<Float>();

    private ArrayList<Marks> _marks = new ArrayList<Marks>();

    private ArrayList<Boolean> _connected = new ArrayList<Boolean>();

    private ArrayList<Boolean> _opaque = new ArrayList<Boolean>();

    /**
     * Width of the bars of the histogram, in units of the x axis.
     */
    private double _barwidth = 0.5;

    /**
     * Offset from the current x position for a histogram bar An offset of zero
     * compared to the barwidth would place all bars in same place (def: 0.05)
     */
    private double _baroffset = 0.05;

    /**
     * Radius for the dot markers, in device units. Default is 3.
     */
    private int _radius = 3;

    /**
     * Diameter for the dot markers, in device units. Must be twice _radius.
     * Default is 6.
     */
    private int _diameter = 6;

    /**
     * A history of previous x positions, indexed by dataset number, used to draw
     * connecting lines.
     */
    private long[] _prevx;

    /**
     * A history of previous y positions, indexed by dataset number, used to draw
     * connecting lines.
     */
    private long[] _prevy;

    /**
     * The number of marks available. This needs to match the number of cases
     * handled in _drawMark().
     */
    private static final int _MAX_MARKS = 10;

    private boolean measureMode = false;

    private boolean measureActive = false;

    /**
     * True if we are dragging with the mouse
     * 
     */
    private boolean draggingMouse = false;

    /**
     * Last point highlighted on the graph
     */
    private Point lastHighlight = null;

    /**
     * Mouse Point when mouse is pressed
     */
    private Point startPoint = null;

    private Point lastEndpoint = null;

    /**
     * Start point for a dragging
     */
    private PlotPoint startPlotPoint = null;

    /**
     * Last Point highlighted on the graph
     */
    private PlotPoint lastPoint = null;

    /** Listeners that track data point selection **/
    private Vector dataInfoListeners;

    public class MeasurementValues extends JDialog implements WindowListener {

	private static final long serialVersionUID = 6240865940433973687L;

	private SimpleDateFormat timeFmt;

	public MeasurementValues(Frame frame, Component parent) {
	    super(frame, "Position");
	    addWindowListener(this);

	    timeFmt = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
	}

	public void setPoint(Point pt, int setIndex, PlotPoint point) {			

	    double x = 0;
	    double y = 0;

	    String time = "0";

	    double dx = 0;
	    double dy = 0;

	    NumberFormat df = NumberFormat.getInstance();

	    // Use 5 fraction digits for ordinary ranges. Switch to 10 when the scale exponent is -3 or
	    // lower, or when the maximum is at most 0.5, so small values are not rounded to 0.
	    int exp = leftScale.getExp();
	    double rmax = leftScale.getMax();
	    if (exp > -3 && !(rmax <= .5)) {
		df.setMaximumFractionDigits(5);
	    } else {
		df.setMaximumFractionDigits(10);
	    }

	    if (startPoint != null) {
		// Figure out dx and dy from start point

		// Highlighting value took priority over drawn value
		// Used for measurement instead of zooming
		if (point == null) {
		    // Pixel to data conversion: x grows from the scale minimum to the right, and y falls
		    // from the scale maximum going down. Example: min 0 and scale 2 px per unit turn pixel
		    // x 50 into x = 25.
		    StaticInfo.debug("Plot.setPoint using approximation");
		    // Approximate the data position from the pixel position
		    x = bottomScale.getMin()
			    + (pt.x / bottomScale.getScale());
		    y = leftScale.getMax()
			    - (pt.y / leftScale.getScale());
		    if (startPlotPoint == null) {
			double sx = bottomScale.getMin()
				+ (startPoint.x / bottomScale
					.getScale());
			double sy = leftScale.getMax()
				- (startPoint.y / leftScale.getScale());

			StaticInfo.debug("Plot.setPoint startPoint: " + sx + "," + sy
				+ "  newpoint: " + x + "," + y, 4);
			// The zero-min terms cancel, so dx is simply the current x minus the start x.
			dx = (x - bottomScale.getZeroMin())
				- (sx - bottomScale.getZeroMin());
			// dy is start minus current, so it is positive when the current point is lower than
			// the anchor. Example: start y 5, current y 3 gives dy 2.
			dy = sy - y;
		    } else {
			StaticInfo.debug("Plot.setPoint startPlotPoint: "
				+ startPlotPoint.x + "," + startPlotPoint.y
				+ "  newpoint: " + x + "," + y, 4);
			dx = (x - bottomScale.getZeroMin())
				- (startPlotPoint.x - bottomScale.getZeroMin());
			dy = startPlotPoint.y - y;
		    }
		} else {
		    StaticInfo.debug("Plot.setPoint using highlighted point");
		    y = point.y;
		    x = point.x;
		    if (startPlotPoint == null) {
			double sx = bottomScale.getMin()
				+ (startPoint.x / bottomScale
					.getScale());
			double sy = leftScale.getMax()
				- (startPoint.y / leftScale.getScale());
			StaticInfo.debug("Plot.setPoint startPoint: " + sx + "," + sy
				+ "  newpoint: " + x + "," + y, 4);
			dx = (x - bottomScale.getZeroMin())
				- (sx - bottomScale.getZeroMin());

			// If start point hasn't been selected, use scale to
			// approximate "measurement" for dy
			dy = sy - y;
		    } else {
			dx = (x - bottomScale.getZeroMin())
				- (startPlotPoint.x - bottomScale.getZeroMin());
			dy = startPlotPoint.y - y;
		    }
		}
		StaticInfo.debug("Plot.setPoint dx=" + df.format(dx) + ", dy=" + df.format(dy), 4);
	    } else {
		if (point == null) {
		    x = bottomScale.getMin()
			    + (pt.x / bottomScale.getScale());
		    y = leftScale.getMax()
			    - (pt.y / leftScale.getScale());
		} else {
		    y = point.y;
		    x = point.x;
		}
	    }

	    // Display user string or X as either time or regular string
	    if (bottomScale.getScaleFormat().equals("NORMAL")
		    || bottomScale.getScaleFormat().equals("SCIENTIFIC")) {
		// NORMAL and SCIENTIFIC show x relative to the scale's zero min rather than the raw value.
		time = df.format(x - bottomScale.getZeroMin());
	    } else {
		if (bottomScale.getScaleFormat().equals("USER_TEXT")) {
		    time = Double.toString(x);
		} else {
		    // Any other bottom-scale format treats x as seconds since the epoch. Example: x = 1.5
		    // becomes 1500 ms, shown in the default time zone as MM/dd HH:mm:ss.SSS.
		    time = timeFmt.format(new Date((long) (x * 1000.0)));
		}
	    }

	    // fire dataInfoEvent
	    DataInfoEvent evt = new DataInfoEvent(this, time, df.format(y),
		    df.format(dx), df.format(dy), setIndex, point);
	    // The listener list is copied under the dialog's lock, so a listener that adds or removes
	    // listeners during dispatch does not affect this loop.
	    synchronized (this) {
		Vector listeners = (Vector) dataInfoListeners.clone();
		int l = listeners.size();
		for (int i = 0; i < l; i++) {
		    ((DataInfoEventListener) listeners.elementAt(i))
			    .dataInfoEvent(evt);
		}
	    }
	}

	// windowListener methods
	public void windowClosing(WindowEvent e) {
	    // Hit the X box to kill dialog
	    // Getting rid of the dialog requires clearing the flag
	    // so markers appear immediately
	    measureMode = false;
	    // The dialog is kept around rather than disposed, to avoid
	    // delay when checking dx and dy on the plot.
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
    }

    // ////////////////////////////////////////////////////////////////
    // //// public constructors ///

    /**
     * Construct a plot with default parameters (bounding box, title, axis
     * labels, and built-in control panel).
     */
    public Plot() {
	this(true, false);
    }

    /*
     * Construct a plot Whether or not to put a border around the plot (default
     * is true). Whether to put up a control panel (default is false).
     */
    public Plot(boolean grid, boolean controlPanel) {

	// The bottom scale is moved into scaleAndGraph under the graph, so it scrolls horizontally
	// with the data. The left scale is moved to the West of this component, outside the scroll
	// pane, so it stays fixed while scrolling.
	super(grid, controlPanel);

	// Add GraphPane
	graphArea = new PlotPanel();
	// The panel keeps a back reference to this plot, used when it reports zoom results.
	graphArea.setPlot(this);

	// Creates one data set and all its per-set style entries before anything can draw.
	setNumSets(1);
	_currentdataset = -1;

	// Init Listeners for DataInfoEvents
	// DataInfoEvents tells the listeners that point data is selected
	dataInfoListeners = new Vector();

	// Put the scale and the graph into a scroll bar
	remove(bottomScale);

	/* Set plot on scale so that it can get full min max data */
	bottomScale.setPlot(this);
	// The scales get this plot so they can read the full data min and max.
	leftScale.setPlot(this);

	scaleAndGraph = new JPanel();
	scaleAndGraph.setLayout(new BorderLayout());

	/* Scroll bars appear as needed */
	scrollPane = new JScrollPane(scaleAndGraph,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	add(scrollPane, "Center");

	// Setup scale and graph area - they go together
	scaleAndGraph.add(graphArea, "Center");
	scaleAndGraph.add(bottomScale, "South");

	/* Pick a better border for the vertical scale */
	leftScale.setBorder(new LineBorder(Color.black, 1));
	remove(leftScale);
	add(leftScale, "West");
    }

    /**
     * Set a new bottom scale (typically a time scale with a different format).
     * 
     * @param bottomScale
     *            the new scale
     */
    public void replaceBottomScale(Scale bottomScale) {

	// The new scale replaces the old one inside scaleAndGraph, not in the PlotBox layout, so it
	// keeps scrolling with the graph.
	scaleAndGraph.remove(this.bottomScale);

	// Swap old scale for new
	this.bottomScale = bottomScale;
	this.bottomScale.setPlot(this);
	scaleAndGraph.add(this.bottomScale, BorderLayout.SOUTH);

    }

    /**
     * Gets the boolean value of vertical grid lines, true is enabled
     */
    public boolean getVerticalGrid() {
	return _verticalGrid;
    }

    /**
     * Gets the boolean value of horizontal grid lines, true is enabled
     */
    public boolean getHorizontalGrid() {
	return _horizontalGrid;
    }

    /**
     * Sets the boolean value of vertical grid lines, true is enabled
     */
    public void setVerticalGrid(boolean input) {
	_verticalGrid = input;
    }

    /**
     * Sets the boolean value of horizontal grid lines, true is enabled
     */
    public void setHorizontalGrid(boolean input) {
	_horizontalGrid = input;
    }

    public synchronized void ContinuousDataMode(boolean enabled) {
	if (enabled) {
	    // JScrollBar clamps setValue to maximum minus the visible extent, so passing the maximum
	    // shows the newest data.
	    int endPt = scrollPane.getHorizontalScrollBar().getMaximum();
	    scrollPane.getHorizontalScrollBar().setValue(endPt);
	}
    }

    public int getScrollBarPosition() {
	return scrollPane.getHorizontalScrollBar().getValue();
    }

    public synchronized void setScrollBarPosition(double pos) {
	scrollPane.getHorizontalScrollBar().setValue((int) pos);
    }

    /**
     * Add a point to the given data set. The third argument is not used.
     * 
     * @param pt
     *            Point to add to the data set
     */
    public synchronized void addPoint(int dataset, PlotPoint pt, boolean rep) {

	// A negative data set index is ignored. An index at or above the number of sets is not checked
	// and will fail on the array or vector access below.
	if (dataset < 0)
	    return;

	// Track min max for autorange purposes
	if (showTrace[dataset] == true) {

	    // X boundaries
	    if (bottomScale.isAutoRange()) {
		// Points in hidden traces do not widen the range. On a manual scale, each added point
		// resets the bounds to the zero-min-based manual window instead.
		if (pt.x < getXBottom())
		    setXBottom(pt.x);

		if (pt.x > getXTop())
		    setXTop(pt.x);
	    } else {
		// The manual x window starts at the zero min and spans getManMax units from it.
		setXBottom(bottomScale.getZeroMin());
		setXTop(bottomScale.getZeroMin() + bottomScale.getManMax());
	    }

	    // Y baoundaries
	    if (leftScale.isAutoRange()) {
		if (pt.y < getYBottom())
		    setYBottom(pt.y);

		if (pt.y > getYTop())
		    setYTop(pt.y);
	    } else {
		setYBottom(leftScale.getManMin());
		setYTop(leftScale.getManMax());
	    }
	}

	// the value is copied so that in addPoint we can create a new instance,
	// and
	// the origin of this new instance has to change
	PlotPoint new_pt = null;
	if (pt.sigName == null) {
	    new_pt = new PlotPoint(pt.x, pt.y, pt.connected, pt.additionalInfo);
	} else {
	    new_pt = new PlotPoint(pt.x, pt.y, pt.connected, pt.additionalInfo,
		    pt.sigName);
	}

	// The copy is stored, so later changes to the caller's PlotPoint do not move the plotted
	// point.
	Vector currentGroup = (Vector) _points.elementAt(dataset);
	currentGroup.addElement(new_pt);

	// Delete points if persisence is set
	if (_pointsPersistence > 0
		&& currentGroup.size() > _pointsPersistence) {

	    // Clear oldest ten percent, don't clear just one point at a time
	    // as we get more points at a good rate
	    int eraseBlock = (int) Math
		    .round((currentGroup.size() - 1) * 0.10);
	    // Worked numbers for the trim size: with persistence 10 the eleventh point gives size 11,
	    // round(10 * 0.10) = 1, so one point goes and 10 remain. With persistence 100, size 101
	    // drops round(100 * 0.10) = 10 points, leaving 91. For persistence 4 or less the size is
	    // at most 5, so the rounded block is 0 and is forced up to 1.
	    if (eraseBlock == 0)
		eraseBlock = 1;

	    // The oldest points sit at the front of the list, so erasing from index 0 keeps the newest
	    // ones. erasePoints also clears the connected flag on the new first point and recalculates
	    // the auto range.
	    erasePoints(dataset, 0, eraseBlock);

	}

	currentGroup = null;
	new_pt = null;
    }

    /**
     * Erase the specified data point by comparing X and Y values.
     * 
     * @param x
     *            X value of the point to remove
     * @param y
     *            Y value of the point to remove
     */
    public synchronized void erasePoint(int dataset, double x, double y) {

	Iterator e = ((Vector) _points.elementAt(dataset)).iterator();
	int i = -1;

	while (e.hasNext()) {
	    i++;
	    PlotPoint p = (PlotPoint) e.next();
	    if (p.getXValue() == x && p.getYValue() == y) {
		// Break immediately after removing, because using the Vector iterator again after a
		// structural change would throw ConcurrentModificationException. Only the first point with
		// exactly equal doubles is removed.
		erasePoint(dataset, i);
		break;
	    }
	}
    }

    /**
     * Erase the data point indexed by the point number.
     * 
     * @param point
     */
    public synchronized void erasePoint(int dataset, int point) {

	Vector dataList = (Vector) _points.elementAt(dataset);

	// An index at or past the end of the list is ignored.
	if (dataList.size() <= point)
	    return;

	dataList.removeElementAt(point);

	// Make sure that first data item isn't attached to the
	// next set of data.
	if (point == 0 && !dataList.isEmpty()) {
	    PlotPoint fixit = (PlotPoint) dataList.elementAt(point);
	    fixit.connected = false;
	}

	_recalculateTopAndBottom();
	dataList = null;

    }

    /**
     * Erase a block of points by indexing into the points list
     */
    public synchronized void erasePoints(int dataset, int startIndex,
	    int numToErase) {

	// Zero points to erase returns before the range is recalculated.
	if (numToErase == 0)
	    return;

	Vector currentGroup = null;
	PlotPoint ppt = null;
	// Removing repeatedly at startIndex works because each removal shifts later points down. The
	// loop stops early if the list runs out.
	for (int i = 0; i < numToErase; i++) {

	    currentGroup = (Vector) _points.elementAt(dataset);
	    if (startIndex < currentGroup.size()) {
		currentGroup.removeElementAt(startIndex);
	    } else {
		break;
	    }
	}

	// Reached only when numToErase is nonzero, so the loop has assigned currentGroup at least
	// once.
	if (currentGroup.size() > 0 && startIndex == 0) {
	    ppt = (PlotPoint) currentGroup.elementAt(startIndex);
	    ppt.connected = false;
	}

	_recalculateTopAndBottom();
	currentGroup = null;
	ppt = null;

    }

    /**
     * Erase the point indexed by the n-th data set and the i-th point. Used for
     * erasing Impulse plots, but can be used for any other types too. Be aware
     * you may have a 'hole' in the data, connection lines are not re-calculated
     * 
     * @param ndx
     * @param point
     */
    public synchronized void hidePoint(int ndx, int point) {

	// Erase Persistence Points by drawing in background.
	// When re-draw happens, code corrects points in the area,
	// so redrawing connecting lines is taken care of.

	Dimension d = graphArea.getSize();
	boolean eraseMode = false;

	if (_pointsPersistence > 0)
	    eraseMode = true;

	// Redraws the point's mark, bar or impulse and the line to the next point in the background
	// colour, directly on the panel, outside paintComponent. The next full repaint restores
	// anything it overdraws.
	Graphics g = graphArea.getGraphics();
	g.setColor(_background);

	// setup point
	Vector currentpoints = (Vector) _points.elementAt(ndx);
	PlotPoint pt = (PlotPoint) currentpoints.elementAt(point);

	// calculate x and y
	long y = d.height - ((long) ((pt.y - getYMin()) * leftScale.getScale()));
	long x = 0 + ((long) ((pt.x - bottomScale.getMin()) * bottomScale
		.getScale()));

	// erase connecting line
	if (_connected.get(ndx).booleanValue()
		&& point < (currentpoints.size() - 1)) {
	    // The line is drawn from the next point back to this one, matching the direction it was
	    // drawn in during painting.
	    PlotPoint npt = (PlotPoint) currentpoints.elementAt(point + 1);
	    int nx = 0 + ((int) ((npt.x - bottomScale.getMin()) * bottomScale
		    .getScale()));
	    int ny = d.height
		    - ((int) ((npt.y - getYMin()) * leftScale.getScale()));

	    // Don't draw if the next point is disconnected from the current one
	    if (npt.connected == true)
		_drawConnectingLine(g, ndx, nx, ny, x, y,
				    true, point);
	}

	if (_marks.get(ndx) != Marks.NONE) {
	    _drawMark(g, ndx, x, y, true);
	}

	// draw with style
	switch (_style.get(ndx)) {
	case BAR:
	case NO_FILL_BAR:
	case TOP_LINE_BAR:
	    _drawBar(g, ndx, x, y, true);
	    break;
	case IMPULSE:
	    _drawImpulse(g, x, y, true);
	    break;
	}

	// Reset color and restore paint mode if necessary
	g.setColor(_foreground);
	if (eraseMode == true)
	    g.setPaintMode();
    }

    /**
     * Set viewport size. The viewport is what you connect directly to a scroll
     * pane directly to provide scrolling views.
     */
    public void setViewPortSize(Dimension d) {
	graphArea.setMaxViewPortSize(d);
	graphArea.setPreferredSize(d);
    }

    /**
     * Set Plot area size. The plot area is the size of the main graphing
     * window. The viewport and vertical and horizontal scales are separately
     * sized and placed
     */
    public void setPlotArea(Dimension d) {
	scaleAndGraph.setPreferredSize(d);
    }

    /**
     * Set size of the graphArea to largest possible size, useful for continuous
     * data
     */
    public void fullZoomOut(boolean viewportOnly) {

	// Save old min max as places to jump from
	double oldMinX = getXBottom();
	double oldMaxX = getXTop();

	double oldMinY = getYBottom();
	double oldMaxY = getYTop();

	// Needs plot area w/o scales
	Dimension d = graphArea.getSize();

	// This is revised because we don't want to affect the ruler. We only
	// want to change the graph Area!
	Dimension new_dim = new Dimension(Math.max(graphArea.MAX_VIEWPORT_SIZE.width, d.width),
			    Math.max(graphArea.MAX_VIEWPORT_SIZE.height, d.height));
	// Subtract scale,, if not calculated area is off by this ammount
	new_dim.height -= bottomScale.getHeight();
	
	// The panel is at least MAX_VIEWPORT_SIZE, minus the bottom scale's height, which lives in the
	// same scrolled panel. validate lets the scroll pane pick up the new size before scrolling to
	// the end.
	graphArea.setSize(new_dim);
	graphArea.setPreferredSize(new_dim);
	this.validate();

	if (viewportOnly == true) {
	    // Scroll to end of data
	    int endPt = scrollPane.getHorizontalScrollBar().getMaximum();
	    scrollPane.getHorizontalScrollBar().setValue(endPt);
	}

	// Update scales based on old min max
	if (bottomScale.isAutoRange())
	    // Add a tad of space
	    setXRange(oldMinX, oldMaxX + ((oldMaxX - oldMinX) * .001));
	else
	    setXRange(oldMinX, oldMaxX);

	// Update y scale
	if (leftScale.isAutoRange()) {
	    double pad = 0;

	    // Y padding example: min -2, max 8 gives pad = max(0.1, 10 * 0.25) = 2.5, and the bottom
	    // drops by 25% of |min|, giving a range of -2.5..10.5. For small maxima such as 0..0.08,
	    // the pad is a quarter of the span, giving 0..0.1. A zero minimum stays at zero.
	    if (oldMaxY > .1) {
		pad = Math.max(.1, (oldMaxY - oldMinY) * .25);
	    } else {
		pad = (oldMaxY - oldMinY) / 4;
	    }

	    setYRange(oldMinY - Math.abs(oldMinY * .25), oldMaxY + pad);
	} else
	    setYRange(oldMinY, oldMaxY);

	// Update right scale
	if (rightScale != null)
	    setRightYRange(oldMinY, oldMaxY);

	StaticInfo.debug("Plot.fullZoomOut before repaint", 4);
	repaint();
    }

    public synchronized void repaint() {

    	super.repaint();
    }

    /**
     * Refit the plot to the current data by zooming out fully.
     */
    public void setDataMinMax() {
	fullZoomOut(true);
    }

    /**
     * Set the zero min, i.e. the value that should be zero relative to the
     * scale.
     */
    public void setZeroMin(double x, double y) {
	bottomScale.setZeroMin(x);
	leftScale.setZeroMin(y);
    }

    public void resetScales() {
	// Bottoms start at the largest double and tops at the most negative, so the first auto-ranged
	// point in addPoint replaces both.
	setXBottom(Double.MAX_VALUE);
	setXTop(-Double.MAX_VALUE);

	setYBottom(Double.MAX_VALUE);
	setYTop(-Double.MAX_VALUE);
    }

    /**
     * Set the x and y scales to fit the given data.
     * 
     * @param pts
     */
    public synchronized void zoomToData(Vector pts) {

	// Empty vector leaves the scales unchanged. A null vector only prints a message.
	double minX = Double.MAX_VALUE;
	double minY = Double.MAX_VALUE;

	double maxX = -Double.MAX_VALUE;
	double maxY = -Double.MAX_VALUE;

	PlotPoint ppt = null;

	if (pts != null) {
	    if (pts.size() > 0) {
		for (int i = 0; i < pts.size(); i++) {

		    ppt = (PlotPoint) pts.elementAt(i);

		    if (ppt.x < minX)
			minX = ppt.x;
		    if (ppt.x > maxX)
			maxX = ppt.x;

		    if (ppt.y < minY)
			minY = ppt.y;
		    if (ppt.y > maxY)
			maxY = ppt.y;

		}

		zoomToData(minX, maxX, minY, maxY);
	    }
	} else {
	    System.out.println("Plot.zoomToData pts is null");
	}

	ppt = null;

    }

    /**
     * Set the x and y scales to fit the given min and max.
     */
    public synchronized void zoomToData(double minX, double maxX, double minY, double maxY) {
	setXRange(minX, maxX);
	setYRange(minY, maxY);

    }

    /**
     * Call eraseTrace on all the data sets
     */
    public synchronized void eraseAllTraces() {

	int numDataSets = getNumSets();
	// data object
	for (int i = 0; i < numDataSets; i++) {
	    eraseTrace(i);
	}

    }

    /**
     * Replace the data at dataSet index with an empty list. Returns a copy of
     * the data previously held. This is useful if you want to save a copy of
     * the data for later functionality.
     * 
     * @param dataSet
     * @return copy of data
     */
    public synchronized Vector eraseTrace(int dataSet) {

	// The returned copy is shallow: it shares the PlotPoint objects with any other holder. The
	// slot itself gets a new empty list rather than being cleared, so the returned copy keeps its
	// contents.
	Vector prevdata = null;
	Vector current = (Vector) _points.elementAt(dataSet);
	if (current != null) {
	    // Shallow copy
	    prevdata = (Vector) current.clone();
	    _points.setElementAt(new Vector(), dataSet);
	    _recalculateTopAndBottom();
	}

	current = null;
	return prevdata;
    }

    public synchronized void hideTrace(int dataSet) {
	// Recalculating makes the auto range ignore or include this trace right away.
	showTrace[dataSet] = false;
	_recalculateTopAndBottom();
	repaint();
    }

    public synchronized void showTrace(int dataSet) {
	showTrace[dataSet] = true;
	_recalculateTopAndBottom();
	repaint();
    }

    /**
     * Use the point style for all data sets.
     */
    public void setPoints() {
	for (int i = 0; i < getNumSets(); i++)
	    _style.set(i, Style.POINT);
    }

    /**
     * Use filled bars for all data sets. Note that to make good histograms,
     * you may want to setXRange and setYRange explicitly to make sure that all
     * bars appear.
     */
    public void setBars() {
	for (int i = 0; i < getNumSets(); i++)
	    _style.set(i, Style.BAR);
    }

    /**
     * Display all data sets using stroke style of width 1.
     */
    public void setStrokes() {
	for (int i = 0; i < getNumSets(); i++) {
	    _style.set(i, Style.STROKE);
	    _strokeWidth.set(i, 1f);
	}
    }

    /**
     * Set the stroke width
     * 
     * @param dataset
     * @param width
     */
    public void setStrokeWidth(int dataset, float width) {
	_strokeWidth.set(dataset, width);
    }

    /**
     * Get the stroke width for the specified data set; returns -1 if the index
     * is out of range.
     * 
     * @param dataset
     * @return
     */
    public float getStrokeWidth(int dataset) {

	float stroke = -1.0f;

	try {
	    stroke = _strokeWidth.get(dataset).floatValue();
	} catch (IndexOutOfBoundsException e) {
	    // catch this here and let the user decide if the -1.0f is valid
	}
	return stroke;
    }

    /**
     * Set bar width as value relative to the current axes.
     * 
     * @param width
     *            The width of the bars in units of the x axis.
     */
    public void setBarWidth(double width) {
	_barwidth = width;
    }

    /**
     * Get bar width relative to the current axes.
     */
    public double getBarWidth() {
	return _barwidth;
    }

    /**
     * Set the offset between bars as a value relative to the current axes.
     * 
     * @param offset
     *            The horizontal offset in units of the x axis.
     */
    public void setBarOffset(double offset) {
	_baroffset = offset;
    }

    /**
     * Get bar offset relative to the current axes.
     */
    public double getBarOffset() {
	return _baroffset;
    }

    /**
     * Set the bar width and offset in the horizontal axis units, and use bars
     * for all data sets.
     * 
     * @param width
     *            The width of the bars in units of the x axis.
     * @param offset
     *            The horizontal offset in units of the x axis.
     */
    public void setBars(double width, double offset) {
	_barwidth = width;
	_baroffset = offset;
	setBars();
    }

    /**
     * Indicate whether adjacent points should be connected by lines in all
     * data sets. By default, this is true.
     * 
     * @param connected
     *            False to disconnect the points.
     */
    public void setConnected(boolean connected) {
	for (int i = 0; i < getNumSets(); i++) {
	    _connected.set(i, connected);
	}
    }

    /**
     * Set all data sets to impulse style. This is like bars, except there is
     * no width, just a vertical line from the X axis to the data point.
     */
    public void setImpulses() {
	for (int i = 0; i < getNumSets(); i++)
	    _style.set(i, Style.IMPULSE);
    }

    /**
     * Set the marks style. Options are "none", "points", "dots", and "various".
     * If "none" (or an unknown value) is specified, then no marks are drawn.
     * "points" draws a small mark for each point, "dots" draws filled circles.
     * Other cyclicly repeating marks are "various", which is the default.
     * 
     * @param style
     *            the style.
     */
    public void setMarksStyle(String style) {
	Marks m;

	if (style.equalsIgnoreCase("none")) {
	    m = Marks.NONE;
	} else if (style.equalsIgnoreCase("points")) {
	    m = Marks.POINTS;
	} else if (style.equalsIgnoreCase("dots")) {
	    m = Marks.DOTS;
	} else if (style.equalsIgnoreCase("various")) {
	    m = Marks.VARIOUS;
	} else {
	    m = Marks.NONE;
	}
	for (int i = 0; i < getNumSets(); i++) {
	    _marks.set(i, m);
	}
    }

    public void setDrawStyle(int dataset, Style style, boolean connected,
	    Marks marks, boolean opaque) {

	_style.set(dataset, style);
	_connected.set(dataset, connected);
	_marks.set(dataset, marks);
	_opaque.set(dataset, opaque);

    }

    /**
     * Specify the number of data sets to be plotted. Calling this after data
     * sets have been created can produce undersirable side effects. To be safe,
     * it should be called only once before plotting begins. If there was a
     * previous DataSets, and the new number is bigger, they will be retained,
     * but if the new number is smaller, they will be deleted.
     * 
     * @param numsets
     */
    public synchronized void setNumSets(int numsets) throws NumberFormatException {

	// Fewer than one data set is rejected with NumberFormatException rather than producing an
	// empty plot.
	if (numsets < 1) {
	    throw (new NumberFormatException("Number of data sets (" + numsets + ") "
			    + "must be greater than 0."));

	} else if (_points != null && (numsets == _numsets)) {
	    // No reason to redo things
	    StaticInfo.debug("Plot.setNumSets new _numsets same as old _numsets, exiting");
	    return;
	}

	StaticInfo.debug("Plot.setNumSets new _numsets: " + numsets);

	// On the first call from the constructor, _numsets still holds its initial 50 while _points is
	// null. The early return is skipped, and showTrace being null sends every slot to the default
	// branch.
	int old_numSets = _numsets;
	_numsets = numsets;

	boolean[] new_showTrace = new boolean[numsets];
	long[] new_prevx = new long[numsets];
	long[] new_prevy = new long[numsets];

	// preserve old settings
	for (int i = 0; i < numsets; i++) {
	    // Visibility and last-pixel history are carried over only for sets that already existed.
	    // New sets start visible with zeroed history.
	    if (i < old_numSets && showTrace != null) {
		// preserve old setting
		new_showTrace[i] = showTrace[i];
		new_prevx[i] = _prevx[i];
		new_prevy[i] = _prevy[i];
	    } else {
		new_showTrace[i] = true;
	    }
	}
	// replace with new settings
	showTrace = new_showTrace;
	_prevx = new_prevx;
	_prevy = new_prevy;

	int init = 0;
	if (_points == null) {
	    _points = new Vector(numsets);
	} else {
	    init = old_numSets;
	}

	// Every per-set list (_points, _style, _strokeWidth, _marks, _opaque, _connected) is appended
	// in step. The same index must address the same data set in each of them.
	if (init < numsets) {
	    // Grow new datasets...
	    for (int i = init; i < numsets; i++) {
		// New sets default to POINT style, width 1, VARIOUS marks, opaque and connected.
		_points.add(new Vector());
		_style.add(Plot.Style.POINT);
		_strokeWidth.add(1f);
		_marks.add(Plot.Marks.VARIOUS);
		_opaque.add(true);
		_connected.add(true);
	    }

	} else {
	    // User has asked for less data sets than plot existed with...
	    // cleanup
	    if (old_numSets > numsets) {
		for (int i = numsets; i < old_numSets; i++) {
		    Vector d = (Vector) _points.elementAt(i);
		    if (!d.isEmpty()) {
			d.removeAllElements();
		    }
		    d = null;
		}
		// setSize truncates the outer vector, so the removed sets' point lists are dropped after
		// being emptied.
		_points.setSize(numsets);
	    }
	}

    }

    /**
     * Get the number of data sets.
     * 
     * @return The number of data sets.
     */
    public int getNumSets() {
	return _numsets;
    }

    /**
     * Set the number of points to persist on the display. You may want to do
     * this because of memory limitations when you don't want an unlimited data
     * history. A value of 0 means no limit, which is the default.
     * 
     * @param persistence
     */
    public synchronized void setPointsPersistence(int persistence) {
	_pointsPersistence = persistence;
    }

    /**
     * Get the number of points to persist.
     * 
     * @return The number of points to persist.
     */
    public int getPointsPersistence() {
	return _pointsPersistence;
    }

    /**
     * Accessor method to return the maximum of the bottom scale
     * 
     * @return maximun value X axis represents
     */
    public double getXMax() {
	return bottomScale.getMax();
    }

    /**
     * Accessor method to return the minimum of the bottom scale
     * 
     * @return minimun value X axis represents
     */
    public double getXMin() {
	return bottomScale.getMin();
    }

    /**
     * Accessor method to return the maximum of the left scale
     * 
     * @return maximun value Y axis represents
     */
    public double getYMax() {
	return leftScale.getMax();
    }

    /**
     * Accessor method to return the minimum of the left scale
     * 
     * @return minimun value y axis represents
     */
    public double getYMin() {
	return leftScale.getMin();
    }

    /**
     * Set the state of the drag to zoom and drap to select mode
     * 
     * @param state
     *            State of dragzoom button
     */
    public void setMeasureActive(boolean state) {
	measureActive = state;
    }

    /**
     * Get the state of the drag to zoom and drap to select mode
     * 
     * @return State of dragzoom button
     */
    public boolean getMeasureActive() {
	return measureActive;
    }

    // ////////////////////////////////////////////////////////////////
    // //// protected methods ///

    /**
     * Draw a bar for the specified x and y value on the specified graphics
     * context.
     * 
     * @param g
     *            The syntax for drawing on the current canvas.
     * @param xpos
     *            The x position at which to draw the point.
     * @param ypos
     *            The y position at which to draw the point.
     */
    private void _drawBar(Graphics g, int dataset, long xpos, long ypos,
	    boolean clip) {

	Dimension d = graphArea.getSize();

	if (clip) {
	    if (ypos < 0)
		ypos = 0;
	    if (ypos > d.height)
		ypos = d.height;
	}

	if (ypos <= d.height && xpos <= d.width && xpos >= 0) {

	    // Bar edges in pixels: half the bar width to the left of xpos, plus (_currentdataset -
	    // dataset - 1) offsets. With _currentdataset at -1, each higher data set shifts one more
	    // offset to the left. Example: scale 10 px per unit, width 0.5, offset 0.05, xpos 100,
	    // dataset 0 gives 100 - 2.5 - 1 = 96.5, cast to 96. Right edge is then (int)(96 + 5) =
	    // 101.
	    int left = (int) (xpos - (_barwidth * bottomScale.getScale()) / 2.0 + (_currentdataset - dataset - 1)
		* _baroffset * bottomScale.getScale());
	    int right = (int) (left + _barwidth * bottomScale.getScale());
	    
	    if (left < 0) {
		left = 0;
	    }
	    
	    if (right > d.width) {
		right = d.width;
	    }
	    
	    // After clamping to the canvas the bar can collapse to zero width. Forcing one pixel keeps
	    // the bar visible.
	    if (left >= right)
		right = left + 1; // left line visible
	    
	    // pixel row of the zero level
	    long ylevel = d.height
		    - (long) ((0 - getYMin()) * leftScale.getScale());
	    // This is the pixel row of y = 0, clamped to the canvas. When zero lies above or below the
	    // visible range, bars run to the nearest edge instead.
	    if (d.height < ylevel)
		ylevel = d.height;
	    
	    if (0 > ylevel)
		ylevel = 0;
	    // When the y range dips below zero and the point lies below the zero row (a larger pixel
	    // y), the bar runs down from zero to the point. Otherwise it runs down from the point to
	    // zero, which keeps the rectangle height positive.
	    if (!(getYMin() >= 0.) && ypos > ylevel) {
		
		if (_opaque.get(dataset).booleanValue())
		    g.clearRect(left, (int) ylevel, right - left, (int) (ypos - ylevel));
		
		switch (_style.get(dataset)) {
		case BAR:
		    g.fillRect(left, (int) ylevel, right - left, (int) (ypos - ylevel));
		    break;
		case NO_FILL_BAR:
		    g.drawRect(left, (int) ylevel, right - left, (int) (ypos - ylevel));
		    break;
		case TOP_LINE_BAR:
		    g.drawLine(left, (int) ypos, right, (int) ypos);
		    break;
		}
		
	    } else {
		
		if (_opaque.get(dataset).booleanValue())
		    g.clearRect(left, (int) ypos, right - left, (int) (ylevel - ypos));
		
		switch (_style.get(dataset)) {
		case BAR:
		    g.fillRect(left, (int) ypos, right - left, (int) (ylevel - ypos));
		    break;
		case NO_FILL_BAR:
		    g.drawRect(left, (int) ypos, right - left, (int) (ylevel - ypos));
		    break;
		case TOP_LINE_BAR:
		    g.drawLine(left, (int) ypos, right, (int) ypos);
		    break;
		}
	    }
	}
    }

    /**
     * Draw a line from y=0 up to the specified value on the specified graphics
     * context.
     * 
     * @param g
     *            The syntax for drawing on the current canvas.
     * @param xpos
     *            The x position at which to draw the point.
     * @param ypos
     *            The y position at which to draw the point.
     */
    private void _drawImpulse(Graphics g, long xpos, long ypos, boolean clip) {

	Dimension d = graphArea.getSize();

	if (clip) {
	    if (ypos < 0)
		ypos = 0;
	    if (ypos > d.height)
		ypos = d.height;
	}

	if (ypos <= d.height && xpos <= d.width && xpos >= 0) {
	    // This is the pixel row of y = 0, clamped to the canvas, so impulses stop at the edge when
	    // zero is off-screen.
	    double lowy = d.height - ((long) ((0 - getYMin()) * leftScale.getScale()));
	    if (d.height < lowy)
		lowy = d.height;
	    if (0 > lowy)
		lowy = 0;
	    g.drawLine((int) xpos, (int) ypos, (int) xpos, (int) lowy);
	}

    }

    /**
     * Draw a connecting line between the specified points in the specified
     * graphics.
     * 
     * @param g
     *            The graphics for drawing.
     * @param ndx
     *            The dataset for clipping data
     * @param xpos
     *            The new x position.
     * @param ypos
     *            The new y position.
     * @param prevx
     *            The previous x position.
     * @param prevy
     *            The previous y position.
     * @param cull
     *            Whether to clip the line to the canvas.
     * @param pointNdx
     *            Index of the point in the data set.
     */
    private void _drawConnectingLine(Graphics g, int ndx, long xpos, long ypos,
	    long prevx, long prevy, boolean cull, int pointNdx) {

	if (cull) {

	    // d.width or d.height == width or height of canvas.
	    // Skip if both points are off the canvas

	    Dimension d = graphArea.getSize();

	    // Skip the line entirely when both ends lie beyond the same canvas edge. Otherwise pull
	    // each end back onto the canvas along the line.
	    if (!(prevx <= 0 && xpos <= 0) && !(prevx >= d.width && xpos >= d.width) && !(prevy <= 0 && ypos <= 0)
		    && !(prevy >= d.height && ypos >= d.height)) {

		// clips the starting point so it is not drawn off-screen.

		if (xpos != prevx) {

		    // adjust prev...

		    if (prevx < 0) {
			// Linear interpolation to the left edge, using truncating long division. Example: prev
			// (-10, 0) and new (10, 20) gives prevy = 0 + 20 * 10 / 20 = 10, so prev becomes (0,
			// 10). The xpos != prevx guard above keeps the divisor nonzero.
			prevy = (int) (prevy + (ypos - prevy) * (0 - prevx) / (xpos - prevx));
			prevx = 0;
		    } else if (prevx > d.width) {
			prevy = (int) (prevy + (ypos - prevy) * (d.width - prevx) / (xpos - prevx));
			prevx = d.width;
		    }

		}

		// The y clip runs after the x clip and uses the already adjusted prev values. A point
		// outside both edges is moved twice.
		if (ypos != prevy) {

		    if (prevy < 0) {
			prevx = (int) (prevx + (xpos - prevx) * (0 - prevy) / (ypos - prevy));
			prevy = 0;
		    } else if (prevy > d.height) {
			prevx = (int) (prevx + (xpos - prevx) * (d.height - prevy) / (ypos - prevy));
			prevy = d.height;
		    }
		}

		// Repeat process for new coordinates
		if (xpos != prevx) {
		    if (xpos < 0) {
			ypos = (int) (ypos + (prevy - ypos) * (0 - xpos) / (prevx - xpos));
			xpos = 0;
		    } else if (xpos > d.width) {
			ypos = (int) (ypos + (prevy - ypos) * (d.width - xpos) / (prevx - xpos));
			xpos = d.width;
		    }
		}

		if (ypos != prevy) {
		    if (ypos < 0) {
			xpos = (int) (xpos + (prevx - xpos) * (0 - ypos) / (prevy - ypos));
			ypos = 0;
		    } else if (ypos > d.height) {
			xpos = (int) (xpos + (prevx - xpos) * (d.height - ypos) / (prevy - ypos));
			ypos = d.height;
		    }
		}
	    }

	    // After starting values are clipped, draw only if all
	    // values are still in range
	    if (prevx >= 0 && prevx <= d.width && prevy >= 0 && prevy <= d.height && xpos >= 0 && xpos <= d.width
		    && ypos >= 0 && ypos <= d.height && showTrace[ndx] == true) {

		// Cosmetic switch for digitals, so markers show up at zero
		// points
		Vector currentpoints = (Vector) _points.elementAt(ndx);
		PlotPoint pt = (PlotPoint) currentpoints.elementAt(pointNdx);
		PlotPoint prevpt = pt;

		if (pointNdx > 0) {
		    prevpt = (PlotPoint) currentpoints.elementAt(pointNdx - 1);
		}

		// For traces stepping between 0 and 1, draw a vertical edge at the new x down to the
		// previous level, then a horizontal run back to the previous x. The result is a square
		// step rather than a diagonal.
		if (pt.y == 0.0 && prevpt.y == 1.0) {
		    // draw the high part
		    long ylevel = (int) (d.height - (1.0 - getYMin())
			    * leftScale.getScale());
		    _drawStroke(g, ndx, (int) xpos, (int) ypos, (int) xpos, (int) ylevel);
		    _drawStroke(g, ndx, (int) xpos, (int) ylevel, (int) prevx, (int) ylevel);

		} else if (pt.y == 1.0 && prevpt.y == 0.0) {
		    // draw the low part
		    long ylevel = (int) (d.height - (0.0 - getYMin())
			    * leftScale.getScale());
		    _drawStroke(g, ndx, (int) xpos, (int) ypos, (int) xpos, (int) ylevel);
		    _drawStroke(g, ndx, (int) xpos, (int) ylevel, (int) prevx, (int) ylevel);

		} else {
		    // draw straight connecting line
		    _drawStroke(g, ndx, (int) xpos, (int) ypos, (int) prevx, (int) prevy);
		}
	    }
	} else {
	    // No clipping
	    if (showTrace[ndx] == true)
		_drawStroke(g, ndx, (int) xpos, (int) ypos, (int) prevx, (int) prevy);
	}
    }

    private void _drawStroke(Graphics g, int currentDS, int x1, int y1,
	    int x2, int y2) {

	if (_style.get(currentDS) == Style.STROKE) {

	    // STROKE style needs Graphics2D for width and antialiasing. The composite and antialiasing
	    // hint stay set on g after this returns; only the stroke is restored.
	    Graphics2D g2D = (Graphics2D) g;
	    AlphaComposite newComp = AlphaComposite.getInstance(
		    AlphaComposite.SRC_OVER);
	    g2D.setComposite(newComp);
	    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		    RenderingHints.VALUE_ANTIALIAS_ON);

	    // Save old stroke
	    Stroke origStroke = g2D.getStroke();
	    g2D.setStroke(new BasicStroke(getStrokeWidth(currentDS),
		    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

	    g2D.draw(new Line2D.Float(x1, y1, x2, y2));

	    // Remember to always put back the original stroke
	    g2D.setStroke(origStroke);

	} else {
	    g.drawLine(x1, y1, x2, y2);
	}
    }

    /**
     * Draw the mark of the given data set on the specified graphics context.
     * 
     * @param g
     *            The syntax for drawing on the current canvas.
     * @param currentdataset
     *            The data set whose mark is drawn.
     * @param xpos
     *            The x position at which to draw the point.
     * @param ypos
     *            The y position at which to draw the point.
     * @param clip
     *            Skip marks outside the canvas.
     */
    private void _drawMark(Graphics g, int currentdataset, long xpos,
	    long ypos, boolean clip) {

	Dimension d = graphArea.getSize();

	// draw points that are visible...
	if (clip) {
	    // With clip on, marks whose centre is off the canvas are not drawn at all.
	    if (ypos > d.height || ypos < 0 || xpos > d.width || xpos < 0)
		return;
	}

	int ix = (int) xpos;
	int iy = (int) ypos;

	switch (_marks.get(currentdataset)) {
	case NONE:
	    g.fillRect(ix - 6, iy - 6, 6, 6);
	    break;
	case POINTS:
	    g.fillOval(ix - 1, iy - 1, 3, 3);
	    break;
	case DOTS:
	    g.fillOval(ix - _radius, iy - _radius, _diameter, _diameter);
	    break;
	case VARIOUS:
	    // VARIOUS picks a shape from the data set index modulo _MAX_MARKS: 0 filled circle, 1
	    // cross, 2 square outline, 3 filled triangle, 4 diamond outline, 5 circle outline, 6
	    // vertical bar, 7 filled square, 8 triangle outline, 9 filled diamond. Example: set 12
	    // gets the square outline.
	    switch (currentdataset % _MAX_MARKS) {
	    case 0:
		g.fillOval(ix - _radius, iy - _radius, _diameter, _diameter);
		break;
	    case 1:
		g.drawLine(ix - _radius, iy - _radius, ix + _radius, iy + _radius);
		g.drawLine(ix + _radius, iy - _radius, ix - _radius, iy + _radius);
		break;
	    case 2:
		g.drawRect(ix - _radius, iy - _radius, _diameter, _diameter);
		break;
	    case 3: {
		int[] xpoints = new int[4];
		int[] ypoints = new int[4];
		xpoints[0] = ix;
		ypoints[0] = iy - _radius;
		xpoints[1] = ix + _radius;
		ypoints[1] = iy + _radius;
		xpoints[2] = ix - _radius;
		ypoints[2] = iy + _radius;
		xpoints[3] = ix;
		ypoints[3] = iy - _radius;
		g.fillPolygon(xpoints, ypoints, 4);
		break;
	    }
	    case 4: {
		int[] xpoints = new int[5];
		int[] ypoints = new int[5];
		xpoints[0] = ix;
		ypoints[0] = iy - _radius;
		xpoints[1] = ix + _radius;
		ypoints[1] = iy;
		xpoints[2] = ix;
		ypoints[2] = iy + _radius;
		xpoints[3] = ix - _radius;
		ypoints[3] = iy;
		xpoints[4] = ix;
		ypoints[4] = iy - _radius;
		g.drawPolygon(xpoints, ypoints, 5);
		break;
	    }
	    case 5:
		g.drawOval(ix - _radius, iy - _radius, _diameter, _diameter);
		break;

	    case 6:
		g.drawLine(ix, iy - _radius, ix, iy + _radius);
		break;

	    case 7:
		g.fillRect(ix - _radius, iy - _radius, _diameter, _diameter);
		break;
	    case 8: {
		int[] xpoints = new int[4];
		int[] ypoints = new int[4];
		xpoints[0] = ix;
		ypoints[0] = iy - _radius;
		xpoints[1] = ix + _radius;
		ypoints[1] = iy + _radius;
		xpoints[2] = ix - _radius;
		ypoints[2] = iy + _radius;
		xpoints[3] = ix;
		ypoints[3] = iy - _radius;
		g.drawPolygon(xpoints, ypoints, 4);
		break;
	    }

	    case 9: {
		int[] xpoints = new int[5];
		int[] ypoints = new int[5];
		xpoints[0] = ix;
		ypoints[0] = iy - _radius;
		xpoints[1] = ix + _radius;
		ypoints[1] = iy;
		xpoints[2] = ix;
		ypoints[2] = iy + _radius;
		xpoints[3] = ix - _radius;
		ypoints[3] = iy;
		xpoints[4] = ix;
		ypoints[4] = iy - _radius;
		g.fillPolygon(xpoints, ypoints, 5);
		break;
	    }

	    }
	    break;
	}
    }

    /**
     * Synchronized graph update method that doesn't rely on paint()
     * 
     * @param g
     */
    private synchronized void _drawPlot(final Graphics g) {

	// index of the data set being drawn
	int currentDS = 0;

	/** Vector of points in a given trace */
	Vector currentGroup = null;

	// History arrays are recreated on every paint, so the first point of each set has no stale
	// previous pixel to connect from. Connections also start only at index 1.
	_prevx = new long[_numsets];
	_prevy = new long[_numsets];

	_drawDataGrid(g);
	for (currentDS = 0; currentDS < _numsets; currentDS++) {

	    // Skip if showTrace returns false
	    if (showTrace != null && showTrace[currentDS]) {

		currentGroup = (Vector) _points.elementAt(currentDS);

		// Draw only if data exists
		if (currentGroup.size() > 0) {

		    if (_usecolor) {
			g.setColor(getColor(currentDS));
		    } else {
			g.setColor(_foreground);
		    }

		    for (int i = 0; i < currentGroup.size(); i++) {
			_drawPlotPoint(g, currentDS, i);
		    }
		}
	    }
	}

	g.setColor(_foreground);

	// RESET TO PAINTMODE
	if (_pointsPersistence > 0)
	    g.setPaintMode();

	if (lastHighlight != null)
	    graphArea.drawHighlight(lastHighlight);

	if (startPoint != null)
	    // Redraw measurement line
	    graphArea.drawDragLine(lastEndpoint);
    }

    /**
     * Draws the grid lines that occur on the Y tick and X tick
     * 
     * @param g
     */
    private synchronized void _drawDataGrid(Graphics g) {

	int x, y;
	int x2, y2;

	g.setColor(Color.lightGray);
	// XOR against the background means drawing the same line twice restores the original pixels.
	g.setXORMode(_background);

	Dimension d = this.graphArea.getSize();

	// A non-positive tick step means the scale has no ticks to draw lines on.
	if (_horizontalGrid && leftScale.getTickStep() > 0) {

	    x = 0;
	    x2 = d.width;

	    for (double yp : leftScale.getTickPosList()) {
		// Grid rows are shifted up one pixel, so a tick at the y minimum lands on the last visible
		// row (height - 1) instead of just below the canvas.
		long ypos = d.height - (int) ((yp - getYMin()) * leftScale.getScale())
			- 1;

		g.drawLine(x, (int) ypos, x2, (int) ypos);

	    }
	}

	if (_verticalGrid && bottomScale.getTickStep() > 0) {

	    y = 0;
	    y2 = d.height;

	    for (double xp : bottomScale.getTickPosList()) {

		long xpos = (0 + ((long) ((xp - bottomScale.getMin()) * bottomScale
			.getScale())));

		g.drawLine((int) xpos, y, (int) xpos, y2);

	    }
	}
    }

    /**
     * Method to draw a point on the graph
     * 
     * @param g
     * @param currentDS
     * @param i
     */
    private synchronized void _drawPlotPoint(Graphics g, int currentDS, int i) {

	Dimension d = graphArea.getSize();
	PlotPoint pt;
	Vector currentGroup = (Vector) _points.elementAt(currentDS);
	pt = (PlotPoint) currentGroup.elementAt(i);

	long y = d.height -
		((long) ((pt.y - getYMin()) * leftScale.getScale()));
	long x = 0 +
		((long) ((pt.x - bottomScale.getMin()) * bottomScale.getScale()));

	// A line is drawn only if the set is connected and this point is flagged connected. erasePoint
	// and erasePoints clear the flag on a new first point for this reason.
	if (i > 0 && _connected.get(currentDS).booleanValue() && pt.connected == true) {
	    _drawConnectingLine(g, currentDS, x, y, _prevx[currentDS], _prevy[currentDS], true, i);
	}

	_prevx[currentDS] = x;
	_prevy[currentDS] = y;

	// Now, draw starting point mark and any error lines
	if (_marks.get(currentDS) != Marks.NONE) {
	    _drawMark(g, currentDS, x, y, true);
	}

	switch (_style.get(currentDS)) {
	case BAR:
	case TOP_LINE_BAR:
	case NO_FILL_BAR:
	    _drawBar(g, currentDS, x, y, true);
	    break;
	case IMPULSE:
	    _drawImpulse(g, x, y, true);
	    break;
	}

	pt = null;
	currentGroup = null;

    }

    /**
     * Search through the list of points and determine the minimum and maximum
     * x and y values. Set the limits of the auto ranged scales without
     * repainting.
     */
    private synchronized void _recalculateTopAndBottom() {

	double minX = Double.MAX_VALUE;
	double minY = Double.MAX_VALUE;
	double maxX = -Double.MAX_VALUE;
	double maxY = -Double.MAX_VALUE;

	// Only visible traces count. With no visible points, the auto-ranged scales get the same
	// MAX/-MAX sentinels as resetScales, so the next added point sets them.
	for (int i = 0; i < _points.size(); i++) {

	    if (showTrace[i] == true) {

		Vector setGroup = (Vector) _points.elementAt(i);

		for (int j = 0; j < setGroup.size(); j++) {
		    PlotPoint pt = (PlotPoint) setGroup.elementAt(j);

		    // X
		    if (pt.x < minX)
			minX = pt.x;
		    if (pt.x > maxX)
			maxX = pt.x;

		    // Y
		    if (pt.y < minY)
			minY = pt.y;
		    if (pt.y > maxY)
			maxY = pt.y;
		}

	    }

	}

	if (bottomScale.isAutoRange()) {
	    setXBottom(minX);
	    setXTop(maxX);
	}

	if (leftScale.isAutoRange()) {
	    setYBottom(minY);
	    setYTop(maxY);
	}

    }

    /**
     * Dispose of allocated resources.
     */
    public void dispose() {

	showTrace = null;
	_prevx = null;
	_prevy = null;

	// data stored:
	if (!_points.isEmpty()){
	    Vector ud = null;
	    for (int i = 0; i < _points.size(); i++) {
		ud = (Vector) _points.elementAt(i);
		if (!ud.isEmpty()) {
		    ud.removeAllElements();
		}
		ud = null;
	    }
	    _points.removeAllElements();
	}
	_points = null;

	if (dataInfoListeners != null && !dataInfoListeners.isEmpty()) {
	    for (int i = 0; i < dataInfoListeners.size(); i++) {
		removeDataInfoEventListener(
			(DataInfoEventListener) dataInfoListeners.elementAt(i));
	    }
	    // The index loop removes entries as it goes, so removeAllElements is what guarantees the
	    // list ends empty.
	    dataInfoListeners.removeAllElements();
	}
	dataInfoListeners = null;

	if (graphArea != null){
	    graphArea.removeAll();
	    graphArea.dispose();
	    graphArea = null;
	}

	// disposes window
	super.dispose();

    }

    public void stopRespondingToMouseEvents() {
	graphArea.stopRespondingToMouseEvents();
    }

    // ///////////////////////////////////////////////////////////////////
    // //// inner class ///////////////////////////////////

    /**
     * Class to create a graph canvas with calculated bounding box and support
     * infinite point series
     */
    public class PlotPanel extends PlotBox.DrawPanel implements Scrollable {

	private Plot _plot = null;

	private static final long serialVersionUID = -6609008990718193290L;

	private MeasurementValues mv = null;

	/**
	 * in pixels
	 */
	private int maxUnitIncrement = 1000;

	// restore Scroll Position
	int sPosition;
	int prevPosition;

	public PlotPanel() {

	    super();

	    /*
	     * Install mouse listeners that will call super class but also track
	     * cursor position
	     */
	    addMouseListener(this);
	    addMouseMotionListener(this);
	}

	public void paintComponent(Graphics g) {

	    // Will paint a border of subclasses of JComponent
	    super.paintComponent(g);
	    // Painting is skipped while hidden. super.paintComponent clears the area first, which also
	    // removes any XOR highlight or drag line.
	    if (this.isVisible() == true) {
		_drawPlot(g);
	    }
	}

	/**
	 * Display cursor (with pan/zoom) or a line
	 */
	public void mouseEntered(MouseEvent me) {

	    // Measuring starts only if the measure button is active. A dialog left over from an
	    // earlier measurement is disposed, and the reference is always dropped.
	    measureMode = getMeasureActive();

	    // Don't keep old values around
	    if (mv != null && measureMode == false) {
		mv.dispose();
	    }

	    mv = null;

	    // Send to parent for pan/zoom cursor
	    super.mouseEntered(me);
	}

	public void mouseExited(MouseEvent me) {
	    measureMode = false;
	    super.mouseExited(me);
	}

	/**
	 * Clear measurement lines, reset zoom level, class parent for X selecting
	 */
	public void mousePressed(MouseEvent me) {

	    // Give precedence to right click mouse pan
	    if (SwingUtilities.isRightMouseButton(me)) {
		super.mousePressed(me);
	    } else if (SwingUtilities.isLeftMouseButton(me) && me.isShiftDown()) {
		measureMode = getMeasureActive();
	    } else {
		// else turn off measurement mode if on
		// backup scroll position
		sPosition = getScrollBarPosition();
		// The scroll position is saved on a plain press so setPtsInZoomArea can restore it after
		// zooming out. A position of 0 is replaced by the last nonzero one.
		if (sPosition != 0)
		    prevPosition = sPosition;
		else
		    sPosition = prevPosition;

		measureMode = false;
	    }

	    if (measureMode == true) {

		// If a point is highlighted, the measurement is anchored on it and its XOR highlight is
		// erased. Otherwise the anchor is the pressed pixel and there is no data point.
		if (lastHighlight != null) {
		    // Start at point
		    startPoint = lastHighlight;
		    startPlotPoint = lastPoint;
		    drawHighlight(null);
		} else {
		    // Start where the user wants to start at
		    startPoint = me.getPoint();
		    startPlotPoint = null;
		}

		// Start monitoring distance from location
		// Use highlight as end point of line
	    } else {
		super.mousePressed(me);
	    }
	}

	/**
	 * Remove value line if present
	 */
	public void mouseReleased(MouseEvent me) {

	    if (measureMode == true) {
		// Get rid of line
		drawDragLine(null);

		startPoint = null;
	    } else {

		if (SwingUtilities.isRightMouseButton(me)) {
		    // A right-button release without a measure drag zooms fully out.
		    if (draggingMouse == false)
			Plot.this.fullZoomOut(true);
		} else {
		    // Parent will take care of drag select
		    super.mouseReleased(me);
		    _plot.validate();
		    _plot.repaint();

		    measureMode = getMeasureActive();
		}
	    }

	    // Stop moviing
	    draggingMouse = false;

	}

	public void mouseClicked(MouseEvent me) {
	    super.mouseClicked(me);
	}

	/**
	 * Compare point to close points for data selection
	 */
	public void mouseMoved(MouseEvent me) {

	    if (measureMode == false) {
		return;
	    }

	    highlightClosestPoint(me.getPoint());

	}

	/**
	 * Set measure mode if we're dragging with the mouse down This is needed
	 * so the temp pan/zoom cursor doesn't disrupt range measurement
	 */
	public void mouseDragged(MouseEvent me) {

	    if (measureMode == false) {
		super.mouseDragged(me);
	    } else {

		// Marks a measure drag, so the right-button release does not also zoom out.
		draggingMouse = true;

		Point currentPoint = me.getPoint();

		drawDragLine(currentPoint);

		// Update measurement window (will color over any old
		// highlights)
		highlightClosestPoint(currentPoint);

	    }

	}

	/**
	 * Draw a line from an anchor point to either set pixel or cursor
	 * position
	 * 
	 * @param endPoint
	 */
	public void drawDragLine(Point endPoint) {

	    Graphics g = null;

	    if (startPoint == null) {
		return;
	    }

	    // Redrawing the previous line in XOR erases it before the new one is drawn. A null
	    // endPoint only erases.
	    if (lastEndpoint != null) {

		g = getGraphics();
		g.setColor(Color.black);
		g.setXORMode(_background);
		g.drawLine(startPoint.x, startPoint.y, lastEndpoint.x, lastEndpoint.y);

	    }

	    if (endPoint != null) {

		if (g == null) {
		    g = getGraphics();
		    g.setColor(Color.black);
		    g.setXORMode(_background);
		}
		// Measure Line
		g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);

	    }

	    // The stored endpoint must match what is on screen, or the next XOR pass would draw
	    // instead of erase.
	    lastEndpoint = endPoint;

	    if (g != null) {
		g.setPaintMode();
		// getGraphics returns a new context each call, so it is disposed here.
		g.dispose();
	    }

	}

	/**
	 * Draw a highlight circle for the highlit point, and clear any previous
	 * location
	 * 
	 * @param highlight
	 */
	public void drawHighlight(Point highlight) {

	    Graphics g = null;

	    // Only update marker if there is a change
	    if ((highlight == null && lastHighlight != null)
		    || ((highlight != null && lastHighlight != null)
		    && !(highlight.equals(lastHighlight)))) {

		// Erase the previous two-ring marker by XOR-drawing it again, but only when the highlight
		// moves or goes away.
		g = getGraphics();
		g.setColor(Color.black);
		g.setXORMode(_background);
		// Erase old location
		g.drawOval(lastHighlight.x - 2, lastHighlight.y - 2, 4, 4);
		g.drawOval(lastHighlight.x - 4, lastHighlight.y - 4, 8, 8);

	    }

	    if (highlight != null
		    // To be extra safe and not force repaint
		    && !highlight.equals(lastHighlight)) {

		if (g == null) {
		    g = getGraphics();
		    g.setColor(Color.black);
		    g.setXORMode(_background);
		}

		// Highlight new draw point
		g.drawOval(highlight.x - 2, highlight.y - 2, 4, 4);
		g.drawOval(highlight.x - 4, highlight.y - 4, 8, 8);

	    }
	    // Kept in step with the screen, so the next call erases the right circles.
	    lastHighlight = highlight;

	    if (g != null) {
		g.setPaintMode();
		g.dispose();
	    }

	}

	/**
	 * reads plot data and displays numbers
	 * 
	 * @param highlight
	 *            Point on the image where the cursor ended
	 */
	private void highlightClosestPoint(Point highlight) {

	    double x;
	    double y;

	    Dimension d;
	    Vector dataSet;
	    PlotPoint ppt;
	    PlotPoint closest = null;
	    long dx;
	    long dy;
	    long distance;
	    Point p = new Point();

	    int newDS = Integer.MAX_VALUE;

	    distance = Integer.MAX_VALUE;

	    x = 0;
	    y = 0;

	    ppt = null;
	    d = Plot.this.graphArea.getSize();

	    for (int i = 0; i < _numsets; i++) {

		if (showTrace != null && showTrace[i]) {

		    dataSet = (Vector) _points.elementAt(i);

		    for (int a = 0; a < dataSet.size(); a++) {
			ppt = (PlotPoint) dataSet.elementAt(a);

			// Remember, canvas counts top down and the y
			// coordinate is reversed so that positive is up;
			// have to subtract from canvas height
			y = d.height
				- ((long) ((ppt.y - getYMin()) * leftScale.getScale()));
			x = 0 + ((long) ((ppt.x - bottomScale.getMin()) * bottomScale
				.getScale()));

			dy = highlight.y - (long) y;

			// Only data points within 7 pixels of the cursor on each axis are candidates. Among
			// them, the smallest squared distance wins. Example: dx 3, dy 4 gives 25, which beats
			// dx 5, dy 5 at 50.
			if (dy <= 7 && dy >= -7) {
			    dx = highlight.x - (long) x;

			    // squared distance; no sqrt needed for comparing
			    if (dx <= 7 && dx >= -7
				    && distance > ((dy * dy) + (dx * dx))) {

				// Take this as starting point
				distance = dy * dy + dx * dx;
				// p is the pixel position of the data point itself, not of the cursor, so the
				// highlight circle centres on the data.
				p.x = (int) (highlight.x - dx);
				p.y = (int) (highlight.y - dy);

				// Remember the data set and point as well
				newDS = i;
				closest = ppt;

			    }
			}
		    }

		}

	    }

	    // MEASUREMENT DISPLAY
	    // Hack to get frame from measurement values window
	    Component parent = getParent();
	    // Walk up the component tree to the enclosing Frame, which owns the dialog. If none is
	    // found, parent ends as null.
	    while (!(parent instanceof Frame) && parent != null) {
		parent = parent.getParent();
	    }

	    // The dialog is created lazily and reused across moves. mouseEntered drops it so the next
	    // measurement starts with a fresh one.
	    if (mv == null) {
		mv = new MeasurementValues((Frame) parent, getParent());
	    }

	    // distance still at Integer.MAX_VALUE means no point lay in the 7-pixel window. In that
	    // case newDS also stays Integer.MAX_VALUE, and the listeners get the cursor pixel with a
	    // null point.
	    if (distance == Integer.MAX_VALUE) {
		drawHighlight(null);
		lastPoint = null;
		mv.setPoint(highlight, newDS, null);
	    } else {
		drawHighlight(p);
		lastPoint = closest;
		mv.setPoint(p, newDS, closest);
	    }
	}

	public synchronized Plot getPlot() {
	    return _plot;
	}

	public synchronized void setPlot(Plot p) {
	    _plot = p;
	}

	/**
	 * Collect the visible points inside the zoom area (or all visible points
	 * when not zooming) and notify the change data listeners.
	 */
	public void setPtsInZoomArea() {

	    Plot plt = getPlot();
	    // Shallow clone of the outer list. The per-set vectors and points are shared with the
	    // plot.
	    Vector dataCopy = (Vector) plt._points.clone();
	    Vector setCopy;
	    Vector finalSet = new Vector();

	    // Check bounderies
	    double xMin = bottomScale.getMin();
	    double yMin = leftScale.getMin();

	    double xMax = bottomScale.getMax();
	    double yMax = leftScale.getMax();

	    // msg stays "No Data" when no set contributed points.
	    String msg = "No Data";

	    // While zooming, only points inside the current scale bounds (inclusive) of visible traces
	    // are reported. The inner lists here are filtered copies.
	    if (_zoomin || _zoomout) {

		for (int a = 0; a < dataCopy.size(); a++) {
		    if (plt.showTrace[a]) {
			setCopy = (Vector) dataCopy.elementAt(a);
			Vector tmpvec = new Vector();
			for (int i = 0; i < setCopy.size(); i++) {
			    if (((PlotPoint) setCopy.elementAt(i)).x >= xMin
				    && ((PlotPoint) setCopy.elementAt(i)).x <= xMax
				    && ((PlotPoint) setCopy.elementAt(i)).y >= yMin
				    && ((PlotPoint) setCopy.elementAt(i)).y <= yMax) {
				tmpvec.addElement(setCopy.elementAt(i));
			    }
			}
			if (tmpvec.size() > 0) {
			    finalSet.addElement(tmpvec);
			    msg = "OK";
			}
			tmpvec = null;

		    }

		}
	    }

	    // Not zooming: every visible non-empty set is cloned and reported. The view then zooms
	    // fully out and returns to the scroll position saved in mousePressed.
	    if (!_zoomin && !_zoomout) {
		// Not zooming, so take all visible data

		for (int a = 0; a < dataCopy.size(); a++) {
		    if (plt.showTrace[a]) {
			setCopy = (Vector) dataCopy.elementAt(a);

			if (setCopy.size() > 0) {
			    finalSet.addElement(setCopy.clone());
			    msg = "zoomout";
			}

		    }

		}

		Plot.this.fullZoomOut(true);
		Plot.this.setScrollBarPosition(sPosition);
	    }

	    setCopy = null;
	    dataCopy = null;

	    ChangeDataEvent evt = new ChangeDataEvent(this, finalSet, msg);

	    Vector listeners;
	    synchronized (this) {
		// Listeners are copied under the panel's lock and called outside it, so a listener can
		// change the list during dispatch.
		listeners = (Vector) Plot.this.changeDataListeners
			.clone();
	    }
	    int l = listeners.size();
	    for (int i = 0; i < l; i++) {
		((ChangeDataEventListener) listeners.elementAt(i))
			.chgDataEvent(evt);
	    }
	    // deallocating some memory
	    listeners = null;
	    plt = null;
	    finalSet = null;
	    msg = null;

	}

	/**
	 * Destroy PlotPanel and child reference
	 */
	public void dispose() {

	    if (mv != null)
		mv.dispose();

	    mv = null;

	    super.dispose();
	}

	/**
	 * Return preferred scrollable area size. Used as preferred size or a JPanel
	 * in a viewport.
	 * 
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	public Dimension getPreferredScrollableViewportSize() {

	    return super.getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
		int orientation, int direction) {

	    int currentPosition = 0;
	    if (orientation == SwingConstants.HORIZONTAL)
		currentPosition = visibleRect.x;
	    else
		currentPosition = visibleRect.y;

	    if (direction < 0) {
		// Unit scrolling snaps to multiples of maxUnitIncrement. Example with 1000: at 2500, a
		// step left returns 500 (to 2000) and a step right returns 500 (to 3000). Exactly on a
		// multiple, a step left returns a full 1000.
		int newPosition = currentPosition - (currentPosition / maxUnitIncrement)
			* maxUnitIncrement;
		return (newPosition == 0) ? maxUnitIncrement : newPosition;
	    } else {
		return ((currentPosition / maxUnitIncrement) + 1) * maxUnitIncrement
			- currentPosition;
	    }
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
		int orientation, int direction) {

	    // A block scroll keeps maxUnitIncrement pixels of overlap when the view is wider or taller
	    // than that. Example: width 1200 scrolls 200, while width 800 scrolls the full 800.
	    if (orientation == SwingConstants.HORIZONTAL)
		return (visibleRect.width > maxUnitIncrement)
			? visibleRect.width - maxUnitIncrement : visibleRect.width;
	    else
		return (visibleRect.height > maxUnitIncrement)
			? visibleRect.height - maxUnitIncrement : visibleRect.height;
	}

	/**
	 * Not tracking the viewport lets the panel keep its own larger size, so the scroll pane shows
	 * scroll bars.
	 */
	public boolean getScrollableTracksViewportWidth() {
	    return false;
	}

	public boolean getScrollableTracksViewportHeight() {
	    return false;
	}

	public void setMaxUnitIncrement(int pixels) {
	    maxUnitIncrement = pixels;
	}
    }

    public void addDataInfoEventListener(
	    DataInfoEventListener l) {

	// Adding a listener that is already present has no effect, so each listener receives an event
	// once.
	if (!dataInfoListeners.contains(l)) {
	    dataInfoListeners.addElement(l);
	}
    }

    public void removeDataInfoEventListener(
	    DataInfoEventListener l) {

	if (dataInfoListeners.contains(l)) {
	    dataInfoListeners.removeElement(l);
	}

    }

    public static void main(String[] args) {
	Plot p = new Plot(true, true);
	JFrame frame = new JFrame("Testing Plot");
	frame.getContentPane().add(p);
	frame.setSize(500, 500);
	frame.setVisible(true);

	try {
	    System.out.println("Pause 3 seconds...");
	    Thread.sleep(3000);
	} catch (InterruptedException e) {
	}

	p.setYLabel("Y data");
	p.setXLabel("X data");
	p.setBottomScaleFormat("NORMAL");
	p.setLeftScaleFormat("NORMAL");

	p.setNumSets(3);
	p.setMarksStyle("various");
	// Each set is trimmed to 10 points as the 20 demo points arrive. The initial (0, 0) points are
	// unconnected, and every later point is connected.
	p.setPointsPersistence(10);

	double d1 = 0;

	p.addPoint(0, new PlotPoint(0.0, 0.0, false), false);
	p.addPoint(1, new PlotPoint(0.0, 0.0, false), false);
	p.addPoint(2, new PlotPoint(0.0, 0.0, false), false);

	for (int i = 1; i < 20; i++) {

	    for (int j = 0; j < 3; j++) {

		if (Math.random() < .5)
		    d1 = -1;
		else
		    d1 = 1;

		d1 *= Math.random() * 1000.;

		p.addPoint(j, new PlotPoint(i * 100, d1, true),
			false);
	    }

	    p.fullZoomOut(true);

	    try {
		Thread.sleep(1000);
	    } catch (InterruptedException e) {
	    }
	}

    }

}
