/*
 * Builds the "Graph Configuration" tab: a titled frame that holds a fixed row of column headings
 * and a vertical list with one GraphConfig row per phase. The constructor lays out the empty
 * frame, and updatePanel fills the list from the controller's current phase list. The rows are
 * discarded and rebuilt on every updatePanel call, which GraphingPanel makes whenever this tab
 * becomes the selected tab. So the rows always reflect the phase list as it stands at that moment,
 * not as it stood at construction.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

class GraphingConfigPanel extends JPanel {

	// ************************************************************************
	// private variables
	// ************************************************************************
	// main display pane
	private JPanel graphConfigPanel;
	private Controller controller; // controller object

	// ************************************************************************
	// public constructor and methods
	// ************************************************************************
    public GraphingConfigPanel(Controller controller) {
        this.controller = controller;

        // A 1x1 grid makes the single titled subpanel stretch to fill the whole tab area.
        this.setLayout(new GridLayout(1,1));

		// create subpanel for graph panels in the phases
		JPanel graphContentSubPanel = new JPanel();
		graphContentSubPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED),"Graphing Configuration"));
		graphContentSubPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
		// The heading row is added before the list panel, so with the left-aligned flow layout it
		// comes first and the phase rows follow it.
		addTitle(graphContentSubPanel);
		this.add( graphContentSubPanel );

        // create subpanel to be display selection menu for each phase
		graphConfigPanel = new JPanel();
		// A vertical box layout stacks the GraphConfig rows one under another, in the same order
		// as the controller's phase list.
		graphConfigPanel.setLayout(new BoxLayout(graphConfigPanel, BoxLayout.Y_AXIS));
		// add the display panels to the coordinate pane
		graphContentSubPanel.add( graphConfigPanel );
    }

	/**
	 * Declared final because the constructor calls it, so a subclass cannot override it and run
	 * against a half-built panel. Column widths are fixed: "Phase" and Graphs 1 to 3 are 120 px
	 * wide, with a 10 px rigid gap after each of Graphs 1 to 3, and Graph 4 is only 60 px because
	 * nothing follows it.
	 */
	public final void addTitle(JPanel panel) {
		JPanel titlePane = new JPanel();
		Dimension selectSize = new Dimension(120,35);
		Dimension selectNameSize = new Dimension(120,35);
		Dimension selectNameSize2 = new Dimension(60,35);
		Font psLabelFontBold = new Font("SansSerif", Font.BOLD, 13);
		JLabel phaseLabel = new JLabel("Phase");
		phaseLabel.setFont(psLabelFontBold);
		phaseLabel.setPreferredSize(selectSize);
		titlePane.add( phaseLabel );
		JLabel graph1Label = new JLabel("Graph 1");
		graph1Label.setFont(psLabelFontBold);
		graph1Label.setPreferredSize(selectNameSize);
		titlePane.add( graph1Label );
		Dimension selectSpace = new Dimension(10,30);
		titlePane.add( Box.createRigidArea(selectSpace) );
		JLabel graph2Label = new JLabel("Graph 2");
		graph2Label.setFont(psLabelFontBold);
		graph2Label.setPreferredSize(selectNameSize);
		titlePane.add( graph2Label );
		titlePane.add( Box.createRigidArea(selectSpace) );
		JLabel graph3Label = new JLabel("Graph 3");
		graph3Label.setFont(psLabelFontBold);
		graph3Label.setPreferredSize(selectNameSize);
		titlePane.add( graph3Label );
		titlePane.add( Box.createRigidArea(selectSpace) );
		JLabel graph4Label = new JLabel("Graph 4");
		graph4Label.setFont(psLabelFontBold);
		graph4Label.setPreferredSize(selectNameSize2);
		titlePane.add( graph4Label );

		panel.add( titlePane );
	}

	public void updatePanel(){
		// Existing rows are cleared first; without this, every selection of the tab would append
		// another full set of rows.
		graphConfigPanel.removeAll();

		ArrayList<Phase> phasesList = controller.getPhasesList();
		// A fresh GraphConfig is made per phase with the shared controller, so an empty phase list
		// leaves only the heading row.
		for (int i=0;i<phasesList.size();i++){
			GraphConfig graphConfig = new GraphConfig(controller, phasesList.get(i));
			graphConfigPanel.add(graphConfig);
		}
	}

}
