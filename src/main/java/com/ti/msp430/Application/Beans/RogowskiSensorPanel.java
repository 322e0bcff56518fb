package com.ti.msp430.Application.Beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RogowskiSensorPanel extends JPanel implements ChangeListener {
    private JSpinner resolutionSpinner;
    private JSpinner rogowskiConstantSpinner;
    private JSpinner maxCurrentSpinner;
    private JFormattedTextField coilVoltageField;				// coil output voltage 
    private JFormattedTextField controllerVoltageField;		// maximum controller ADC input voltage
    
    private Controller controller;	// (parent) instance of the class that describes the microcontroller
    private Rogowski rogowski;		// instance of the class that describes the Rogowski coil sensor

	
	/*
	 * Setup the panel
	 * Populate Calculations
	 * Note: do an initial update, not want to wait for a spinner event to occur before we show results
	 */
	public RogowskiSensorPanel(Controller microcontroller, Rogowski rogowski) {
		this.rogowski = rogowski;
		this.controller = microcontroller;
		this.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 6));
		JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));  
		
        // Add sub boxes
        JPanel parametersSubPanel = new JPanel();
        parametersSubPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Parameters" ));
        parametersSubPanel.setLayout(new BoxLayout(parametersSubPanel, BoxLayout.Y_AXIS));  

        JPanel calculationsSubPanel = new JPanel();
        calculationsSubPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Calculations" ));
        calculationsSubPanel.setLayout(new BoxLayout(calculationsSubPanel, BoxLayout.Y_AXIS));  
                
        // Add controls
		// Create JSpinners
		// Parameters category
        SpinnerNumberModel resolutionSpinnerModel = new SpinnerNumberModel(rogowski.getResolution(), 0.01, null, 0.01 );
        resolutionSpinner = new JSpinner(resolutionSpinnerModel);
       
        SpinnerNumberModel rogowskiConstantSpinnerModel = new SpinnerNumberModel(rogowski.getCoilConstant(), 0.01, null, 0.01);
        rogowskiConstantSpinner = new JSpinner(rogowskiConstantSpinnerModel);

        SpinnerNumberModel maxCurrentSpinnerModel = new SpinnerNumberModel(rogowski.getMaxCurrent(), 1, 1000, 1);
        maxCurrentSpinner = new JSpinner (maxCurrentSpinnerModel);
		
        // Calculations category
        coilVoltageField = new JFormattedTextField();
        controllerVoltageField = new JFormattedTextField();
        
        // Add panels
        innerPanel.add(parametersSubPanel);
        innerPanel.add(calculationsSubPanel);
        
		// Add controls to panels
        // Parameters category
        addJSpinner(parametersSubPanel, resolutionSpinner, "Resolution (uV/A)");
        addJSpinner(parametersSubPanel, rogowskiConstantSpinner, "Coil Constant");
        addJSpinner(parametersSubPanel, maxCurrentSpinner, "Max RMS Current (A)");
        parametersSubPanel.add(Box.createVerticalGlue());
        
        // Calculations category
        addJLabel(calculationsSubPanel, coilVoltageField, "Rogowski Coil (RC) Voltage Drop (mV)");
        addJLabel(calculationsSubPanel, controllerVoltageField, "Max ADC Channel Voltage (mV)");
        calculationsSubPanel.add(Box.createVerticalGlue());
        
        this.add(innerPanel);
        this.add(Box.createVerticalGlue());
        
        // Add info note to calculations
        JPanel notePanel = new JPanel();
        notePanel.setLayout(new BoxLayout(notePanel, BoxLayout.X_AXIS));
        Font fon = new Font("SansSerif", Font.PLAIN, 15);
        Dimension lableSize = new Dimension(270, 30);
        JLabel generalLbl = new JLabel("<html><b>Note:</b> RC Voltage Drop must be less than Max ADC Channel Voltage.</html>");
        notePanel.add(generalLbl);
        generalLbl.setPreferredSize(lableSize);
        generalLbl.setFont(fon);
        calculationsSubPanel.add(notePanel);
        
        updateVrms();		// do an initial update
	}

	/*
	 * Function to add a JSpinner to the selected panel
	 */
	void addJSpinner(JPanel panel, JSpinner spinner, String label){
		
		JPanel cPanel = new JPanel();
		cPanel.setLayout(new BoxLayout(cPanel, BoxLayout.X_AXIS));
		Font fon = new Font("SansSerif", Font.PLAIN, 15);
		Dimension lableSize = new Dimension(270, 30);
		JLabel nameLbl = new JLabel(label);
		nameLbl.setPreferredSize(lableSize);
		nameLbl.setFont(fon);
		cPanel.add(nameLbl);
		cPanel.add(Box.createHorizontalGlue());
		Dimension valueSize = new Dimension(200, 30);

		JSpinner.DefaultEditor editor;
		editor = (JSpinner.DefaultEditor)spinner.getEditor();
		editor.getTextField().setHorizontalAlignment(SwingConstants.LEFT);

		spinner.setPreferredSize(valueSize);
		// All three spinners share this listener, and stateChanged tells them apart by event
		// source.
		spinner.addChangeListener(this);
		cPanel.add(spinner);
		panel.add(cPanel);
	}

	/*
	 * Function to add a read-only text field with a label to the selected panel
	 */
	void addJLabel(JPanel panel, JFormattedTextField formattedText, String label){
		
		JPanel cPanel = new JPanel();
		cPanel.setLayout(new BoxLayout(cPanel, BoxLayout.X_AXIS));
		Font fon = new Font("SansSerif", Font.PLAIN, 15);
		Dimension lableSize = new Dimension(270, 30);
		JLabel nameLbl = new JLabel(label);
		nameLbl.setPreferredSize(lableSize);
		nameLbl.setFont(fon);
		cPanel.add(nameLbl);

		Dimension valueSize = new Dimension(200, 30);
		formattedText.setPreferredSize(valueSize);
		
		formattedText.setHorizontalAlignment(SwingConstants.LEFT);
		// The calculation fields are output only; their values come from updateVrms.
		formattedText.setEditable(false);
		cPanel.add(formattedText);
		panel.add(cPanel);
	}
	
	/*
	 * Based on the Rogowski coil settings, show the estimated output voltage in mV
	 * and compare it against the controller's maximum ADC voltage (red when exceeded).
	 */
	private void updateVrms() {
        double voltageOutput = (rogowski.getVrms() * 1000);	// V => mV
		// Uses the default locale, so grouping and decimal separators vary. For example, 8.910 mV
		// prints as "8.910", and 1234.5 mV as "1,234.500" in English locales.
		String format = "%,.3f";
		String txt = String.valueOf(String.format(format, voltageOutput));
		// The value is stored as formatted text, not as a number.
		coilVoltageField.setValue(txt);
		
		// With no controller there is no limit to compare against, so the voltage stays black.
		if (controller == null) {			// don't know
			coilVoltageField.setForeground(Color.black);
			txt = "N/A";
		} else {
			// This treats getMaxAdcVoltage() as millivolts, the unit shown in its label.
			if (voltageOutput > controller.getMaxAdcVoltage()) {
				coilVoltageField.setForeground(Color.red);
			} else {
				coilVoltageField.setForeground(Color.black);
			}
			txt = String.valueOf(controller.getMaxAdcVoltage());
		}
		controllerVoltageField.setValue(txt);
	}
	
	/*
	 *  The spinner has moved, do the stuff!
	 */
	public void stateChanged(ChangeEvent e) {
		
		// Each change is written to the bean at once before recalculating, so the bean always
		// holds the spinner values.
		if (e.getSource() == resolutionSpinner) {
			rogowski.setResolution((Double)resolutionSpinner.getValue());
			updateVrms();
		} else if (e.getSource() == rogowskiConstantSpinner) {
			rogowski.setCoilConstant((Double)rogowskiConstantSpinner.getValue());
			updateVrms();
		} else if (e.getSource() == maxCurrentSpinner) {
			rogowski.setMaxCurrent((Integer)maxCurrentSpinner.getValue());
			updateVrms();
		} 
    }	
}
