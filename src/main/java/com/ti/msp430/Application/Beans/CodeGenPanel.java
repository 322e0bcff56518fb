/*
 * Lays out two buttons in a centred row. One actionPerformed serves both buttons: it runs the
 * configuration check under a wait cursor, shows any error text in an error dialog, and only when
 * there is none opens the dialog for whichever button was pressed. validateConfig builds a new
 * ConfigValidation from the controller on every call and calls checkErrorStatus before reading any
 * of its flags.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.CodeGen.CodeProjectGenDialog;
import com.ti.msp430.Application.EnergyMeasurement.CodeGen.CodeProjectUpdateDialog;
import com.ti.msp430.Application.EnergyMeasurement.ConfigValidation;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Type      : Java Source File <<>>
 * File Name : CodeGenPanel.java - JPanel
 *
 * Description: Code Generation Panel- validates the configuration, then
 * 				generates a new code project or updates the user
 * 				configuration files of an existing one.
 *
 */
public class CodeGenPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Only used to build the ConfigValidation in validateConfig.
	 */
	private Controller controller;
	private JButton generateButton;		// "Generate Code Project"
	private JButton updateButton;		// "Update Code Project"

	/************************
	 * PUBLIC METHOD(Constructor) 
	 ****************************/
	public CodeGenPanel(Controller controller)
	{
		this.controller = controller;
		// Centred flow with a 20-pixel gap between the buttons and no vertical gap.
		this.setLayout(new FlowLayout(FlowLayout.CENTER,20,0));

		generateButton = new JButton("Generate Code Project");
		// Both buttons share this panel as listener, so actionPerformed tells them apart by the
		// event source.
		generateButton.addActionListener(this);
		this.add(generateButton);

		updateButton = new JButton("Update Code Project");
		updateButton.addActionListener(this);
		this.add(updateButton);
	}

	/***************************
	 *  PUBLIC METHOD: actionPerformed()
	 ***************************/
	public void actionPerformed(ActionEvent evnt)
	{
		// The wait cursor covers only the validation; the default cursor is back before any dialog
		// opens.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		String errorMessage = validateConfig();
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		// Any error blocks both actions. For example, a missing voltage sensor plus duplicate
		// phase names give two lines, and neither dialog is opened.
		if (!errorMessage.equals(""))
			StaticInfo.error(this, errorMessage);
		else if (evnt.getSource() == generateButton)
			new CodeProjectGenDialog();
		else if (evnt.getSource() == updateButton)
			new CodeProjectUpdateDialog();
	}

	/***************************
	 *  validateConfig(): runs the configuration validation on the controller
	 *  and returns its errors, one a line ("" when there is none)
	 ***************************/
	public String validateConfig()
	{
		ConfigValidation validation = new ConfigValidation(controller);
		validation.checkErrorStatus();

		// Each failed check appends its own newline-terminated line in this fixed order, so an
		// empty result means every check passed.
		String errorMessage = "";
		if (validation.isHardwareConnectionError())
			errorMessage += "Hardware connections have errors (see the Hardware Connections tab).\n";
		if (validation.isVoltageSensorError())
			errorMessage += "No voltage sensor is connected.\n";
		if (validation.isCurrentSensorError())
			errorMessage += "No current sensor is connected.\n";
		if (validation.isPhaseMissingNameError())
			errorMessage += "A phase has no name.\n";
		if (validation.isPhaseDuplicateNameError())
			errorMessage += "Two phases have the same name.\n";
		if (validation.isAdcVoltageChannelError())
			errorMessage += "A phase has no voltage channel.\n";
		if (validation.isAdcCurrentChannelError())
			errorMessage += "A phase has no current channel.\n";
		if (validation.isCpuLoadError())
			errorMessage += "The estimated CPU load is 100% or more.\n";
		if (validation.isResultSelectionError())
			errorMessage += "No result is selected and saved.\n";
		if (validation.isActivePhasePortPinError())
			errorMessage += "A pulse output has no active port/pin.\n";
		if (validation.isReactivePhasePortPinError())
			errorMessage += "A pulse output has no reactive port/pin.\n";
		if (validation.isPhaseDuplicatePortPinError())
			errorMessage += "Two pulse outputs use the same port/pin.\n";
		if (validation.isAdcChannelGainError())
			errorMessage += "An ADC channel gain EXCEEDS MAX INPUT.\n";
		return errorMessage;
	}
}
