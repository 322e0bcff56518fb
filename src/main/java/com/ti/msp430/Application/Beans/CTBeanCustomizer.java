/*
 * Adds a "Basic Configuration" tab, holding a CTSensorPanel for the customized CT and its
 * connected controller, in front of the sensor customizer's other tabs.
 */
package com.ti.msp430.Application.Beans;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class CTBeanCustomizer extends SensorCustomizer {
    private static final long serialVersionUID = 1L;

	/*
     * create a tab for the customizer
     */
    private void addCTPanel() {
    	CT test = (CT) this.test;
        // Null when no CT port is connected; CTSensorPanel then shows N/A as the ADC limit.
        Controller uC = test.getConnectedController();
    	
    	CTSensorPanel ctGui = new CTSensorPanel(uC, test);
    	JPanel ctPanel = new JPanel();
        ctPanel.setLayout(new GridLayout(1,1));
    	ctPanel.add(ctGui);
		tabbedPane.insertTab("Basic Configuration", null, ctPanel, null, 0);
    	tabbedPane.setSelectedIndex(0);
    }
    
    public void setObject(Object bean) {
        super.setObject(bean);
        this.addCTPanel();
        this.setPreferredSize(new Dimension(500, 430));
    }

}
