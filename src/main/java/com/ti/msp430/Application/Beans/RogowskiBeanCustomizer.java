/*
 * Adds a "Basic Configuration" tab at the front of the customizer and selects it, holding a
 * RogowskiSensorPanel built from the bean and the Controller it is wired to, which is null when
 * unconnected.
 */
package com.ti.msp430.Application.Beans;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class RogowskiBeanCustomizer extends SensorCustomizer {
    private static final long serialVersionUID = 1L;

	/*
     * create a tab for the customizer
     */
    private void addRogowskiPanel() {
    	// The cast throws ClassCastException unless the customized object is a Rogowski.
    	Rogowski test = (Rogowski) this.test;
        Controller uC = test.getConnectedController();
    	
    	RogowskiSensorPanel RogowskiGui = new RogowskiSensorPanel(uC, test);
    	JPanel rogowskiPanel = new JPanel();
        rogowskiPanel.setLayout(new GridLayout(1,1));
    	rogowskiPanel.add(RogowskiGui);
		// Index 0 places this tab before any tabs the superclass added.
		tabbedPane.insertTab("Basic Configuration", null, rogowskiPanel, null, 0);
    	tabbedPane.setSelectedIndex(0);
    }
    
	public void RogowskiBeanCustomizer() {}
    
    public void setObject(Object bean) {
        super.setObject(bean);
        this.addRogowskiPanel();
        this.setPreferredSize(new Dimension(500, 430));
    }

	@Override
	protected void addTabbedPanels(Dimension size) {
		super.addTabbedPanels(size);
	}


}
