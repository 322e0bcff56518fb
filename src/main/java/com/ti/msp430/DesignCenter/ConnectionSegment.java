package com.ti.msp430.DesignCenter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * One straight, horizontal or vertical, piece of a Connection drawn on the BeanBox.
 * Clicking it selects its connection.
 */
class ConnectionSegment extends JComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 1L;

	/** distance from the line to the edge of the component */
	static final int MARGIN = 2;

	private Connection connection;
	private boolean horizontal;

	ConnectionSegment(Connection connection, Point a, Point b) {
		this.connection = connection;
		horizontal = a.y == b.y;
		setBounds(Math.min(a.x, b.x) - MARGIN, Math.min(a.y, b.y) - MARGIN,
				Math.abs(a.x - b.x) + 2 * MARGIN + 1, Math.abs(a.y - b.y) + 2 * MARGIN + 1);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public Connection getConnection() {
		return connection;
	}

	protected void paintComponent(Graphics g) {
		// a selected connection is drawn thick and highlighted
		int t = connection.getSelected() ? 3 : 1;
		g.setColor(connection.getSelected() ? Color.cyan : Color.black);
		if (horizontal)
			g.fillRect(MARGIN - t / 2, MARGIN - t / 2, getWidth() - 2 * MARGIN - 1 + t, t);
		else
			g.fillRect(MARGIN - t / 2, MARGIN - t / 2, t, getHeight() - 2 * MARGIN - 1 + t);
	}

	// MouseListener interface events
	public void mousePressed(MouseEvent e) {
		BeanBox bb = connection.bb;
		if (bb == null)
			return;
		if (bb.isConnectionPending()) {
			// a click on a wire being drawn adds a corner
			bb.mousePressed(SwingUtilities.convertMouseEvent(this, e, bb));
			return;
		}
		bb.setSelection(connection, (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK);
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
		if (connection.bb != null)
			connection.bb.mouseMoved(SwingUtilities.convertMouseEvent(this, e, connection.bb));
	}
}
