package com.ti.msp430.Plotter.ptplot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Frame of a plot: the title, the scales with their labels, the range shown,
 * the extent of the data and the colours of the data sets. The data is drawn
 * by a subclass on a DrawPanel, which zooms with the mouse.
 */
public class PlotBox extends JPanel {

    private static final long serialVersionUID = 7350270470562284939L;

    /** Colours of the data sets, repeated for data sets past the last one */
    private static final Color[] _COLORS = { Color.red, Color.blue,
	    new Color(0x00a0a0), Color.black, Color.orange,
	    new Color(0x008000), Color.magenta, new Color(0x804000),
	    Color.gray, new Color(0x000080) };

    /** Horizontal scale */
    protected Scale bottomScale;

    /** Vertical scale */
    protected Scale leftScale;

    /** Second vertical scale, none unless a subclass makes one */
    protected Scale rightScale = null;

    protected Color _background = Color.white;

    protected Color _foreground = Color.black;

    /** Draw each data set in its own colour */
    protected boolean _usecolor = true;

    /** True while the range shown is one the user zoomed in or out to */
    protected boolean _zoomin = false;

    protected boolean _zoomout = false;

    /** Listeners told of the points shown after a zoom */
    protected Vector changeDataListeners = new Vector();

    /** Extent of the data: none yet */
    private double _xBottom = Double.MAX_VALUE;

    private double _xTop = -Double.MAX_VALUE;

    private double _yBottom = Double.MAX_VALUE;

    private double _yTop = -Double.MAX_VALUE;

    private JLabel _title = new JLabel("", SwingConstants.CENTER);

    /** Colours set for data sets in place of the default ones */
    private HashMap<Integer, Color> _colors = new HashMap<Integer, Color>();

    /** Panel the data is drawn on */
    private DrawPanel _drawPanel = null;

