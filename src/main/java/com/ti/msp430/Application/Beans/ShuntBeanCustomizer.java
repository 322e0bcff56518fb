/*
 * Bean customizer for a Shunt. After the base customizer receives the object, it inserts a Basic
 * Configuration tab holding a ShuntSensorPanel at the front of the tabbed pane, then sizes itself
 * to 500 by 400.
 */
package com.ti.msp430.Application.Beans;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class ShuntBeanCustomizer extends SensorCustomizer
{
  private static final long serialVersionUID = 1L;

  private void addShuntPanel()
  {
    // The customized object must be a Shunt; any other type throws ClassCastException here.
    Shunt sensor = (Shunt)test;
    Controller controller = sensor.getConnectedController();

    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(1, 1));
    panel.add(new ShuntSensorPanel(controller, sensor));
    // Index 0 places this tab ahead of any tabs already in the pane.
    tabbedPane.insertTab("Basic Configuration", null, panel, null, 0);
    tabbedPane.setSelectedIndex(0); // Set focus on this tab by default	
  }
  
  public void ShuntBeanCustomizer()
  {
  }

  public void setObject(Object obj)
  {
  	super.setObject(obj);
    
    addShuntPanel();

    setPreferredSize(new Dimension(500, 400));
	}
 

	protected void addTabbedPanels(Dimension defaultPanelSize)
  {
    super.addTabbedPanels(defaultPanelSize);

 }
};
