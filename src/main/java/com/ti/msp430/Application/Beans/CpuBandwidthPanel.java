/*
 * Draws a load gauge: an outlined box filled from the bottom in proportion to a percentage,
 * colored by threshold, and setCpuLoad stores a new value and repaints.
 */
package com.ti.msp430.Application.Beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class CpuBandwidthPanel extends JPanel {

	private double cpuLoad;

	private final int RED_THRESHOLD = 90;
	private final int YELLOW_THRESHOLD = 70;

	public CpuBandwidthPanel(double cpuLoad) {
		super();

		this.cpuLoad = cpuLoad;
		this.setPreferredSize(new Dimension(200, 200));
	}

	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		int rectWidth = 175;
		int rectHeight = 250;

		Rectangle r = new Rectangle(20, 0, rectWidth, rectHeight);

		// to avoid out of panel
		if (cpuLoad > 100) {
			cpuLoad = 100;
		}
		int fillMaxWidth = rectWidth - 1;
		int fillMaxHeight = (int) (rectHeight * cpuLoad / 100) - 1;

		g2.draw(r);

		// Comparisons are strict, so exactly 90 paints yellow and exactly 70 paints green.
		if (cpuLoad > RED_THRESHOLD) {
			g2.setColor(Color.red);
		} else if (cpuLoad > YELLOW_THRESHOLD) {
			g2.setColor(Color.yellow);
		} else {
			g2.setColor(Color.green);
		}

		// The fill starts one pixel inside the outline, so its top sits lower as the load falls.
		// For example, load 50 gives a top y of 126 and a height of 124.
		g2.fillRect(20 + 1, (int) (rectHeight * (1 - cpuLoad / 100)) + 1, fillMaxWidth, fillMaxHeight);
	}

	public void setCpuLoad(double _cpuLoad) {
		cpuLoad = _cpuLoad;
		repaint();
	}

}
