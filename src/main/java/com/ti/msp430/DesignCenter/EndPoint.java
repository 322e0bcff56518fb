package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.FeatureDescriptor;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The pin drawn on a bean wrapper for one input or output port of the bean.
 * Clicking it starts or completes a connection.
 */
public class EndPoint extends JComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 1L;

	/** length of the pin, away from the bean */
	static final int LENGTH = 12;
	/** width of the pin, along the side of the bean */
	static final int WIDTH = 8;

	public String name;
	public DcBeanWrapper wrapper;

	private BaseBean bean;
	private FeatureDescriptor fd;
	/** 0 = input, 1 = output */
	private int ioType;
	/** 0 = right, 1 = left, 2 = bottom, 3 = top */
	private int side;
	/** number of connections drawn to this end point */
	private int connected = 0;

	public EndPoint(BaseBean bean, FeatureDescriptor fd, DcBeanWrapper wrapper, int ioType, int side) {
		this.bean = bean;
		this.fd = fd;
		this.wrapper = wrapper;
		this.ioType = ioType;
		this.side = side;
		name = fd.getName();
		setName(name);
		setToolTipText(name + (ioType == 1 ? " (output)" : " (input)"));
		setPreferredSize(side < 2 ? new Dimension(LENGTH, WIDTH) : new Dimension(WIDTH, LENGTH));
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public int getType() {
		return ioType;
	}

	public int getDataType() {
		return (Integer) fd.getValue("Type");
	}

	public BaseBean getBean() {
		return bean;
	}

	public FeatureDescriptor getFeatureDescriptor() {
		return fd;
	}

	public int getConnected() {
		return connected;
	}

	public void setConnected(int connected) {
		this.connected = connected;
		repaint();
	}

	/**
	 * @return true if a wire leaves this pin horizontally
	 */
	boolean isHorizontal() {
		return side < 2;
	}

	/**
	 * The outer end of the pin, where a connection is attached, in the
	 * coordinates of c.
	 */
	Point getAnchor(Component c) {
		// the wrapper is laid out only once it is shown: lay it out now
		if (!wrapper.isValid())
			layoutTree(wrapper);
		Point p;
		if (side == 0)
			p = new Point(getWidth() - 1, getHeight() / 2);
		else if (side == 1)
			p = new Point(0, getHeight() / 2);
		else if (side == 2)
			p = new Point(getWidth() / 2, getHeight() - 1);
		else
			p = new Point(getWidth() / 2, 0);
		return SwingUtilities.convertPoint(this, p, c);
	}

	private static void layoutTree(Container c) {
		c.doLayout();
		for (Component child : c.getComponents())
			if (child instanceof Container)
				layoutTree((Container) child);
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		// a stub from the bean outwards, with the pin head at its outer end
		g.setColor(Color.black);
		if (side < 2) {
			g.drawLine(0, h / 2, w - 1, h / 2);
			paintHead(g, side == 0 ? w - 4 : 0, h / 2 - 2);
		} else {
			g.drawLine(w / 2, 0, w / 2, h - 1);
			paintHead(g, w / 2 - 2, side == 2 ? h - 4 : 0);
		}
	}

	private void paintHead(Graphics g, int x, int y) {
		g.setColor(ioType == 1 ? Color.blue : Color.red);
		if (connected > 0)
			g.fillRect(x, y, 4, 4);
		else
			g.drawRect(x, y, 3, 3);
	}

	// MouseListener interface events
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && wrapper.getBeanBox() != null)
			wrapper.getBeanBox().doEndPoints(this);
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// MouseMotionListener interface events
	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		// keep the pending connection following the mouse over the pin
		BeanBox bb = wrapper.getBeanBox();
		if (bb != null)
			bb.mouseMoved(SwingUtilities.convertMouseEvent(this, e, bb));
	}
}
