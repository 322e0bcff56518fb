/*
 * Shows one channel row: a label with the channel and sensor name, a gain combo box and a DC
 * filter check box. The row is filled only when the channel is an AdcChannelSD24; any other
 * channel gives an empty panel. The constructor limits the gain choices to the controller's gain
 * list, up to and including the channel's max gain, and preselects the values already stored.
 * actionPerformed writes each user change back onto the same channel object.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.AdcChannel;
import com.ti.msp430.Application.EnergyMeasurement.AdcChannelSD24;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdcChannelPanel extends JPanel implements ActionListener {

	
	/**
	 * Channel shown and edited by this row; actionPerformed calls its setters directly.
	 */
	private final AdcChannel adcChannel;
	private final Controller controller;
	
	private JLabel adcChannelLabel;
	private JComboBox gainComboBox;
	private JCheckBox dcFilterBox;
	
	public AdcChannelPanel(AdcChannel adcChannel, Controller controller) {
		Dimension panelDimension = new Dimension(170, 30);
		this.controller = controller;
		this.adcChannel = adcChannel;
		
		// Non-SD24 channels get no components, and actionPerformed ignores them as well.
		if(adcChannel instanceof AdcChannelSD24){
				AdcChannelSD24 adcChannelSD24 = (AdcChannelSD24) adcChannel;
				this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

				this.add(Box.createHorizontalGlue());
				
				Font font = new Font("SansSerif", Font.PLAIN, 15);
				Dimension labelDimension = new Dimension(150, 35);

				adcChannelLabel = new JLabel(adcChannelSD24.getName() + " (" + adcChannelSD24.getSensorName() + ")");
				adcChannelLabel.setPreferredSize(labelDimension);
				adcChannelLabel.setFont(font);
				this.add(adcChannelLabel);

				JPanel spacer1 = new JPanel();
				spacer1.setPreferredSize(new Dimension(20, 30));
				this.add(spacer1);

				String channelName = adcChannel.getName();
				Sensor connectedSensor = controller.getConnectedSensor(channelName);
				
				
				String maxGain = adcChannelSD24.getMaxGain();
				String[] gainStringArray;
				
				//If there is an Error, only let the user fix the error
				if(maxGain.equals("EXCEEDS MAX INPUT")){
					gainStringArray = new String[1];
					gainStringArray[0] = "EXCEEDS MAX INPUT";
				}else{
					//Get all Gain values in controller
					String[] adcGainArrayTemp = controller.getGainConfig();
					
					//Index of the maxGain in the full array
					int maxGainIndex = Arrays.asList(adcGainArrayTemp).indexOf(maxGain);
					int maxGainSize = (maxGainIndex + 1);//index is zero based
					
					//Create an array for the maxGainSize
					gainStringArray = new String[maxGainSize];
					
					//Copy the first maxGainSize values from the full adcGainArray
					for(int x = 0;x < maxGainSize;x++){
						// Copies the prefix of the controller's list up to and including maxGain.
						gainStringArray[x] = adcGainArrayTemp[x];
					}
					
				}

				gainComboBox = new JComboBox(gainStringArray);
				gainComboBox.setPreferredSize(panelDimension);
				
				//Leave the selection empty if no gain has been set
				if(adcChannelSD24.getGain().equals("")){
					gainComboBox.setSelectedIndex(-1);
				}else{
					// A non-editable combo ignores setSelectedItem for a value not in its list, so
					// a stored gain above maxGain leaves the first entry shown.
					gainComboBox.setSelectedItem(adcChannelSD24.getGain());
				}
				
				// The listener is attached after the initial selection, so building the row does
				// not write the preselected gain back to the channel.
				gainComboBox.addActionListener(this);
				this.add(gainComboBox);
				
				JPanel spacer2 = new JPanel();
				spacer2.setPreferredSize(new Dimension(55, 30));
				this.add(spacer2);
				
				dcFilterBox = new JCheckBox();
				dcFilterBox.setSelected(adcChannelSD24.isDcFilter());
				dcFilterBox.setPreferredSize(panelDimension);
				// Added after setSelected for the same reason, so the stored flag is not rewritten
				// during construction.
				dcFilterBox.addActionListener(this);
				this.add(dcFilterBox);
		}
		
	}
	@Override
	public void actionPerformed(ActionEvent actionEvent) {

			if(adcChannel instanceof AdcChannelSD24){
					AdcChannelSD24 adcChannelSD24 = (AdcChannelSD24) adcChannel;
					
					// Both controls share this listener, so the event source decides which channel
					// field is updated.
					if(actionEvent.getSource() == gainComboBox){
						String selectedItem = gainComboBox.getSelectedItem().toString();
						adcChannelSD24.setGain(selectedItem);
						
					}else if(actionEvent.getSource() == dcFilterBox){
						boolean isDcFilter = dcFilterBox.isSelected();
						adcChannelSD24.setDcFilter(isDcFilter);
						
					}
			}
		
		
	}
}
