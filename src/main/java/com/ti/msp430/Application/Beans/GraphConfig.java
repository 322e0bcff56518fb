/*
 * Builds one horizontal row for a phase: its name plus four combo boxes, each choosing which entry
 * of the controller's result support list is graphed in one of four slots. The constructor
 * preselects each box from the GraphingConfig obtained from the phase, then registers this panel
 * as the boxes' listener. actionPerformed writes the chosen entry back into the matching slot of
 * that same GraphingConfig object.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.GraphingConfig;
import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GraphConfig extends JPanel implements ActionListener{

	// ************************************************************************
	// private variables
	// ************************************************************************
	String phaseName;
	JComboBox graph1Box;
	JComboBox graph2Box;
	JComboBox graph3Box;
	JComboBox graph4Box;
	GraphingConfig graphConfig;

	// ************************************************************************
	// public constructor and methods
	// ************************************************************************

	public GraphConfig( Controller controller, Phase phase ) {
		// phase name
		phaseName = phase.getName();
		// graphing config
		graphConfig = phase.getGraphConfig();

		// result support list
		ArrayList<String> selections = controller.getResultSupport().getSupportList();
		String [] items = new String[selections.size()];
		// The array is sized to the list, so toArray fills and returns it, giving all four boxes
		// the same choices in list order.
		items = selections.toArray(items);


		Dimension graphSelectSize = new Dimension(120,30); // size of the graph combo boxes
		Dimension graphSelectSpace = new Dimension(25,30);

		// Children are placed left to right in the order added: label, box 1, gap, box 2, gap, box
		// 3, gap, box 4.
		this.setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		// phase name
		Dimension phaseNameLabelSize = new Dimension(100, 35);
		JLabel phaseNameLabel = new JLabel( phase.getName() );
		phaseNameLabel.setPreferredSize(phaseNameLabelSize);
		this.add(phaseNameLabel);

		// graph 1
		this.graph1Box = new JComboBox(items);
		this.graph1Box.setPreferredSize(graphSelectSize);
		// An empty stored name means no graph is assigned, so index -1 leaves the box showing no
		// selection instead of defaulting to the first entry.
		if( graphConfig.getGraph1Name().equals("")) 	this.graph1Box.setSelectedIndex( -1 );
		else 											this.graph1Box.setSelectedItem( graphConfig.getGraph1Name() );
		// The listener is attached only after the initial selection, so preselecting from the
		// config does not fire actionPerformed and write the value back.
		this.graph1Box.addActionListener(this);
		this.add( graph1Box );
		// gap
		this.add( Box.createRigidArea(graphSelectSpace) );
		// graph 2
		this.graph2Box = new JComboBox(items);
		this.graph2Box.setPreferredSize(graphSelectSize);
		if( graphConfig.getGraph2Name().equals("")) 	this.graph2Box.setSelectedIndex( -1 );
		else 										this.graph2Box.setSelectedItem( graphConfig.getGraph2Name() );
		this.graph2Box.addActionListener(this);
		this.add( graph2Box );
		// gap
		this.add( Box.createRigidArea(graphSelectSpace) );
		// graph 3
		this.graph3Box = new JComboBox(items);
		this.graph3Box.setPreferredSize(graphSelectSize);
		if( graphConfig.getGraph3Name().equals("")) 	this.graph3Box.setSelectedIndex( -1 );
		else 											this.graph3Box.setSelectedItem( graphConfig.getGraph3Name() );
		this.graph3Box.addActionListener(this);
		this.add( graph3Box );
		// gap
		this.add( Box.createRigidArea(graphSelectSpace) );
		// graph 4
		this.graph4Box = new JComboBox(items);
		this.graph4Box.setPreferredSize(graphSelectSize);
		if( graphConfig.getGraph4Name().equals("")) 	this.graph4Box.setSelectedIndex( -1 );
		else 											this.graph4Box.setSelectedItem( graphConfig.getGraph4Name() );
		this.graph4Box.addActionListener(this);
		this.add( graph4Box );
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source is compared by identity to pick which of the four graph slots to
		// update.
		if( e.getSource() == graph1Box ) {
			graphConfig.setGraph1Name( graph1Box.getSelectedItem().toString() );
		} else if( e.getSource() == graph2Box ) {
			graphConfig.setGraph2Name( graph2Box.getSelectedItem().toString() );
		} else if( e.getSource() == graph3Box ) {
			graphConfig.setGraph3Name( graph3Box.getSelectedItem().toString() );
		} else if( e.getSource() == graph4Box ) {
			graphConfig.setGraph4Name( graph4Box.getSelectedItem().toString() );
		}
	}
}
