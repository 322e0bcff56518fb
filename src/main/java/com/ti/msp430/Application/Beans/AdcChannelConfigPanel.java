/*
 * Builds the titled "ADC Channel Configuration" panel: a fixed header row of column labels, with a
 * vertical box below it that holds one AdcChannelPanel row per ADC channel. The constructor lays
 * out only the header and an empty box. updatePanel must be called before any rows appear, and
 * again whenever the controller's channel map changes, because it rebuilds every row from that
 * map. Each row gets the same Controller that was given to this panel.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.AdcChannel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("unchecked")
public class AdcChannelConfigPanel extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;

	
	/**
	 * Source of the channel map read by updatePanel; the same instance is also handed to every row
	 * it creates.
	 */
	private Controller controller;

	
	private JPanel adcChannelConfigPanel;
	/**
	 * Vertical box holding the per-channel rows; updatePanel clears and refills only this
	 * component, so the header is never rebuilt.
	 */
	private JPanel adChannelBottomPanel;
	private JLabel adcChannelNameLabel;
	private JLabel gainLabel;
	private JLabel dcFilterLabel;
	
	

	public AdcChannelConfigPanel(Controller controller) {
		
		Font font = new Font("SansSerif", Font.BOLD, 13);
		Dimension GeneralParamDimension = new Dimension(200, 30);
		Dimension channelParamDimension = new Dimension(150, 30);
		Dimension labelDimension = new Dimension(150, 30);
		
		
		this.controller = controller;

		// Leading alignment, no horizontal gap and a 12 px vertical gap around the titled inner
		// panel.
		setLayout(new FlowLayout(FlowLayout.LEADING, 0, 12));


		// Sets the columns names for adcParamPanels
		adcChannelConfigPanel = new JPanel();
		adcChannelConfigPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 6));
		adcChannelConfigPanel.setPreferredSize(new Dimension(700, 350));
		adcChannelConfigPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
				"ADC Channel Configuration"));
		
		// Column header row
		adcChannelNameLabel = new JLabel("ADC Channels");
		adcChannelNameLabel.setPreferredSize(labelDimension);
		adcChannelNameLabel.setFont(font);
		adcChannelConfigPanel.add(adcChannelNameLabel);
		
		JPanel adcNameSpacer = new JPanel();
		// Header spacer widths are set apart from the row widths in AdcChannelPanel, so changing
		// either side can shift the columns out of line.
		adcNameSpacer.setPreferredSize(new Dimension(15, 30));
		adcChannelConfigPanel.add(adcNameSpacer);
		
		gainLabel = new JLabel("Gain");
		gainLabel.setPreferredSize(labelDimension);
		gainLabel.setFont(font);
		adcChannelConfigPanel.add(gainLabel);
		
		JPanel gainSpacer = new JPanel();
		gainSpacer.setPreferredSize(new Dimension(45, 30));
		adcChannelConfigPanel.add(gainSpacer);
		
		dcFilterLabel = new JLabel("DC Filter");
		dcFilterLabel.setPreferredSize(labelDimension);
		dcFilterLabel.setFont(font);
		adcChannelConfigPanel.add(dcFilterLabel);
		
		
		adChannelBottomPanel = new JPanel();
		adChannelBottomPanel.setLayout(new BoxLayout(adChannelBottomPanel, BoxLayout.PAGE_AXIS));
		
		// Added after the three header labels; FlowLayout wraps it onto a new line when it does
		// not fit beside them within the 700 px width.
		adcChannelConfigPanel.add(adChannelBottomPanel);
		
		add(adcChannelConfigPanel);
		
	}
	
	public final void updatePanel(){
		// Removes all components from channels panel
		adChannelBottomPanel.removeAll();
		
		controller.getPhasesSize();
		
		// Adds one row panel per ADC channel
		TreeMap<String, AdcChannel> adcChannelMap = controller.getAdcChannelMap();
		// TreeMap keys come back in sorted order, so rows appear sorted by key; an empty map
		// leaves the box empty.
		Iterator<String> iterator = adcChannelMap.keySet().iterator();
		while(iterator.hasNext()){
			String key	= iterator.next();
			AdcChannel adcChannel = adcChannelMap.get(key);
			// The row receives the map's own AdcChannel object, so gain and DC filter edits made
			// in the row change that channel directly.
			AdcChannelPanel adcChannelPanel = new AdcChannelPanel(adcChannel, controller);
			adChannelBottomPanel.add(adcChannelPanel);
		}
	}

	/**
	 * Replaces the items of a combo box without notifying this listener
	 * 
	 * @param comboBox
	 *            Combo Box to update
	 * @param items
	 *            String Array to populate Combo Box
	 */
	private void updateComboBox(JComboBox comboBox,String[] items) {

		Dimension dim = new Dimension(15, 30);
		// The listener is detached while the model is swapped, so the selection change caused by
		// setModel does not reach actionPerformed; it is reattached afterwards.
		comboBox.removeActionListener(this);
		comboBox.setModel(new DefaultComboBoxModel(items));
		comboBox.repaint();
		comboBox.addActionListener(this);

	}

	private void updateParams() {
	}
	
	public void removeNotify() {

		super.removeNotify();
	}
	
	/**
	 * Action performed event handler
	 */
	public void actionPerformed(ActionEvent event) {

		event.getActionCommand();

		// Now perform a "wait" cursor
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Set cursor to default
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
}
