package com.ti.msp430.Application.Beans;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BasicParamPanel extends JPanel implements ActionListener, DocumentListener {

	
	private static final long serialVersionUID = 1L;

	
	private final Controller controller;

	
	private final JPanel basicParamPanel;
	private final JTextField meterNameField;
	private final JComboBox smclkFreqComboBox;
	private final JComboBox samplingFreqComboBox;
	private final JComboBox overSampleRateComboBox;
	private final JComboBox acMainFreqComboBox;
	private final JComboBox numVoltagesComboBox;
	private final JComboBox numCurrentsComboBox;

	/**
	 * Creates the basic software parameters panel
	 * 
	 * @param controller
	 *            Controller holding the selected parameter values
	 */
	public BasicParamPanel(Controller controller) {

		this.controller = controller;
		
 		setLayout(new FlowLayout(FlowLayout.LEADING, 0, 12));
 		
 		// Meter Name
 		meterNameField = new JTextField();
 		// SMCLK, ADC sampling frequency and oversampling ratio choices of the device
 		smclkFreqComboBox = new JComboBox();
 		samplingFreqComboBox = new JComboBox();
 		overSampleRateComboBox = new JComboBox();
 		// AC Mains Frequency
 		acMainFreqComboBox = new JComboBox(new String[]{"50", "60"});
 		// Number of voltage and current sensors, up to the sensors connected
 		numVoltagesComboBox = new JComboBox();
 		numCurrentsComboBox = new JComboBox();
 		
 		// Adds all components to basic software parameters panel
		basicParamPanel = new JPanel();
		basicParamPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 6));
		basicParamPanel.setPreferredSize(new Dimension(700, 350));
		basicParamPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
				"Basic Software Parameters"));
		
		addJLabel(basicParamPanel, "Meter Name");
		meterNameField.setPreferredSize(new Dimension(200, 30));
		meterNameField.getDocument().addDocumentListener(this);
		basicParamPanel.add(meterNameField);
		addJLabel(basicParamPanel, "SMCLK (Hz)");
		addJComboBox(basicParamPanel, smclkFreqComboBox);
		addJLabel(basicParamPanel, "ADC Sampling Frequency (Hz)");
		addJComboBox(basicParamPanel, samplingFreqComboBox);
		addJLabel(basicParamPanel, "Oversampling Ratio");
		addJComboBox(basicParamPanel, overSampleRateComboBox);
		addJLabel(basicParamPanel, "AC Mains Frequency (Hz)");
		addJComboBox(basicParamPanel, acMainFreqComboBox);
		addJLabel(basicParamPanel, "Number of Voltage Sensors");
		addJComboBox(basicParamPanel, numVoltagesComboBox);
		addJLabel(basicParamPanel, "Number of Current Sensors");
		addJComboBox(basicParamPanel, numCurrentsComboBox);

		add(basicParamPanel);
		
		updatePanel();
	}
	
	/**
	 * Adds a JLabel to the specified JPanel
	 * @param panel panel to add JLabel to
	 * @param text JLabel Text
	 */	
	private void addJLabel(JPanel panel, String text){
		
		Font font = new Font("SansSerif", Font.PLAIN, 15);
		Dimension labelDimension = new Dimension(270, 30);
		
		JLabel jLabel = new JLabel(text);
		jLabel.setPreferredSize(labelDimension);
		jLabel.setFont(font);
		
		panel.add(jLabel);
	}
	
	/**
	 * Adds a JComboBox to the specified JPanel
	 * @param panel panel to add JComboBox to
	 * @param comboBox combo box to add
	 */	
	private void addJComboBox(JPanel panel, JComboBox comboBox){
		
		comboBox.setPreferredSize(new Dimension(200, 30));
		comboBox.addActionListener(this);
		
		//Add component to panel
		panel.add(comboBox);
	}
	
	/**
	 * Reloads the choices of a JComboBox and selects the given value
	 * @param comboBox combo box to reload
	 * @param choices choices to offer
	 * @param selected value to select
	 */	
	private void updateComboBox(JComboBox comboBox, String[] choices, String selected){
		comboBox.removeActionListener(this);
		if (choices != null)
			comboBox.setModel(new DefaultComboBoxModel(choices));
		comboBox.setSelectedItem(selected);
		comboBox.addActionListener(this);
	}
	
	/**
	 * Reloads all choices and selections from the controller
	 */
	public void updatePanel(){
		meterNameField.getDocument().removeDocumentListener(this);
		meterNameField.setText(controller.getSelMeterName());
		meterNameField.getDocument().addDocumentListener(this);
		
		updateComboBox(smclkFreqComboBox, controller.getSmclkFreq(), controller.getSelSmclkFreq());
		updateComboBox(samplingFreqComboBox, controller.getSamplingFreq(), controller.getSelSamplingFreq());
		updateComboBox(overSampleRateComboBox, controller.getOverSampleRate(), controller.getSelOverSampleRate());
		updateComboBox(acMainFreqComboBox, null, String.valueOf(controller.getSelAcMainFreq()));
		updateComboBox(numVoltagesComboBox, controller.getNumVoltages(), controller.getSelNumVoltages());
		updateComboBox(numCurrentsComboBox, controller.getNumCurrents(), controller.getSelNumCurrents());
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Sets the SMCLK
		if (actionEvent.getSource() == smclkFreqComboBox) {
			controller.setSelSmclkFreq((String) smclkFreqComboBox.getSelectedItem());
		
		// Sets the sampling frequency, which limits the oversampling ratios
		}else if (actionEvent.getSource() == samplingFreqComboBox) {
			controller.setSelSamplingFreq((String) samplingFreqComboBox.getSelectedItem());
			controller.updateOSRList();
			controller.setSelOverSampleRate(controller.getSelOverSampleRate());
			updateComboBox(overSampleRateComboBox, controller.getOverSampleRate(), controller.getSelOverSampleRate());
		
		}else if (actionEvent.getSource() == overSampleRateComboBox) {
			controller.setSelOverSampleRate((String) overSampleRateComboBox.getSelectedItem());
		
		// Sets the AC mains frequency and with it the IIR frequency range
		}else if (actionEvent.getSource() == acMainFreqComboBox) {
			controller.setSelAcMainFreq(Integer.parseInt((String) acMainFreqComboBox.getSelectedItem()));
		
		// Sets the number of sensors, which gives the number of phases
		}else if (actionEvent.getSource() == numVoltagesComboBox) {
			controller.setSelNumVoltages((String) numVoltagesComboBox.getSelectedItem());
			controller.updatePhaseList();
		}else if (actionEvent.getSource() == numCurrentsComboBox) {
			controller.setSelNumCurrents((String) numCurrentsComboBox.getSelectedItem());
			controller.updatePhaseList();
		}
	}

	/**
	 * Sets the meter name as it is typed
	 */
	public void insertUpdate(DocumentEvent e) {
		controller.setSelMeterName(meterNameField.getText());
	}

	public void removeUpdate(DocumentEvent e) {
		controller.setSelMeterName(meterNameField.getText());
	}

	public void changedUpdate(DocumentEvent e) {
		controller.setSelMeterName(meterNameField.getText());
	}

}
