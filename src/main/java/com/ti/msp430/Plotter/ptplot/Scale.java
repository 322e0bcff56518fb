package com.ti.msp430.Plotter.ptplot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Axis of a plot. It holds the range shown on one axis, maps it onto the graph
 * area of its plot, and paints the ticks, their values and the axis label.
 */
public class Scale extends JPanel {

    private static final long serialVersionUID = -3340983370622371565L;

    /** Least distance between two ticks, in pixels */
    private static final int H_TICK_SPACE = 60;

    private static final int V_TICK_SPACE = 40;

    /** Length of a tick mark, in pixels */
    private static final int TICK = 5;

    private final boolean vertical;

    /** Plot whose graph area this scale measures */
    private Plot plot = null;

    /** Range shown */
    private double min = 0;

    private double max = 1;

    /** Range used when not auto ranging */
    private double manMin = 0;

    private double manMax = 1;

    /** Value shown as zero */
    private double zeroMin = 0;

    private boolean autoRange = true;

    /** "NORMAL" or "SCIENTIFIC" */
    private String scaleFormat = "NORMAL";

    private String label = "";

    /**
     * @param vertical
     *            true for a Y axis, false for an X axis
     */
    public Scale(boolean vertical) {
	this.vertical = vertical;
    }

    public void setPlot(Plot plot) {
	this.plot = plot;
    }

    public double getMin() {
	return min;
    }

    public double getMax() {
	return max;
    }

    /**
     * Set the lower end of the range; ignored unless below the upper end.
     */
    public void setMin(double min) {
	setRange(min, max);
    }

    /**
     * Set the upper end of the range; ignored unless above the lower end.
     */
    public void setMax(double max) {
	setRange(min, max);
    }

    /**
     * Set the range shown. A range of one value is widened around it; an
     * inverted or infinite range (as an empty plot gives) leaves the range as
     * it was.
     */
    public void setRange(double min, double max) {
	if (min == max) {
	    double pad = (min == 0) ? 1 : Math.abs(min) * 0.1;
	    min -= pad;
	    max += pad;
	}
	if (!(min < max) || Double.isInfinite(max - min))
	    return;

	this.min = min;
	this.max = max;
	if (vertical)
	    revalidate(); // tick values may need a wider scale
	repaint();
    }

    /**
     * @return pixels of the graph area per unit of data
     */
    public double getScale() {
	return _length() / (max - min);
    }

    /**
     * @return the decimal exponent of the largest value in the range
     */
    public int getExp() {
	double m = Math.max(Math.abs(min), Math.abs(max));
	return (m == 0) ? 0 : (int) Math.floor(Math.log10(m));
    }

    public double getZeroMin() {
	return zeroMin;
    }

    public void setZeroMin(double zeroMin) {
	this.zeroMin = zeroMin;
	repaint();
    }

    public String getScaleFormat() {
	return scaleFormat;
    }

    public void setScaleFormat(String scaleFormat) {
	this.scaleFormat = scaleFormat;
	repaint();
    }

    public boolean isAutoRange() {
	return autoRange;
    }

    public void setAutoRange(boolean autoRange) {
	this.autoRange = autoRange;
    }

    public double getManMin() {
	return manMin;
    }

    public double getManMax() {
	return manMax;
    }

    public void setManMinMax(double manMin, double manMax) {
	this.manMin = manMin;
	this.manMax = manMax;
    }

    public void setLabel(String label) {
	this.label = (label == null) ? "" : label;
	revalidate();
	repaint();
    }

    /**
     * @return the distance between ticks: 1, 2 or 5 times a power of ten,
     *         the least that leaves enough room between ticks
     */
    public double getTickStep() {
	double ticks = Math.max(2, _length() / (vertical ? V_TICK_SPACE : H_TICK_SPACE));
	double raw = (max - min) / ticks;
	double mag = Math.pow(10, Math.floor(Math.log10(raw)));
	double norm = raw / mag;
	if (norm <= 1)
	    return mag;
	if (norm <= 2)
	    return 2 * mag;
	if (norm <= 5)
	    return 5 * mag;
	return 10 * mag;
    }

    /**
     * @return the values at the ticks: the multiples of the tick step within
     *         the range
     */
    public List<Double> getTickPosList() {
	double step = getTickStep();
	List<Double> ticks = new ArrayList<Double>();
	for (long k = (long) Math.ceil(min / step); k * step <= max + step * 1e-9; k++)
	    ticks.add(k * step);
	return ticks;
    }

    public Dimension getPreferredSize() {
	FontMetrics fm = getFontMetrics(getFont());
	if (!vertical)
	    return new Dimension(H_TICK_SPACE, TICK + 4 + 2 * fm.getHeight());

	// Room for a few digits at least, so the graph area keeps its width
	int width = fm.stringWidth("-0.000");
	double step = getTickStep();
	for (double p : getTickPosList())
	    width = Math.max(width, fm.stringWidth(_format(p, step)));
	return new Dimension(width + TICK + 8 + fm.getHeight(), V_TICK_SPACE);
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	g.setColor(getForeground());
	FontMetrics fm = g.getFontMetrics();
	double step = getTickStep();

	for (double p : getTickPosList()) {
	    Point at = _position(p);
	    String s = _format(p, step);
	    if (vertical) {
		g.drawLine(getWidth() - TICK, at.y, getWidth(), at.y);
		g.drawString(s, getWidth() - TICK - 2 - fm.stringWidth(s),
			at.y + fm.getAscent() / 2);
	    } else {
		g.drawLine(at.x, 0, at.x, TICK);
		int x = at.x - fm.stringWidth(s) / 2;
		g.drawString(s, Math.max(0, Math.min(getWidth() - fm.stringWidth(s), x)),
			TICK + 2 + fm.getAscent());
	    }
	}

	if (vertical) {
	    Graphics2D g2 = (Graphics2D) g.create();
	    g2.rotate(-Math.PI / 2);
	    g2.drawString(label, -(getHeight() + fm.stringWidth(label)) / 2, fm.getAscent() + 2);
	    g2.dispose();
	} else {
	    g.drawString(label, (getWidth() - fm.stringWidth(label)) / 2,
		    TICK + 2 + fm.getHeight() + fm.getAscent());
	}
    }

    /**
     * @return the length of the graph area along this axis, in pixels
     */
    private double _length() {
	Component area = _area();
	return vertical ? area.getHeight() : area.getWidth();
    }

    private Component _area() {
	return (plot != null && plot.graphArea != null) ? plot.graphArea : this;
    }

    /**
     * @return where a value lies on this scale, in its own coordinates, by
     *         way of the graph area it measures
     */
    private Point _position(double value) {
	Component area = _area();
	long px = (long) ((value - min) * getScale());
	Point p = vertical ? new Point(0, (int) (area.getHeight() - px)) : new Point((int) px, 0);
	return SwingUtilities.convertPoint(area, p, this);
    }

    /**
     * @return the text of a tick, relative to the zero of the scale
     */
    private String _format(double value, double step) {
	value -= zeroMin;
	if (scaleFormat.equals("SCIENTIFIC")) {
	    int digits = Math.max(0, getExp() - (int) Math.floor(Math.log10(step)));
	    StringBuilder pattern = new StringBuilder(digits > 0 ? "0." : "0");
	    for (int i = 0; i < digits; i++)
		pattern.append('#');
	    return new DecimalFormat(pattern + "E0").format(value);
	}
	int digits = Math.max(0, (int) -Math.floor(Math.log10(step)));
	return String.format("%." + digits + "f", value);
    }
}
