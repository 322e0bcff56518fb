package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.EnergyMeasurement.ResultSupport;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Type      : Java Source File <<>>
 * File Name : PulseConfigPanel.java - JPanel
 *
 * Description: Pulse Configuration Panel- used to configure energy pulse and hardware 
 * 				connections with microcontroller development board.
 *
 */
public class PulseConfigPanel extends JPanel implements ActionListener
{	
	/**
	 * Rows of PulseSelectPanel are rebuilt in updatePanel each time the controller refreshes this
	 * panel.
	 */
	private static final long serialVersionUID = 1L;
	private Controller controller;
	private JPanel pulseConfigPanel; 	// Pulse config panel
	private JPanel pulseSelComboBoxesPanel;	// part of pulseConfigPanel: 
											// contains combo boxes for selecting pulse pairs
	
	private JLabel phaseNameLabel;				// "phase name"
	private JLabel activePulseLabel;	// "active pulse"
	private JLabel reactivePulseLabel; 	// "reactive pulse"
	private JLabel enableLabel; 			// "enable"
	
	/************************
	 * PUBLIC METHOD(Constructor) 
	 ****************************/
	public PulseConfigPanel(Controller controller)
	{		
		Font labelFont = new Font("SansSerif",Font.BOLD,13);
		Dimension mainLabelSize = new Dimension(200,30);
		Dimension subLabelSize = new Dimension(150,30);
		Dimension pulseChLabelSize = new Dimension(120,30);
		
		this.controller = controller;
		
		// Set layout for MainPanel: PulseConfigPanel
		this.setLayout(new FlowLayout(FlowLayout.LEADING,0,12)); 
		
		// ** Pulse config panel
		pulseConfigPanel = new JPanel();
		pulseConfigPanel.setLayout(new FlowLayout(FlowLayout.LEADING,5,6));
		pulseConfigPanel.setPreferredSize(new Dimension(700,350));
		pulseConfigPanel.setBorder
			(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),"Pulse Configuration"));
		// create labels for main panel (phase, active, reactive, enable) 
			// phase
		phaseNameLabel = new JLabel("Phase Name");
		phaseNameLabel.setPreferredSize(pulseChLabelSize);
		phaseNameLabel.setFont(labelFont);
		pulseConfigPanel.add(phaseNameLabel);
		// Empty fixed-size spacer panels pad the header row so each label sits over its column in
		// the PulseSelectPanel rows below.
		JPanel pseudoPanel = new JPanel();
		pseudoPanel.setPreferredSize(new Dimension(45,30));
		pulseConfigPanel.add(pseudoPanel);
		// active
		activePulseLabel = new JLabel("Active Port/Pin");
		activePulseLabel.setPreferredSize(pulseChLabelSize);
		activePulseLabel.setFont(labelFont);
		pulseConfigPanel.add(activePulseLabel);
		JPanel pseudoPanel1 = new JPanel();
		pseudoPanel1.setPreferredSize(new Dimension(115,30));
		pulseConfigPanel.add(pseudoPanel1);	
		// reactive
		reactivePulseLabel = new JLabel("Reactive Port/Pin");
		reactivePulseLabel.setPreferredSize(pulseChLabelSize);
		reactivePulseLabel.setFont(labelFont);
		pulseConfigPanel.add(reactivePulseLabel);
		JPanel pseudoPanel2 = new JPanel();
		pseudoPanel2.setPreferredSize(new Dimension(50,30));
		pulseConfigPanel.add(pseudoPanel2);
		// create label for "enable" column
		Dimension enableLabelSize = new Dimension(50,30);
		enableLabel = new JLabel("Enable");
		enableLabel.setPreferredSize(enableLabelSize);
		enableLabel.setFont(labelFont);
		pulseConfigPanel.add(enableLabel);

		// add pulseSelComboBoxesPanel
		//     NOTE: JPanel defined at top as class variable
		pulseSelComboBoxesPanel = new JPanel();
		// One PulseSelectPanel row per phase, stacked top to bottom in the order updatePanel adds
		// them.
		pulseSelComboBoxesPanel.setLayout(new BoxLayout(pulseSelComboBoxesPanel, BoxLayout.PAGE_AXIS)); // PAGE_AXIS
		pulseConfigPanel.add(pulseSelComboBoxesPanel);
		// add sub-panels to main
		this.add(pulseConfigPanel);
	}
	/***********************************************
	 * PUBLIC METHOD: updatePanel
	 *   => used by Controller to update PulseConfigPanel
	 ************************************************/
	public final void updatePanel()
	{
		// Repopulate pulseSelComboBoxesPanel based on # of defined phases
		pulseSelComboBoxesPanel.removeAll();		
		// Rebuilds every row from the controller's current phases, so repeated calls do not
		// duplicate rows; phasesSize must not exceed the list's size or get(i) throws.
		int phasesSize = this.controller.getPhasesSize();
		ArrayList<Phase> phasesList = this.controller.getPhasesList();
		ResultSupport resultSupport = this.controller.getResultSupport();
		
		boolean isAnyEnergyResultEnabled = (resultSupport.isActiveEnergy() || 
							    resultSupport.isReactiveEnergy());
		
		for (int i = 0; i < phasesSize; i++)
		{
			// With neither active nor reactive energy enabled, pulse output is switched off in the
			// phase itself before its row is built, so the row's constructor sees it disabled and
			// greys out all four combo boxes.
			if (!isAnyEnergyResultEnabled)
			{
				phasesList.get(i).setPulseEnable(false);
			}
			
			PulseSelectPanel psp = new PulseSelectPanel(phasesList.get(i), controller);
			pulseSelComboBoxesPanel.add(psp);
			
			if (!isAnyEnergyResultEnabled)
			{
				psp.disableEnableButton();
			}
			else
			{
				// With at least one energy result on, the checkbox stays usable and only the combo
				// boxes for the result that is off are greyed out.
				if (!resultSupport.isActiveEnergy())
				{
					psp.disableActiveButtons();
				}
				
				if (!resultSupport.isReactiveEnergy())
				{
					psp.disableReactiveButtons();
				}
			}
		}
		
		// The total phase, when present, is always the last row; it gets the same forced disable
		// but no per-result greying of its combo boxes.
		Phase totalPhase = this.controller.getTotalPhase();
		if (totalPhase != null)
		{
			if (!isAnyEnergyResultEnabled)
			{
				totalPhase.setPulseEnable(false);
			}
			PulseSelectPanel pulseSelectPanel = new PulseSelectPanel(totalPhase, controller);
			pulseSelComboBoxesPanel.add(pulseSelectPanel);
			if (!isAnyEnergyResultEnabled)
			{
				pulseSelectPanel.disableEnableButton();
			}
		}			
	}
	
	/*******************************
	 *  PRIVATE METHOD: updateComboBox(c,s)
	 *        c => combo box to update
	 *        s => text to replace
	 *******************************/
	private void updateComboBox(JComboBox c, String[] s)
	{
		Dimension comboSize = new Dimension(15,30);
		// The listener is detached while the model is swapped so the new model's selection does
		// not reach actionPerformed, then reattached.
		c.removeActionListener(this);
		c.setModel(new DefaultComboBoxModel(s));
		c.repaint();
		c.addActionListener(this);
	}	
	/*******************************
	 *  PRIVATE METHOD: updateParams()
	 *******************************/
	private void updateParams(){}
	
 	/***************************
	 * PUBLIC METHOD: removeNotify() 
	 *        called once panel is removed from view
	 *****************************/
	public void removeNotify()
	{
		super.removeNotify();
	}
	
	/***************************
	 *  PUBLIC METHOD: actionPerformed()
	 ***************************/
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		// set cursor to wait 
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		
		// reset cursor default
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
