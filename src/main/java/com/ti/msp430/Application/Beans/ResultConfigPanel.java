/*
 * Builds a panel where the user picks which measurement results to compute, sees an estimated CPU
 * load for that choice, and saves it. The constructor reads each result's starting state from the
 * controller's ResultSupport. Through addResultPanel it records each state in resultSelectMap and
 * registers this panel as the listener on every checkbox and button. actionPerformed keeps
 * resultSelectMap in step with the checkboxes, then calls updateCpuLoad, which passes the whole
 * map to the CpuBenchmark and shows the estimate. Save asks ResultSupport to validate the map and
 * saves it only when no errors come back. The CPU load text stays empty until updatePanel or a
 * selection change first calls updateCpuLoad.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.CpuBenchmark;
import com.ti.msp430.Application.EnergyMeasurement.ResultSupport;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Type      : Java Source File <<>>
 * File Name : ResultConfigPanel.java - JPanel
 *
 * Description: Panel for result configuration
 *
 */
public class ResultConfigPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the CpuBenchmark, the ResultSupport and the clock frequency shown in mclkLabel.
	 */
	private final Controller controller;
	private final JPanel resultConfigPanel;
	private final JPanel leftPanel;
	private final JPanel rightPanel;
	
	//Measurement Result CheckBoxes
	private final ResultCheckBox vrmsButton;                //RMS voltage
	private final ResultCheckBox irmsButton;                //RMS current
	private final ResultCheckBox vPeakButton;               //peak voltage
	private final ResultCheckBox iPeakButton;               //peak current
	private final ResultCheckBox powerFactorButton;         //power factor
	private final ResultCheckBox freqButton;                //frequency
	private final ResultCheckBox activePowerButton;         //active power
	private final ResultCheckBox reactivePowerButton;       //reactive power
	private final ResultCheckBox apparentPowerButton;       //apparent power
	private final ResultCheckBox activeEnergyButton;        //active energy
	private final ResultCheckBox reactiveEnergyButton;      //reactive energy
	private final ResultCheckBox apparentEnergyButton;      //apparent energy
	
	//All Result CheckBoxes
	private final ArrayList<ResultCheckBox> resultButtonList; 
	
	//Action Buttons
	private final JButton selectAllButton;
	private final JButton deselectAllButton;
	private final JButton validateButton;
	
	//local CpuLoad variables
	private final JLabel cpuLoadLabel;
	private final JLabel mclkLabel;
	/**
	 * Fetched once in the constructor, and every CPU load update after that uses it.
	 */
	private CpuBenchmark benchmark;
	private CpuBandwidthPanel cpuBandwidthPanel;
	
	//Selection state of every result, keyed by result name
	private TreeMap<String, Boolean> resultSelectMap;
	

	/******************************
	 *  PUBLIC METHOD: Constructor
	 ******************************/
	public ResultConfigPanel(Controller controller)
	{
		this.controller = controller;
		benchmark = controller.getCpuBenchmark();
		
		//map to hold results selection
		resultSelectMap = new TreeMap<String, Boolean>();

		//makes a vertical box
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		this.add(Box.createHorizontalGlue());
		
		//creates resultConfigPanel
		resultConfigPanel = new JPanel();
		resultConfigPanel.setLayout(new BoxLayout(resultConfigPanel,BoxLayout.Y_AXIS));
		// Fixed preferred size for the inner panel that holds the left and right halves side by
		// side.
		resultConfigPanel.setPreferredSize(new Dimension(700,350));
		JPanel tempPanel0= new JPanel();
		tempPanel0.setLayout(new BoxLayout(tempPanel0,BoxLayout.X_AXIS));

		//creates a list that holds all the result buttons
		resultButtonList = new ArrayList<ResultCheckBox>();

		//gets the result support object from the controller
		ResultSupport resultSupport = this.controller.getResultSupport();	

		//defines a JPanel holding all the result check boxes
		leftPanel = new JPanel();
		leftPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),"Result Configuration"));
		leftPanel.setLayout(new BoxLayout(leftPanel,BoxLayout.Y_AXIS));
		
		// Creates a checkbox (toggle button) for every result option
		vrmsButton = new ResultCheckBox("VRMS");
		// Each name is both the row label and the key in resultSelectMap. actionPerformed repeats
		// these exact strings as literals, so a rename must change both places or the map gains a
		// second, stale key.
		irmsButton = new ResultCheckBox("IRMS");
		vPeakButton = new ResultCheckBox("V Peak");
		iPeakButton = new ResultCheckBox("I Peak");
		powerFactorButton = new ResultCheckBox("Power Factor");
		freqButton = new ResultCheckBox("Frequency");
		activePowerButton = new ResultCheckBox("Active Power");
		reactivePowerButton = new ResultCheckBox("Reactive Power");
		apparentPowerButton = new ResultCheckBox("Apparent Power");
		activeEnergyButton = new ResultCheckBox("Active Energy");
		reactiveEnergyButton = new ResultCheckBox("Reactive Energy");
		apparentEnergyButton = new ResultCheckBox("Apparent Energy");
		
		// Initial selection states from ResultSupport Class 
		addResultPanel(leftPanel, vrmsButton, resultSupport.isVrms());
		addResultPanel(leftPanel, irmsButton, resultSupport.isIrms());
		addResultPanel(leftPanel, vPeakButton, resultSupport.isvPeak());
		addResultPanel(leftPanel, iPeakButton, resultSupport.isiPeak()); 
		addResultPanel(leftPanel, powerFactorButton, resultSupport.isPowerFactor());
		addResultPanel(leftPanel, freqButton, resultSupport.isFrequency());
		addResultPanel(leftPanel, activePowerButton, resultSupport.isActivePower());
		addResultPanel(leftPanel, reactivePowerButton, resultSupport.isReactivePower());
		addResultPanel(leftPanel, apparentPowerButton, resultSupport.isApparentPower());
		addResultPanel(leftPanel, activeEnergyButton, resultSupport.isActiveEnergy());
		addResultPanel(leftPanel, reactiveEnergyButton, resultSupport.isReactiveEnergy());
		addResultPanel(leftPanel, apparentEnergyButton, resultSupport.isApparentEnergy());

		// Glue takes up the spare height, so the button row sits at the bottom of leftPanel under
		// the checkbox rows.
		leftPanel.add(Box.createVerticalGlue());
		
		JPanel tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
		leftPanel.add(tempPanel);
		// Creates buttons for "Select All", "Deselect All", "Save"
		Dimension resultButtonSize = new Dimension(150,42);
		selectAllButton = new JButton("Select All");
		selectAllButton.setEnabled(true);
		selectAllButton.setPreferredSize(resultButtonSize);
		selectAllButton.addActionListener(this);
		tempPanel.add(selectAllButton);
		
		deselectAllButton = new JButton("Deselect All");
		deselectAllButton.setEnabled(true);
		deselectAllButton.setPreferredSize(resultButtonSize);
		deselectAllButton.addActionListener(this);
		tempPanel.add(deselectAllButton);
		
		// The Save button is the validateButton branch in actionPerformed: it validates first and
		// saves only on success.
		validateButton = new JButton("Save");
		validateButton.setEnabled(true);
		validateButton.setPreferredSize(resultButtonSize);
		validateButton.addActionListener(this);
		tempPanel.add(validateButton);

		// CPU bandwidth panel
		rightPanel = new JPanel();
		rightPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),"Estimated CPU Bandwidth (Library Only)"));
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

		// Starts at 0.00 and is replaced on the first updateCpuLoad call.
		cpuBandwidthPanel = new CpuBandwidthPanel(0.00);
		rightPanel.add(cpuBandwidthPanel);
		
		Dimension labelSize = new Dimension(180,35);
		Font labelFont = new Font("SansSerif", Font.BOLD, 25);
		// Left empty here, because no load has been computed until updateCpuLoad runs.
		cpuLoadLabel = new JLabel("", SwingConstants.CENTER);
		cpuLoadLabel.setPreferredSize(labelSize);
		cpuLoadLabel.setFont(labelFont);
		rightPanel.add(cpuLoadLabel);
		
		// Read once for the first display; updateCpuLoad rebuilds this text on every call, so a
		// later frequency change appears after the next update.
		String mclkString = "@ MCLK = " + this.controller.getSelSmclkFreq() + " Hz";		
		labelFont = new Font("SansSerif", Font.PLAIN, 20);
		mclkLabel = new JLabel(mclkString);
		mclkLabel.setPreferredSize(labelSize);
		mclkLabel.setFont(labelFont);
		rightPanel.add(mclkLabel);

		tempPanel0.add(leftPanel);
		tempPanel0.add(Box.createVerticalGlue());
		tempPanel0.add(rightPanel);
		
		resultConfigPanel.add(tempPanel0);
		
		this.add(resultConfigPanel);
		this.add(Box.createHorizontalGlue());
	}
	
	/******************************
	 *  PRIVATE METHOD: updateCpuLoad
	 ******************************/
	private void updateCpuLoad()
	{
		// The benchmark gets the full map, with selected and unselected names alike, and the label
		// below shows the returned value as a percentage.
		double cpuLoad = benchmark.getCpuLoad(resultSelectMap);
		cpuBandwidthPanel.setCpuLoad(cpuLoad);
		// Two fixed decimals, for example 12.3456 gives "CPU Load = 12.35 %" and 5 gives "CPU Load
		// = 5.00 %".
		DecimalFormat df = new DecimalFormat("0.00");
		String cpuLoadString = df.format(cpuLoad);
		String labelString = "CPU Load = " + cpuLoadString + " %";
		cpuLoadLabel.setText(labelString);
		
		// The frequency is read again from the controller each time, so the label tracks the
		// controller's current selection.
		String mclkString = "@ MCLK = " + controller.getSelSmclkFreq() + " Hz";		
		mclkLabel.setText(mclkString);
	}
	
	/**
	 * Adds one row with the checkbox's name as a label and the checkbox pushed to the right. It
	 * sets the initial state and makes this panel the listener. It then registers the box in
	 * resultButtonList and resultSelectMap, which must both be created before the first call.
	 */
	private void addResultPanel(JPanel resultContainer, ResultCheckBox resultButton, boolean isSelected)
	{
		JPanel tempResultPanel = new JPanel();
		resultContainer.add(tempResultPanel);
		tempResultPanel.setLayout(new BoxLayout(tempResultPanel, BoxLayout.X_AXIS));
		
		// The label text comes from getName, which is the name passed to the ResultCheckBox
		// constructor.
		tempResultPanel.add(new JLabel(resultButton.getName()));
		tempResultPanel.add(Box.createHorizontalGlue());
		
		resultButton.setSelected(isSelected);
		// One actionPerformed handles every checkbox and tells them apart by event source, so each
		// box must also be a field compared there.
		resultButton.addActionListener(this);
		tempResultPanel.add(resultButton);
		resultButtonList.add(resultButton);
		
		// Keyed by name, so two checkboxes sharing a name would share one map entry and the later
		// call's state would win.
		resultSelectMap.put(resultButton.getName(), isSelected);
	}
	
	/******************************************
	 *  PUBLIC METHOD: updatePanel()
	 *******************************************/
	public final void updatePanel()
	{
		// Public hook for callers to refresh the load estimate and frequency text, for example
		// after the controller's clock setting changes.
		updateCpuLoad();
	}
	
	/***************************
	 * PUBLIC METHOD: removeNotify() 
	 *****************************/
	public void removeNotify()
	{
		// Only delegates to JPanel; no extra cleanup happens here.
		super.removeNotify();
	}

	/***************************
	 *  PUBLIC METHOD: actionPerformed()
	 ***************************/
	public void actionPerformed(ActionEvent evnt)
	{	  
		// The wait cursor covers the whole handling, including the benchmark call and validation,
		// and is reset at the end of the method.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));		
		
		// Select All sets every checkbox and its map entry to true, then recomputes the load once
		// rather than once per box.
		if (evnt.getSource() == selectAllButton)
		{
			for (int i = 0; i < resultButtonList.size(); i++)
			{
				// Calling setSelected in code does not fire an ActionEvent, so the map must be
				// written here directly instead of through the per-checkbox branches.
				resultButtonList.get(i).setSelected(true);				
				String name = resultButtonList.get(i).getName();
				resultSelectMap.put(name, true);
			}
			updateCpuLoad();
		}
		else if (evnt.getSource() == deselectAllButton)
		{
			// Mirror of Select All with false, giving an all-unselected map to the benchmark and
			// to a later Save.
			for (int i = 0; i < resultButtonList.size(); i++)
			{
				resultButtonList.get(i).setSelected(false);
				String name = resultButtonList.get(i).getName();
				resultSelectMap.put(name, false);
			}
			updateCpuLoad();
		}
		else if (evnt.getSource() == vrmsButton)
		{
			// This key must match the name "VRMS" given in the constructor.
			resultSelectMap.put("VRMS", vrmsButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == irmsButton)
		{
			resultSelectMap.put("IRMS", irmsButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == vPeakButton)
		{
			resultSelectMap.put("V Peak", vPeakButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == iPeakButton)
		{
			resultSelectMap.put("I Peak", iPeakButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == powerFactorButton)
		{
			resultSelectMap.put("Power Factor", powerFactorButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == freqButton)
		{
			resultSelectMap.put("Frequency", freqButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == activePowerButton)
		{
			resultSelectMap.put("Active Power", activePowerButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == reactivePowerButton)
		{
			resultSelectMap.put("Reactive Power", reactivePowerButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == apparentPowerButton)
		{
			resultSelectMap.put("Apparent Power", apparentPowerButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == activeEnergyButton)
		{
			resultSelectMap.put("Active Energy", activeEnergyButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == reactiveEnergyButton)
		{
			resultSelectMap.put("Reactive Energy", reactiveEnergyButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == apparentEnergyButton)
		{
			resultSelectMap.put("Apparent Energy", apparentEnergyButton.isSelected());
			updateCpuLoad();
		}
		else if (evnt.getSource() == validateButton)
		{
			// Fetched again from the controller at save time rather than reusing the one seen
			// during construction.
			ResultSupport resultSupport = controller.getResultSupport();
			// An empty error list means the selection is accepted. Any entries block the save, and
			// resultSelectMap and the checkboxes keep their current state.
			ArrayList<String> errors = resultSupport.validate(resultSelectMap);
			if (errors.isEmpty())
			{
				resultSupport.save(resultSelectMap);
				StaticInfo.info("Result Configuration Saved.");
			}
			else
			{
				// errors is not empty in this branch, so index 0 exists. The loop joins the rest
				// with newlines, so ["A", "B"] becomes "A\nB".
				String errorMessage = errors.get(0);
				for (int i = 1; i < errors.size(); i++)
				{
					errorMessage = errorMessage.concat("\n" + errors.get(i));
				}
				StaticInfo.error(errorMessage);
			}
		}

		// Restored after every branch, including events from sources that match none of the
		// comparisons above.
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