    /**
     * @param grid
     *            put a border around the plot
     * @param controlPanel
     *            put up a Fill button that shows all the data again
     */
    public PlotBox(boolean grid, boolean controlPanel) {

	setLayout(new BorderLayout());
	if (grid)
	    setBorder(new LineBorder(Color.black, 1));

	bottomScale = new Scale(false);
	leftScale = new Scale(true);

	JPanel top = new JPanel(new BorderLayout());
	top.setOpaque(false);
	top.add(_title, "Center");
	if (controlPanel) {
	    JButton fill = new JButton("Fill");
	    fill.setToolTipText("Show all the data");
	    fill.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    _zoomin = false;
		    _zoomout = false;
		    _drawPanel.setPtsInZoomArea();
		}
	    });
	    top.add(fill, "East");
	}
	add(top, "North");
    }

    public Scale getLeftScale() {
	return leftScale;
    }

    public Scale getBottomScale() {
	return bottomScale;
    }

    public void setTitle(String title) {
	_title.setText(title);
    }

    public String getTitle() {
	return _title.getText();
    }

    /**
     * @param font
     *            a font in Font.decode() form, e.g. "helvetica-BOLD-14"
     */
    public void setTitleFont(String font) {
	_title.setFont(Font.decode(font));
    }

    /**
     * @return the title font as name-style-size, style being a Font style
     *         number, e.g. "helvetica-1-14"
     */
    public String getTitleFont() {
	Font f = _title.getFont();
	return f.getName() + "-" + f.getStyle() + "-" + f.getSize();
    }

    /**
     * Set the font of the scales and the axis labels.
     * 
     * @param font
     *            a font in Font.decode() form
     */
    public void setLabelFont(String font) {
	Font f = Font.decode(font);
	bottomScale.setFont(f);
	leftScale.setFont(f);
    }

    public void setXLabel(String label) {
	bottomScale.setLabel(label);
    }

    public void setYLabel(String label) {
	leftScale.setLabel(label);
    }

    /**
     * @param format
     *            "NORMAL" or "SCIENTIFIC"
     */
    public void setBottomScaleFormat(String format) {
	bottomScale.setScaleFormat(format);
    }

    public void setLeftScaleFormat(String format) {
	leftScale.setScaleFormat(format);
    }

    /**
     * @return the colour of the data set
     */
    public Color getColor(int dataset) {
	Color c = _colors.get(dataset);
	return (c != null) ? c : _COLORS[dataset % _COLORS.length];
    }

    public void setColor(int dataset, Color color) {
	_colors.put(dataset, color);
    }

    /**
     * Set the range shown on the X axis.
     */
    public void setXRange(double min, double max) {
	bottomScale.setRange(min, max);
    }

    /**
     * Set the range shown on the Y axis.
     */
    public void setYRange(double min, double max) {
	leftScale.setRange(min, max);
    }

    public void setRightYRange(double min, double max) {
	rightScale.setRange(min, max);
    }

    // Extent of the data, kept by the subclass as points come and go

    public double getXBottom() {
	return _xBottom;
    }

    public void setXBottom(double x) {
	_xBottom = x;
    }

    public double getXTop() {
	return _xTop;
    }

    public void setXTop(double x) {
	_xTop = x;
    }

    public double getYBottom() {
	return _yBottom;
    }

    public void setYBottom(double y) {
	_yBottom = y;
    }

    public double getYTop() {
	return _yTop;
    }

    public void setYTop(double y) {
	_yTop = y;
    }

    public void addChangeDataEventListener(ChangeDataEventListener l) {
	if (!changeDataListeners.contains(l))
	    changeDataListeners.addElement(l);
    }

    public void removeChangeDataEventListener(ChangeDataEventListener l) {
	changeDataListeners.removeElement(l);
    }

    /**
     * Drop the listeners and the components.
     */
    public void dispose() {
	changeDataListeners.removeAllElements();
	removeAll();
    }

    /**
     * Panel the data is drawn on. Dragging a rectangle with the left button
     * zooms in to it, or out when dragged up and to the left; a click shows
     * all the data again. The subclass installs this panel as its own mouse
     * listener and says in setPtsInZoomArea() what follows a zoom.
     */
    public abstract class DrawPanel extends JPanel implements MouseListener,
	    MouseMotionListener {

	private static final long serialVersionUID = -1860823785327017787L;

	/** Least size of the graph area when fully zoomed out */
	public Dimension MAX_VIEWPORT_SIZE = new Dimension(0, 0);

	/** Corners of the rectangle being dragged */
	private Point _zoomStart = null;

	private Point _zoomEnd = null;

	public DrawPanel() {
	    setBackground(_background);
	    _drawPanel = this;
	}

	public void setMaxViewPortSize(Dimension d) {
	    MAX_VIEWPORT_SIZE = d;
	}

	/**
	 * Called after each zoom, and after a click with both _zoomin and
	 * _zoomout false.
	 */
	public abstract void setPtsInZoomArea();

	protected void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    if (_zoomStart != null && _zoomEnd != null) {
		g.setColor(Color.black);
		g.drawRect(Math.min(_zoomStart.x, _zoomEnd.x),
			Math.min(_zoomStart.y, _zoomEnd.y),
			Math.abs(_zoomEnd.x - _zoomStart.x),
			Math.abs(_zoomEnd.y - _zoomStart.y));
	    }
	}

	public void mouseEntered(MouseEvent e) {
	    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void mouseExited(MouseEvent e) {
	    setCursor(Cursor.getDefaultCursor());
	}

	public void mousePressed(MouseEvent e) {
	    if (SwingUtilities.isLeftMouseButton(e)) {
		_zoomStart = e.getPoint();
		_zoomEnd = null;
	    }
	}

	public void mouseDragged(MouseEvent e) {
	    if (_zoomStart != null) {
		_zoomEnd = e.getPoint();
		repaint();
	    }
	}

	/**
	 * Zoom to the rectangle dragged, or show all the data after a click.
	 * Acts once per press.
	 */
	public void mouseReleased(MouseEvent e) {

	    if (_zoomStart == null)
		return;

	    Point start = _zoomStart;
	    Point end = _zoomEnd;
	    _zoomStart = null;
	    _zoomEnd = null;

	    if (end == null || Math.abs(end.x - start.x) < 5
		    || Math.abs(end.y - start.y) < 5) {
		_zoomin = false;
		_zoomout = false;
	    } else if (end.x < start.x && end.y < start.y) {
		// Zoom out: the range grows by the ratio of the panel to the
		// rectangle, about the same centre
		double fx = (double) getWidth() / (start.x - end.x);
		double fy = (double) getHeight() / (start.y - end.y);
		double cx = (bottomScale.getMin() + bottomScale.getMax()) / 2;
		double cy = (leftScale.getMin() + leftScale.getMax()) / 2;
		double hx = (bottomScale.getMax() - bottomScale.getMin()) * fx / 2;
		double hy = (leftScale.getMax() - leftScale.getMin()) * fy / 2;
		setXRange(cx - hx, cx + hx);
		setYRange(cy - hy, cy + hy);
		_zoomin = false;
		_zoomout = true;
	    } else {
		double xMin = bottomScale.getMin();
		double xScale = bottomScale.getScale();
		double yMax = leftScale.getMax();
		double yScale = leftScale.getScale();
		setXRange(xMin + Math.min(start.x, end.x) / xScale,
			xMin + Math.max(start.x, end.x) / xScale);
		setYRange(yMax - Math.max(start.y, end.y) / yScale,
			yMax - Math.min(start.y, end.y) / yScale);
		_zoomin = true;
		_zoomout = false;
	    }

	    setPtsInZoomArea();
	    repaint();
	}

	public void mouseClicked(MouseEvent e) {
	    // A click is handled when the button is released
	}

	public void mouseMoved(MouseEvent e) {
	    // Nothing to do until a button is pressed
	}

	public void stopRespondingToMouseEvents() {
	    removeMouseListener(this);
	    removeMouseMotionListener(this);
	}

	public void dispose() {
	    stopRespondingToMouseEvents();
	    _drawPanel = null;
	}
    }
}
