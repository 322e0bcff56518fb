/*
 * Builds a Swing customizer for a Sensor bean with three parts: a "Target Communications" box
 * whose two checkboxes connect or disconnect the HID target and start or stop data logging through
 * the Application singleton, an area for a sensor position display, and a tabbed pane holding a
 * connection editor. setObject must run first, because it creates the panels, checkboxes,
 * tabbedPane and connectionConfig that the other methods dereference. Tuning mode and the sensor's
 * config lock together decide whether the name field and the connection editor are editable.
 * Accepting the dialog or a bean wrapper update re-initializes the connection editor.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.DesignCenter.DcBeanWrapperEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class SensorCustomizer extends AppBaseBeanCustomizer implements ActionListener, ChangeListener, ItemListener, DocumentListener
{
	private static final long serialVersionUID = 1L;

  /**
   * Mirrors Application's recording state; it is re-read in setObject and setTuningMode rather
   * than tracked from clicks.
   */
  protected transient boolean isLoggingData = false;

  protected transient JPanel leftPanel;

  protected transient JPanel sensPositionPanel;

  protected transient JPanel bottomPanel;

  protected transient JPanel targetCommPanel;

  protected transient JCheckBox connectButton;

  protected transient JCheckBox logButton;

  protected transient JTabbedPane tabbedPane;
  
  /**
   * Stays null until addSensorPositionComponent is called, and setObject resets it to null;
   * updateSensorSettings skips the position refresh while it is null.
   */
  protected transient SensorPositionDisplay sensorPositionDisplay  = null;

  private transient ArrayList<JPanel> tuningTabPanels;

  private transient JPanel configTabPanel;

  private transient ConnectionConfig connectionConfig;

  public void SensorCustomizer()
  {

  }

  
  /**
   * Called from onAccept. It reapplies the config lock to the connection editor and reloads its
   * display. Outside tuning mode it also reloads the position display and fires an unnamed
   * property change with null values so listeners refresh.
   */
  protected void updateSensorSettings()
  {
    Sensor sensor = (Sensor) test;

    connectionConfig.setReadOnly(sensor.isConfigLocked());
    connectionConfig.initDisplay();
    if (!isTuningMode() && sensorPositionDisplay != null) 
    {
    	sensorPositionDisplay.initSensorConfig();
      // Notify listeners there has been some change.
    	pcs.firePropertyChange("", null, null);
    	validate();
    	repaint();
    }

  }

  /**
   * Needs sensPositionPanel, so call it only after setObject has built the layout.
   */
  protected void addSensorPositionComponent(SensorPositionDisplay sensorPositionDisplay)
  {
    this.sensorPositionDisplay = sensorPositionDisplay;
    sensPositionPanel.add(this.sensorPositionDisplay, BorderLayout.CENTER);
  }

  /**
   * Creates connectionConfig, which setTuningMode, updateSensorSettings and cdcBeanWrapperUpdate
   * later use. The 1x1 GridLayout lets the editor fill the whole tab.
   */
  private void addConfigPanel(Dimension defaultPanelSize)
  {
    Sensor sensor = (Sensor) test;

    // Add connection editor
    configTabPanel = new JPanel();
    configTabPanel.setLayout(new GridLayout(1, 1));

    connectionConfig = new ConnectionConfig(sensor);
    configTabPanel.add(connectionConfig);

    tabbedPane.addTab("Connections", configTabPanel);
  }

  /**
   * Rebuilds every child component on each call. The cast of test to Sensor requires the
   * customized object to be a Sensor. Row 0 holds leftPanel in column 0 and the position panel in
   * column 2, and row 1 holds the tabbed bottom panel.
   */
  @Override
  public void setObject(Object obj)
  {
    super.setObject(obj);

    setPreferredSize(new Dimension(1000, 700));

    Sensor sensor = (Sensor) test;
    Dimension defaultPanelSize;

    int gridY = 0;

  // panel that holds the target communications controls
    leftPanel = new JPanel();
    leftPanel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    addChildComponent(leftPanel, 0, gridY, 1, 1); // add 1x1 grid

    // Panel for the sensor position display
    sensPositionPanel = new JPanel();
    sensPositionPanel.setOpaque(false);
    addChildComponent(sensPositionPanel, 2, gridY, 1, 1);
    sensorPositionDisplay = null;

    //set up target communications
    targetCommPanel = new JPanel();
    targetCommPanel.setBorder(BorderFactory.createTitledBorder("Target Communications"));
    targetCommPanel.setLayout(new BoxLayout(targetCommPanel, BoxLayout.Y_AXIS));
      JPanel comPanel = new JPanel();
      comPanel.setLayout(new BoxLayout(comPanel, BoxLayout.Y_AXIS));
        JPanel connectPanel = new JPanel();
        connectPanel.setLayout(new BoxLayout(connectPanel, BoxLayout.X_AXIS));
       	connectPanel.add(new JLabel("Connected                "));
        connectPanel.add(Box.createHorizontalGlue());
       	connectButton = new JCheckBox();
       	connectButton.addActionListener(this);
       	// setSelected fires no ActionEvent, so seeding the box from the current connection state
       	// does not call HidConnect or HidDisconnect.
       	connectButton.setSelected(Application.appinstance().isHidConnected());
				connectPanel.add(connectButton);
	      comPanel.add(connectPanel);
      
        JPanel recordPanel = new JPanel();
        recordPanel.setLayout(new BoxLayout(recordPanel, BoxLayout.X_AXIS));
        recordPanel.add(new JLabel("Log Data                 "));
        recordPanel.add(Box.createHorizontalGlue());
				logButton = new JCheckBox();
				logButton.addActionListener(this);
        isLoggingData = Application.appinstance().isRecording();
        logButton.setSelected(isLoggingData);
				recordPanel.add(logButton);
	      comPanel.add(recordPanel);
	      
    targetCommPanel.add(comPanel);
      
    c.gridx = 1;
    c.gridy = 0;
    leftPanel.add(targetCommPanel, c);

    // Tabbed panes
    gridY++;

    bottomPanel = new JPanel();
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

    addChildComponent(bottomPanel, 0, gridY, 3, 1, 1);

    tabbedPane = new JTabbedPane();
    bottomPanel.add(tabbedPane);

    defaultPanelSize = new Dimension(950, 400);
    addTabbedPanels(defaultPanelSize);

    validate();
    // Runs last because setTuningMode touches logButton, connectButton and connectionConfig, which
    // exist only from this point.
    setTuningMode(isTuningMode());
  }

  protected void addTabbedPanels(Dimension defaultPanelSize)
  {
    Sensor sensor = (Sensor) test;

    // Configuration (connections) tab
    addConfigPanel(defaultPanelSize);

    tuningTabPanels = new ArrayList<JPanel>();

    // The listener is registered after the first tab is added, so the selection change caused by
    // that first addTab does not reach stateChanged during construction.
    tabbedPane.addChangeListener(this);
  }

  /**
   * All three DocumentListener callbacks go to textFieldUpdate, which reads the document's "name"
   * property.
   */
  public void insertUpdate(DocumentEvent e)
  {
    textFieldUpdate(e);
  }

  public void removeUpdate(DocumentEvent e)
  {
    textFieldUpdate(e);
  }

  public void changedUpdate(DocumentEvent e)
  {
    textFieldUpdate(e);
  }

  private void textFieldUpdate(DocumentEvent e)
  {
    Document dc = e.getDocument();
    String tag = (String) dc.getProperty("name");
  }

  public void itemStateChanged(ItemEvent itemEvent)
  {
    if (itemEvent.getSource() instanceof AbstractButton)
    {
    }
  }

  /**
   * The superclass handles the event first. A checkbox's selected state after the click decides
   * the action: checked connects or starts recording, and unchecked disconnects or stops it.
   */
  public void actionPerformed(ActionEvent actionEvent)
  {
          super.actionPerformed(actionEvent);
          
          // Connect/disconnect the target or start/stop data logging
          if (actionEvent.getSource()== connectButton) {
	          if (connectButton.isSelected()) {
	        	Application.appinstance().HidConnect();
	        	}
	          else {
	        		Application.appinstance().HidDisconnect();
	          	}
          }          
          else if(actionEvent.getSource()== logButton) {
	          if (logButton.isSelected()) {
				Application.appinstance().startRecording(false);
	        	}
	          else {
				  	Application.appinstance().stopRecording();
	          	}
          }	          
  }

  public boolean isCancellable()
  {
    return false;
  }

  public void onAccept()
  {
    updateSensorSettings();
  }

  /**
   * Refreshes the tabs each time the customizer joins a displayable hierarchy; tabbedPane must
   * already exist from setObject.
   */
  public void addNotify()
  {
    super.addNotify();
    activateTabs();
  }

  public void removeNotify()
  {
    super.removeNotify();
  }

  protected void activateTabs()
  {
    Component selectedTab = tabbedPane.getSelectedComponent();

    if (isTuningMode())
    {

    }

    validate();
    repaint();

  }

  public void stateChanged(ChangeEvent changeEvent)
  {
    //if the selected tab changed, re-activate the tabs
    if (changeEvent.getSource() == tabbedPane)
    {

      activateTabs();

    }
  }

  /**
   * A locked sensor config overrides the argument. For example, with ro false on a locked sensor,
   * the name field still ends up disabled.
   */
  protected void setReadOnly(boolean ro)
  {
    Sensor sensor = (Sensor) test;

    // if sensor specifies its own read-only state, override the argument
    if (sensor.isConfigLocked())
    {
      ro = true;
    }

    nameField.setEnabled(!ro);

  }

  /**
   * For example, with tuning on, connectButton is checked and the connection editor becomes
   * read-only. With tuning off on an unlocked sensor, the box is unchecked and the editor is
   * editable. These setSelected calls issue no connect or disconnect command.
   */
  public void setTuningMode(boolean tuningMode)
  {
    super.setTuningMode(tuningMode);

    setReadOnly(isTuningMode());

    isLoggingData = Application.appinstance().isRecording();
    logButton.setSelected(isLoggingData);

    if (isTuningMode())
    {
      connectButton.setSelected(true);
      activateTabs();
    }
    else
    {
      connectButton.setSelected(false);
    }

    
    // set sensor configuration overrides
    Sensor sensor = (Sensor) test;
    // Editable only outside tuning mode, and never when the sensor's config is locked.
    boolean editable = isTuningMode() ? false : true;
    if (sensor.isConfigLocked())
    {
      editable = false;
    }
    
    connectionConfig.setReadOnly(editable == false);

  }
    
	/**
	 * Reloads the connection editor after the superclass handles the wrapper update, so it shows
	 * the bean's current connections.
	 */
	@Override
	public void cdcBeanWrapperUpdate(DcBeanWrapperEvent e)
	{
		super.cdcBeanWrapperUpdate(e);
		connectionConfig.initDisplay();
		validate();
		repaint();
	}


}
