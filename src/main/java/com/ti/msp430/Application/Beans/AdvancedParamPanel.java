package com.ti.msp430.Application.Beans;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AdvancedParamPanel extends JPanel implements ChangeListener {

	
	private static final long serialVersionUID = 1L;

	
	private final Controller controller;

	
	private final JPanel advancedParamPanel;
	private final JSpinner phaseStartUpCurrentSpinner;
	private final JSpinner totalStartUpCurrentSpinner;
	private final JSpinner impulsesKWattsSpinner;
	private final JSpinner pulseDurationSpinner;
	private final JSpinner iirMaxFreqSpinner;
	private final JSpinner iirMinFreqSpinner;
	private final JSpinner iirStepsSpinner;

	/**
	 * Creates the advanced software parameters panel
	 * 
	 * @param controller
	 *            Controller holding the selected parameter values
	 */
	public AdvancedParamPanel(Controller controller) {

		this.controller = controller;
		
 		setLayout(new FlowLayout(FlowLayout.LEADING, 0, 12));
 		
 		// Phases Current Start Up Spinner model
 		SpinnerNumberModel phaseStartUpModel = new SpinnerNumberModel(0, 0, null, 1);
 		// Phases Current Start Up Spinner
 		phaseStartUpCurrentSpinner = new JSpinner(phaseStartUpModel);

 		// Total Current Start Up Spinner model
 		SpinnerNumberModel totalPhasesStartUpModel = new SpinnerNumberModel(0, 0, null, 1);
 		// Total Current Start Up Spinner
 		totalStartUpCurrentSpinner = new JSpinner(totalPhasesStartUpModel);

 		// Impulses per kWatt Spinner model
 		SpinnerNumberModel impulsesKWattsModel = new SpinnerNumberModel(6400, 0, null, 1);
 		// Impulses per kWatt Spinner
 		impulsesKWattsSpinner = new JSpinner(impulsesKWattsModel);
 		
 		// Pulse Duration Spinner model
 		SpinnerNumberModel pulseDurationModel = new SpinnerNumberModel(20, 0, null, 1);
 		// Pulse Duration Spinner
 		pulseDurationSpinner = new JSpinner(pulseDurationModel);
 		
		// IIR Max Freq
		SpinnerNumberModel iirMaxFreqModel = new SpinnerNumberModel(51, 36, 75, 1);
		// IIR Max Freq Spinner
		iirMaxFreqSpinner = new JSpinner(iirMaxFreqModel);
 		
		// IIR Min Freq
		SpinnerNumberModel iirMinFreqModel = new SpinnerNumberModel(49, 35, 74, 1);
		// IIR Min Freq Spinner
		iirMinFreqSpinner = new JSpinner(iirMinFreqModel);
		
		// IIR Table Step Size
		SpinnerNumberModel iirStepsModel = new SpinnerNumberModel(0, null, null, 1);
 		// IIR Table Step Size
 		iirStepsSpinner = new JSpinner(iirStepsModel);
		
 		
 		// Adds all components to advanced software parameters panel
		advancedParamPanel = new JPanel();
		advancedParamPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 6));
		advancedParamPanel.setPreferredSize(new Dimension(700, 350));
		advancedParamPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
				"Advanced Software Parameters"));
		
		
		addJLabel(advancedParamPanel, "Per Phase Startup Current (mA)");
		addJSpinner(advancedParamPanel, controller.getSelPhaseStartUpCurrent(), phaseStartUpCurrentSpinner);
 		addJLabel(advancedParamPanel, "Total Phases Startup Current (mA)");
		addJSpinner(advancedParamPanel, controller.getSelTotalPhaseStartUpCurrent(), totalStartUpCurrentSpinner);
		addJLabel(advancedParamPanel, "Impulses Per kWH");
		addJSpinner(advancedParamPanel, controller.getSelImpulsesPerKWatts(), impulsesKWattsSpinner);
		addJLabel(advancedParamPanel, "Pulse Duration (# of ADC Samples)");
		addJSpinner(advancedParamPanel, controller.getSelPulseDuration(), pulseDurationSpinner);
		
		String iirMinFreqToolTip = "IIR filter used to calculate reactive power. Minimum frequency is typically -2% of " +
				"the AC Main Frequency."; 
		addJLabel(advancedParamPanel, "IIR Minimum Frequency (Hz)", iirMinFreqToolTip);
		addJSpinner(advancedParamPanel, controller.getSelIIRMinFreq(), iirMinFreqSpinner);
		
		String iirMaxFreqToolTip = "IIR filter used to calculate reactive power. Maximum frequency is typically +2% of " +
				"the AC Main Frequency.";
		addJLabel(advancedParamPanel, "IIR Maximum Frequency (Hz)", iirMaxFreqToolTip);
		addJSpinner(advancedParamPanel, controller.getSelIIRMaxFreq(), iirMaxFreqSpinner);
		
		String iirStepsToolTip = "<html><p width=\"500\">" + "IIR filter used to calculate reactive power. " +
				"The resolution of the IIR constant lookup table is " +
				"((IIR Maximum Freq - IIR Minimum Freq )/ (Step-1)). Each step size requires 4 bytes in Flash memory."
				+ "</p></html>";
		addJLabel(advancedParamPanel, "IIR Step Size", iirStepsToolTip);
		addJSpinner(advancedParamPanel, controller.getSelIIRSteps(), iirStepsSpinner);

		
		add(advancedParamPanel);
		
		
	}
	
	/**
	 * Adds a JLabel to the specified JPanel
	 * @param panel panel to add JLabel to
	 * @param text JLabel Text
	 * @param tooltip Tooltip for the JLabel
	 */
	private void addJLabel(JPanel panel, String text, String tooltip){
		
		Font font = new Font("SansSerif", Font.PLAIN, 15);
		Dimension labelDimension = new Dimension(270, 30);
		
		JLabel jLabel = new JLabel(text);
		jLabel.setPreferredSize(labelDimension);
		jLabel.setFont(font);
		jLabel.setToolTipText(tooltip);
		
		panel.add(jLabel);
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
	 * Adds a JSpinner to the specified JPanel
	 * @param panel panel to add JSpinner to
	 * @param initialValue initial Value of the JSpinner
	 * @param jSpinner spinner to add
	 */	
	private void addJSpinner(JPanel panel, int initialValue, JSpinner jSpinner){
		
		Dimension spinnerDimension = new Dimension(200, 30);
		
		//Set Alignment of value in Spinner text field to left
		((JSpinner.DefaultEditor)jSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
		
		jSpinner.setPreferredSize(spinnerDimension);
		jSpinner.setValue(initialValue);
		jSpinner.addChangeListener(this);
		
		//Add component to panel
		panel.add(jSpinner);
	}
	
	/**
	 * Reloads the IIR frequency spinners from the controller
	 */
	public void updatePanel(){
		iirMaxFreqSpinner.removeChangeListener(this);
		iirMaxFreqSpinner.setValue(controller.getSelIIRMaxFreq());
		iirMaxFreqSpinner.addChangeListener(this);
		
		iirMinFreqSpinner.removeChangeListener(this);
		iirMinFreqSpinner.setValue(controller.getSelIIRMinFreq());
		iirMinFreqSpinner.addChangeListener(this);
	}

	public void removeNotify() {

		super.removeNotify();
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		// Sets the Phases Start Up Current
		if (changeEvent.getSource() == phaseStartUpCurrentSpinner) {
			int phaseStartUpCurrent = (int) phaseStartUpCurrentSpinner.getValue();
			if(phaseStartUpCurrent >= 0){
				controller.setSelPhaseStartUpCurrent(phaseStartUpCurrent);
			}else{
				//Set Spinner to previously set value
				phaseStartUpCurrentSpinner.setValue(controller.getSelPhaseStartUpCurrent());
				JOptionPane.showMessageDialog(new JFrame(), "Individual Residual Power Cutoff must be greater than or equal to 0." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				phaseStartUpCurrentSpinner.repaint();
			}
		
		// Sets the Total Start Up Current
		}else if (changeEvent.getSource() == totalStartUpCurrentSpinner) {
			int totalStartUpCurrent = (int) totalStartUpCurrentSpinner.getValue();
			if(totalStartUpCurrent >= 0){
				controller.setSelTotalPhaseStartUpCurrent(totalStartUpCurrent);
			}else{
				//Set Spinner to previously set value
				totalStartUpCurrentSpinner.setValue(controller.getSelTotalPhaseStartUpCurrent());
				JOptionPane.showMessageDialog(new JFrame(), "Total Residual Power Cutoff must be greater than or equal to 0." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				totalStartUpCurrentSpinner.repaint();
			}
		
		}else if (changeEvent.getSource() == impulsesKWattsSpinner) {
			int impulsesPerKWatts = (int) impulsesKWattsSpinner.getValue();
			if(impulsesPerKWatts >= 0){
				controller.setSelImpulsesPerKWatts(impulsesPerKWatts);
			}else{
				//Set Spinner to previously set value
				impulsesKWattsSpinner.setValue(controller.getSelImpulsesPerKWatts());
				JOptionPane.showMessageDialog(new JFrame(), "Impulses Per kWatts must be greater than or equal to 0." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				impulsesKWattsSpinner.repaint();
			}
		
		//Set Pulse Duration
		}else if(changeEvent.getSource() == pulseDurationSpinner){
			int pulseDuration = (int)pulseDurationSpinner.getValue();
			if(pulseDuration >= 0){
				controller.setSelPulseDuration(pulseDuration);
			}else{
				//Set Spinner to previously set value
				pulseDurationSpinner.setValue(controller.getSelPulseDuration());
				JOptionPane.showMessageDialog(new JFrame(), "Pulse Duration must be greater than or equal to 0." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				pulseDurationSpinner.repaint();
			}
		
		//Set IIR Max Freq
		}else if(changeEvent.getSource() == iirMaxFreqSpinner){
			int iirMaxFreq = (int)iirMaxFreqSpinner.getValue();
			//Check if value is good
			if(iirMaxFreq <= controller.getSelIIRMinFreq()){
				iirMaxFreqSpinner.setValue(controller.getSelIIRMaxFreq());
				JOptionPane.showMessageDialog(new JFrame(), "IIR Max Freq must be greater than the IIR Min Freq." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				iirMaxFreqSpinner.repaint();
			}else if(iirMaxFreq >= 1){
				controller.setSelIIRMaxFreq(iirMaxFreq);
			}else{
				//Set Spinner to previously set value
				iirMaxFreqSpinner.setValue(controller.getSelIIRMaxFreq());
				JOptionPane.showMessageDialog(new JFrame(), "IIR Max Freq must be positive" ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				iirMaxFreqSpinner.repaint();
			}
		
		//Set IIR Min Freq
		}else if(changeEvent.getSource() == iirMinFreqSpinner){
			int iirMinFreq = (int)iirMinFreqSpinner.getValue();
			//Check if value is good
			if(iirMinFreq >= controller.getSelIIRMaxFreq()){
				iirMinFreqSpinner.setValue(controller.getSelIIRMinFreq());
				JOptionPane.showMessageDialog(new JFrame(), "IIR Min Freq must be less than the IIR Max Freq." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				iirMinFreqSpinner.repaint();
			}else if(iirMinFreq > 0){
				controller.setSelIIRMinFreq(iirMinFreq);
			}else{
				//Set Spinner to previously set value
				iirMinFreqSpinner.setValue(controller.getSelIIRMinFreq());
				JOptionPane.showMessageDialog(new JFrame(), "IIR Min Freq must be greater than 0." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				iirMinFreqSpinner.repaint();
			}
		
		// Sets the IIR Table Step Size
		}else if (changeEvent.getSource() == iirStepsSpinner) {
			int iirSteps = (int) iirStepsSpinner.getValue();
			if(iirSteps > 1 && iirSteps <= 250){
				controller.setSelIIRSteps(iirSteps);
			}else{
				//Set Spinner to previously set value
				iirStepsSpinner.setValue(controller.getSelIIRSteps());
				JOptionPane.showMessageDialog(new JFrame(), "IIR Step Size must be greater than 1 and less than or equal to 250." ,"Invalid Input", JOptionPane.ERROR_MESSAGE);
				iirStepsSpinner.repaint();
			}
		}
		
	}

}
