/*
 * Builds one row of the pulse setup for a single Phase: a name label, port and pin combo boxes for
 * the active and reactive pulse outputs, and an enable checkbox. The constructor fills the combo
 * boxes from the controller's GPIO port and pin lists and preselects the values stored in the
 * phase. After that, the panel listens to its own widgets and writes each change straight back
 * into the same Phase object, so that Phase is the state shared with whoever created the row. The
 * checkbox switches all four combo boxes on or off, and owners may call the disable methods after
 * construction to grey out parts of the row.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PulseSelectPanel extends JPanel implements ActionListener
{
	/**
	 * Holds the Phase passed in, so every edit made through this row lands on the caller's object.
	 */
	private final Phase				  phase;
	private final Controller		       controller;
	private final JLabel			phaseNameLabel;
	private final JComboBox			  actPortComboBox;
	private final JComboBox			   actPinComboBox;
	private final JComboBox		     reactPortComboBox;
	private final JComboBox		      reactPinComboBox;
	private final JCheckBox			    enableButton;
	
	public PulseSelectPanel(Phase phase, Controller controller)
	{
		this.phase = phase;
		this.controller = controller;
		
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		this.add(Box.createHorizontalGlue());
		
		// Fixed parameters
		Font panelFont = new Font("SansSerif",Font.PLAIN,15);
		Dimension comboBoxSize = new Dimension(125,30);
		Dimension pinComboBoxSize = new Dimension(98,30);
		Dimension labelSize = new Dimension(80,35);
		
		// ** Create sub-panel components		
		// label describing phase this panel is associated with
		phaseNameLabel = new JLabel(phase.getName());
		phaseNameLabel.setPreferredSize(labelSize);
		phaseNameLabel.setFont(panelFont);
		this.add(phaseNameLabel);
	
		// add pseudopanel for nice grid-like spacing
		JPanel pseudoPanel = new JPanel();
		pseudoPanel.setPreferredSize(new Dimension(20,30));
		this.add(pseudoPanel);
		
		// Voltage (in pulse) => Active Power 
		actPortComboBox = new JComboBox(this.controller.getGpioPorts());
		actPortComboBox.setPreferredSize(comboBoxSize);
		// An empty stored port means none is chosen yet; index -1 shows a blank box instead of
		// Swing's default of the first entry. A stored value that is not in the list leaves the
		// first port selected, because a non-editable JComboBox ignores unknown items.
		if (this.phase.getActivePort().equals(""))
		{
			actPortComboBox.setSelectedIndex(-1);
		}
		else
		{
			actPortComboBox.setSelectedItem(this.phase.getActivePort());
		}
		// The listener is added only after the preselection, so setting the initial value fires no
		// event into actionPerformed and does not write the same value back into the phase.
		actPortComboBox.addActionListener(this);
		this.add(actPortComboBox);
		
		JPanel tinyPseudoPanel1 = new JPanel();
		tinyPseudoPanel1.setPreferredSize(new Dimension(2,30));
		this.add(tinyPseudoPanel1);
		
		actPinComboBox = new JComboBox(this.controller.getGpioPins());
		actPinComboBox.setPreferredSize(pinComboBoxSize);
		if (this.phase.getActivePin().equals(""))
		{
			actPinComboBox.setSelectedIndex(-1);
		}
		else
		{
			actPinComboBox.setSelectedItem(this.phase.getActivePin());
		}
		actPinComboBox.addActionListener(this);
		this.add(actPinComboBox);
		JPanel pseudoPanel2 = new JPanel();
		pseudoPanel2.setPreferredSize(new Dimension(25,30));
	    this.add(pseudoPanel2);
		
		// Current (in pulse) => Reactive Power 
		reactPortComboBox = new JComboBox(this.controller.getGpioPorts());
		reactPortComboBox.setPreferredSize(comboBoxSize);
		if (this.phase.getReactivePort().equals(""))
		{
			reactPortComboBox.setSelectedIndex(-1);
		}
		else
		{
			reactPortComboBox.setSelectedItem(this.phase.getReactivePort());
		}
		reactPortComboBox.addActionListener(this);
		this.add(reactPortComboBox);
		
		JPanel tinyPseudoPanel2 = new JPanel();
		tinyPseudoPanel2.setPreferredSize(new Dimension(2,30));
		this.add(tinyPseudoPanel2);
		
		reactPinComboBox = new JComboBox(this.controller.getGpioPins());
		reactPinComboBox.setPreferredSize(pinComboBoxSize);
		if (this.phase.getReactivePin().equals(""))
		{
			reactPinComboBox.setSelectedIndex(-1);
		}
		else
		{
			reactPinComboBox.setSelectedItem(this.phase.getReactivePin());
		}
		reactPinComboBox.addActionListener(this);
		this.add(reactPinComboBox);
		JPanel pseudoPanel3 = new JPanel();
		pseudoPanel3.setPreferredSize(new Dimension(40,30));
	    this.add(pseudoPanel3);

	    // Enable button
	    enableButton = new JCheckBox();
	    enableButton.setSelected(this.phase.isPulseEnable());
	    enableButton.addActionListener(this);
	    this.add(enableButton);
	    
	    // A phase whose pulse is off starts with all four boxes disabled. The checkbox stays
	    // usable so the user can switch the pulse on.
	    if (!this.phase.isPulseEnable())
	    {
	    	actPortComboBox.setEnabled(false);
	    	actPinComboBox.setEnabled(false);
	    	reactPortComboBox.setEnabled(false);
	    	reactPinComboBox.setEnabled(false);
	    }
	}
	
	/**
	 * Greys out only the checkbox; the combo boxes keep whatever state the constructor gave them.
	 */
	public void disableEnableButton()
	{
		enableButton.setEnabled(false);
	}
	
	/**
	 * Only the active port and pin boxes are affected. Toggling the checkbox later runs
	 * actionPerformed, which sets all four boxes to match it, including these.
	 */
	public void disableActiveButtons()
	{
		actPortComboBox.setEnabled(false);
    	actPinComboBox.setEnabled(false);
	}
	
	public void disableReactiveButtons()
	{
		reactPortComboBox.setEnabled(false);
    	reactPinComboBox.setEnabled(false);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The source is compared by identity to pick which Phase field to update. Each value is
		// stored as the item's toString text, the same form the constructor passes to
		// setSelectedItem when it rebuilds the row.
		if (e.getSource() == actPortComboBox)
		{
			phase.setActivePort(actPortComboBox.getSelectedItem().toString());
		}
		else if (e.getSource() == actPinComboBox)
		{
			phase.setActivePin(actPinComboBox.getSelectedItem().toString());
		}
		else if (e.getSource() == reactPortComboBox)
		{
			phase.setReactivePort(reactPortComboBox.getSelectedItem().toString());
		}
		else if (e.getSource() == reactPinComboBox)
		{
			phase.setReactivePin(reactPinComboBox.getSelectedItem().toString());
		}
		else if (e.getSource() == enableButton)
		{
			// The checkbox state goes into the phase and onto all four boxes. Unticking it, for
			// example, disables both port and both pin selectors at once.
			boolean isEnabled = enableButton.isSelected();
			phase.setPulseEnable(isEnabled);
			
			actPortComboBox.setEnabled(isEnabled);
			actPinComboBox.setEnabled(isEnabled);
			reactPortComboBox.setEnabled(isEnabled);
			reactPinComboBox.setEnabled(isEnabled);
		}
	}	
}
