/*
 * Shows one phase as a single horizontal row of three combo boxes (name, voltage channel and
 * current channel) plus a "total" checkbox, all bound to one Phase object. The constructor fills
 * each box from the controller's lists and preselects the phase's current value. A user change is
 * written straight back into the Phase. Toggling the checkbox also updates the controller's count
 * of aggregated phases.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class PhasePanel extends JPanel implements ActionListener {

	// ************************************************************************
	// private variables
	// ************************************************************************
	private final Phase phase;
	private final Controller controller; // controller object

	/**
	 * Each combo box is created with the full list of choices from the controller, so a row can
	 * pick any name or channel the controller offers.
	 */
	private final JComboBox phaseNameComboBox; //  combobox for the phase name
	private final JComboBox voltageChanComboBox; // combobox for the voltage channel
	private final JComboBox currentChanComboBox; // combobox for the current channel
	private final JCheckBox totalButton; // button to decide if panel is to be added to result total



	// ************************************************************************
	// public constructor and methods
	// ************************************************************************

	public PhasePanel( Phase phase, Controller controller ) {
		super();

		//phase
		this.phase = phase;

		//controller
		this.controller = controller;

		//phase panel
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Leading glue absorbs any spare width at the left, so the row's fixed-size controls stay
		// packed together.
		this.add( Box.createHorizontalGlue() );   //  adjust spacing between components

		Font selectFont = new Font("SansSerif", Font.PLAIN, 15); // font
		Dimension selectSize =new Dimension(150,30);
		
		phaseNameComboBox = new JComboBox( controller.getPhaseNames() );
		phaseNameComboBox.setPreferredSize( selectSize );
		// An empty name means the phase is not yet set, so index -1 shows a blank box instead of
		// defaulting to the first choice.
		if( phase.getName().equals("")) phaseNameComboBox.setSelectedIndex( -1 );
		else 							phaseNameComboBox .setSelectedItem( phase.getName() );
		// The listener is attached only after the initial selection, so preselecting the stored
		// value does not fire an event that writes it back into the phase.
		phaseNameComboBox.addActionListener(this);
		this.add( phaseNameComboBox );
		
		JPanel filler = new JPanel();
		filler.setPreferredSize( new Dimension(20,30) );
		this.add(filler);
		
		voltageChanComboBox = new JComboBox( controller.getVoltageSensorChannels() );
		voltageChanComboBox.setPreferredSize( selectSize );
		// The same blank-when-empty rule applies to the voltage channel and, below, to the current
		// channel.
		if( phase.getVoltageChannel().equals("")) voltageChanComboBox.setSelectedIndex( -1 );
		else 											voltageChanComboBox.setSelectedItem( phase.getVoltageChannel() );
		voltageChanComboBox.addActionListener(this);
		this.add( voltageChanComboBox );		
		filler = new JPanel();
		filler.setPreferredSize( new Dimension(25,30) );
		this.add(filler);
		currentChanComboBox = new JComboBox( controller.getCurrentSensorChannels() );
		currentChanComboBox.setPreferredSize( selectSize );
		if( phase.getCurrentChannel().equals("")) currentChanComboBox.setSelectedIndex( -1 );
		else 											currentChanComboBox.setSelectedItem( phase.getCurrentChannel() );
		currentChanComboBox.addActionListener(this);
		this.add( currentChanComboBox );
		
		filler = new JPanel();
		filler.setPreferredSize( new Dimension(50,30) );
		this.add(filler);		
		totalButton = new JCheckBox();
		// The stored flag is set before the listener is added, so building the row never changes
		// the controller's aggregated-phase count.
		totalButton.setSelected( phase.isAggregated() );
		totalButton.addActionListener( this );
		this.add(totalButton);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each event is routed by its source, and only the property that matches the control that
		// changed is updated.
		if( e.getSource() == phaseNameComboBox ) {
			// The selected item is stored as a string, so the phase holds the text shown in the
			// box.
			phase.setName( phaseNameComboBox.getSelectedItem().toString() );
		} else if( e.getSource() == voltageChanComboBox ) {
			phase.setVoltageChannel( voltageChanComboBox.getSelectedItem().toString() );
		} else if( e.getSource() == currentChanComboBox ) {
			phase.setCurrentChannel( currentChanComboBox.getSelectedItem().toString() );
		} else if( e.getSource() == totalButton ) {
			phase.setAggregated( totalButton.isSelected() );
			// The count moves by one on every toggle, so it stays equal to the number of
			// aggregated phases only if every flag change goes through this checkbox.
			if( totalButton.isSelected() ) 	controller.incPhasesTotaled();
			else 							controller.decPhasesTotaled();
		}
	}

}
