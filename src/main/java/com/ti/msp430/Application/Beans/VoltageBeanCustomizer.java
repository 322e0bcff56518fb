package com.ti.msp430.Application.Beans;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 *  Customizer for the Voltage bean.
 */
public class VoltageBeanCustomizer extends SensorCustomizer {
    private static final long serialVersionUID = 1L;

    /**
     * Inserts the basic configuration tab for the voltage sensor.
     */
    private void addVoltagePanel() {
        Voltage me = (Voltage)test;
        Controller cont=me.getConnectedController();
        JPanel configPanel = new JPanel();
        configPanel.setLayout(new GridLayout(1,1));
        configPanel.add(new VoltageSensorPanel(cont,me));
        tabbedPane.insertTab("Basic Configuration", null, configPanel, null, 0);
        tabbedPane.setSelectedIndex(0);

    }

    public void VoltageBeanCustomizer() {
    }

    /**
     * Sets the customized bean and adds the configuration panel.
     *
     * @param test
     */
    @Override
    public void setObject(Object test) {
        super.setObject(test);

        addVoltagePanel();

        Dimension currentDimension = new Dimension(500,400);
        setPreferredSize(currentDimension);
    }

    /**
     * Adds the tabbed panels of the sensor customizer.
     *
     * @param currentDimension
     */
    @Override
    protected void addTabbedPanels(Dimension currentDimension) {
        super.addTabbedPanels(currentDimension);
    }
}
