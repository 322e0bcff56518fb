package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.DesignCenter.DcBeanWrapperEvent;
import com.ti.msp430.Gui.HtmlLinkLabel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * Main Controller customizer class
 * 
 * Description: 
 * This is the main GUI user interface class for configuring the Controller.
 */
public class ControllerCustomizer extends AppBaseBeanCustomizer
		implements ActionListener, ItemListener, DocumentListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	// log mode settings
	protected transient boolean isLoggingData = false;

	// main controller configuration items
	private transient ArrayList<String> controllerOptions;
	/**
	 * Parallel to controllerOptions: the entry at index i is the absolute path of the device file
	 * named at index i there, and the combo box index is used to look it up.
	 */
	private transient ArrayList<String> controllerXmlPaths;

	private transient JComboBox controllerComboBox;
	private transient HtmlLinkLabel showDeviceDataSheet;

	// main tabbed pane
	private transient JTabbedPane tabbedPane;

	// target communications panel
	private transient JPanel targetCommPanel;

	// controls to enable or disable target communications
	private transient JCheckBox connectButton;
	protected transient JCheckBox logButton;

	// controls for libraries
	private transient ArrayList<JPanel> tuningTabPanels;

	// code generation panel
	private transient JPanel codeGenTabPanel;

	// library configuration panel
	private transient JPanel libConfigTabPanel;
	private transient LibConfigPanel libConfigPanel;

	// calibration panel
	private transient JPanel calibrationTabPanel;
	private transient CalibrationPanel calibrationPanel;

	// GUI component for result data
	private transient JPanel resultTabPanel;
	private transient ResultPanel resultPanel;

	// graphing data panel
	private transient JPanel graphingTabPanel;
	private transient GraphingPanel graphingPanel;

	/**
	 * empty method named like the class; it is not a constructor
	 */
	public void ControllerCustomizer() {
	}

	/**
	 * build config options from the *.xml files in the device directory
	 * 
	 */
	public void buildControllerOptions() {

		// retrieve all *.xml files in devices folder
		controllerOptions = new ArrayList<String>();
		controllerXmlPaths = new ArrayList<String>();

		// When the device directory does not exist, both lists stay empty, so the combo box has no
		// items and no device can be chosen.
		File root = new File(Application.appinstance().getDeviceDir());
		if (root.exists()) {
			File[] xmlFiles = root.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					// The match ignores case, so a file ending in .XML is listed too.
					if (pathname.getName().toLowerCase().endsWith(".xml")) {
						return true;
					}
					return false;
				}
			});
			// File sorts by pathname, which fixes the order of the combo box entries and keeps
			// both lists in the same order.
			Arrays.sort(xmlFiles);

			for (File f : xmlFiles) {
				controllerXmlPaths.add(f.getAbsolutePath());

				String name = f.getName();
				// Drops only the last extension, so "a.b.xml" becomes "a.b"; the filter guarantees
				// that a dot is present.
				name = name.substring(0, name.lastIndexOf('.'));
				controllerOptions.add(name);
			}
		}
	}

	/**
	 * init options for the config fields
	 * 
	 */
	public void initConfigOptions() {
		// Needs showDeviceDataSheet to exist already. It is called again after a new device file
		// is read, so the documentation link follows the new device name.
		Controller obj = (Controller) test;
		// init link to the data sheet for datasheet viewing feature
		this.showDeviceDataSheet.setLink("http://www.devices.example/product/" + obj.getDeviceName());

	}

	/**
	 * add the library configuration panel
	 * 
	 */
	private void addLibConfigPanel() {
		Controller obj = (Controller) test;

		// library config panel
		libConfigTabPanel = new JPanel();
		// A 1 x 1 grid makes the inner panel fill the whole tab.
		libConfigTabPanel.setLayout(new GridLayout(1, 1));
		libConfigPanel = new LibConfigPanel(obj);
		libConfigTabPanel.add(libConfigPanel);
		tabbedPane.addTab("Library Configuration", libConfigTabPanel);
	}

	/**
	 * add the calibration configuration panel
	 * 
	 */
	private void addCalibrationPanel() {
		Controller obj = (Controller) test;

		// calibration config panel
		calibrationTabPanel = new JPanel();
		calibrationTabPanel.setLayout(new GridLayout(1, 1));
		calibrationPanel = new CalibrationPanel(obj);
		calibrationTabPanel.add(calibrationPanel);
		tabbedPane.addTab("Calibration", calibrationTabPanel);
	}

	/**
	 * add the results panel
	 * 
	 */
	private void addResultPanel() {
		Controller obj = (Controller) test;

		// result data config panel
		resultTabPanel = new JPanel();
		resultTabPanel.setLayout(new GridLayout(1, 1));
		resultPanel = new ResultPanel(obj);
		resultTabPanel.add(resultPanel);
		tabbedPane.addTab("Results", resultTabPanel);
	}

	/**
	 * add the graphing panel
	 * 
	 */
	private void addGraphingPanel() {
		Controller obj = (Controller) test;

		// graphing data config panel
		graphingTabPanel = new JPanel();
		graphingTabPanel.setLayout(new GridLayout(1, 1));
		graphingPanel = new GraphingPanel(obj);
		graphingTabPanel.add(graphingPanel);
		tabbedPane.addTab("Graphing", graphingTabPanel);
	}

	/**
	 * This is where we populate the Customizer panel.
	 * 
	 * @param bean
	 * 
	 *            the object which this customizes.
	 */
	public void setObject(Object bean) {
		// Every cast of test to Controller below fails unless the bean being customized is a
		// Controller.
		super.setObject(bean);
		// Set up the dimensions of this
		this.setPreferredSize(new Dimension(705, 760));
		// Preferred, maximum and minimum sizes are equal, so the customizer keeps a fixed 705 x
		// 760 size.
		this.setMaximumSize(new Dimension(705, 760));
		this.setMinimumSize(new Dimension(705, 760));

		Controller obj = (Controller) test;

		/*
		 * top panels
		 */
		// create a panel to hold the config and target communications panels
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		addChildComponent(topPanel, 0, 0, 1, 1);

		// config panel -- col 1
		JPanel configPanel = new JPanel();
		configPanel.setBorder(BorderFactory.createTitledBorder("Configuration"));
		configPanel.setLayout(new BoxLayout(configPanel, BoxLayout.Y_AXIS));
		gbc.gridx = 0; gbc.gridy = 0;
		topPanel.add(configPanel, gbc);

		// controller row -- col 1
		JPanel comboControllerPanel = new JPanel();
		comboControllerPanel.setLayout(new BoxLayout(comboControllerPanel, BoxLayout.X_AXIS));
		comboControllerPanel.add(new JLabel("Device"));
		comboControllerPanel.add(Box.createHorizontalGlue());

		// init combo box for MCU config options
		buildControllerOptions();
		// The options must be built first, because the combo box is filled from them as an array.
		controllerComboBox = new JComboBox(controllerOptions.toArray());
		// indexOf gives -1 when the bean's name has no device file, which leaves nothing selected;
		// updateControllerSettings then returns without loading a file.
		controllerComboBox.setSelectedIndex(controllerOptions.indexOf(obj.getName()));
		// The listener is added after the initial selection, so setting it does not run
		// updateControllerSettings while the panel is being built.
		controllerComboBox.addActionListener(this);

		comboControllerPanel.add(controllerComboBox);

		configPanel.add(comboControllerPanel);

		// create a new JPanel for the link to the devices data sheet
		JPanel dataSheetPanel = new JPanel();
		dataSheetPanel.setLayout(new BoxLayout(dataSheetPanel, BoxLayout.X_AXIS));

		// The label must exist before initConfigOptions is called below.
		showDeviceDataSheet = new HtmlLinkLabel("Show Device Documentation",
				"http://www.devices.example/product/" + obj.getDeviceName());
		dataSheetPanel.add(showDeviceDataSheet);
		configPanel.add(dataSheetPanel);

		// init the config options
		initConfigOptions();

		// target communications -- col 2
		targetCommPanel = new JPanel();
		targetCommPanel.setBorder(BorderFactory.createTitledBorder("Target Communications"));
		targetCommPanel.setLayout(new BoxLayout(targetCommPanel, BoxLayout.Y_AXIS));

		// controls for target connection and data capture logging
		JPanel commControls = new JPanel();
		commControls.setLayout(new BoxLayout(commControls, BoxLayout.Y_AXIS));

		// create a new JPanel for the target connection button
		JPanel connectPanel = new JPanel();
		connectPanel.setLayout(new BoxLayout(connectPanel, BoxLayout.X_AXIS));
		connectPanel.add(new JLabel("Connected                "));
		connectPanel.add(Box.createHorizontalGlue());

		connectButton = new JCheckBox();
		connectButton.addActionListener(this);
		// setSelected on a check box fires no action event, so showing the current connection
		// state here does not call HidConnect or HidDisconnect.
		connectButton.setSelected(Application.appinstance().isHidConnected());
		connectPanel.add(connectButton);

		commControls.add(connectPanel);

		// create a new JPanel for the log data button
		JPanel logDataPanel = new JPanel();
		logDataPanel.setLayout(new BoxLayout(logDataPanel, BoxLayout.X_AXIS));
		logDataPanel.add(new JLabel("Log Data                 "));
		logDataPanel.add(Box.createHorizontalGlue());

		logButton = new JCheckBox();
		logButton.addActionListener(this);
		isLoggingData = Application.appinstance().isRecording();
		// Likewise, this does not start or stop recording.
		logButton.setSelected(isLoggingData);
		logDataPanel.add(logButton);
		commControls.add(logDataPanel);

		targetCommPanel.add(commControls);

		// add this to the top panel to create single row
		gbc.gridx = 2;
		gbc.gridy = 0;
		topPanel.add(targetCommPanel, gbc);

		/*
		 * lower panels 
		 * - consists of a tabbed pane with multiple tabs
		 */		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

		addChildComponent(bottomPanel, 0, 1, 3, 1, 1);

		// add the tabbed pane
		tabbedPane = new JTabbedPane();

		bottomPanel.add(tabbedPane);
		
		// Tab order is fixed here: Library Configuration must be index 0, because actionPerformed
		// selects that index to show it.
		this.addLibConfigPanel();
		this.addCalibrationPanel();
		this.addResultPanel();
		this.addGraphingPanel();

		// init the tuning tab lists for if/when we dynamically add tuning tabs
		tuningTabPanels = new ArrayList<JPanel>();

		// Added after all tabs exist, so selecting the first tab while it is added does not call
		// activateTabs or updatePanel on panels not yet built.
		tabbedPane.addChangeListener(this);

		this.validate();
	}

	/*
	 * Listener for any changes to the documents
	 */

	/**
	 * insertUpdate Listener
	 * 
	 * @param e
	 *            the document event
	 */
	public void insertUpdate(DocumentEvent e) {
		textFieldUpdate(e);
	}

	/**
	 * removeUpdate Listener
	 * 
	 * @param e
	 *            the document event
	 */
	public void removeUpdate(DocumentEvent e) {
		textFieldUpdate(e);
	}

	/**
	 * changedUpdate Listener
	 * 
	 * @param e
	 *            the document event
	 */
	public void changedUpdate(DocumentEvent e) {
		textFieldUpdate(e);
	}

	/**
	 * textFieldUpdate Listener
	 * 
	 * @param e
	 *            the document event
	 */
	private void textFieldUpdate(DocumentEvent e) {

		String name = (String) e.getDocument().getProperty("name");
	}

	/*
	 * Listener for any changes to the item states
	 */

	/**
	 * item state changed listener
	 * 
	 * @param e
	 *            the item state event that occurred
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() instanceof AbstractButton) {

		}
	}

	/*
	 * Listener for any action events
	 */

	/**
	 * action performed listener
	 * 
	 * @param e
	 *            the action event that occurred
	 */
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		if (e.getSource() == controllerComboBox) {
			this.updateControllerSettings((Controller) test);

			// update the LibConfig tab
			tabbedPane.setSelectedIndex(0);
			// Selecting index 0 already refreshes this panel through stateChanged when the tab
			// changes; this call covers the case where it was already selected.
			libConfigPanel.updatePanel();
		} else if (e.getSource() == connectButton) {
			if (connectButton.isSelected()) {
				Application.appinstance().HidConnect();
			} else {
				Application.appinstance().HidDisconnect();
			}
		} else if (e.getSource() == logButton) {
			if (logButton.isSelected()) {
				Application.appinstance().startRecording(false);
			} else {
				Application.appinstance().stopRecording();
			}
		}
	}

	/**
	 * update the controller settings to reflect inputs
	 * 
	 * @param obj
	 *            pointer to the Controller bean
	 */
	protected void updateControllerSettings(Controller obj) {

		// no device file for the controller's device: it is left as it is
		if (controllerComboBox.getSelectedIndex() < 0) {
			return;
		}

		// show wait cursor
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// program flow sensitive to controllerComboBox item selected attribute
		String name = controllerComboBox.getSelectedItem().toString();
		// The combo box index is also the index into controllerXmlPaths, since both lists were
		// built in the same order.
		String xmlPath = controllerXmlPaths.get(controllerComboBox.getSelectedIndex());

		// check to make sure that the name does not equal the last name
		// loaded
		if (obj.getName() == null || !name.equals(obj.getName())) {
			// The device file is read only when the selected name differs from the bean's name, so
			// reselecting the same device, accepting, or showing the panel again keeps the current
			// settings.
			obj.processInitialStateFile(xmlPath);

			// refresh the display to show the correct device information
			initConfigOptions();
		}

		// update the name field to reflect the current MCU model
		nameField.setText(obj.getName());

		// restore default cursor
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * determine if this customizer can be cancelled
	 * 
	 * @return boolean indication if this customizer can be cancelled
	 */
	public boolean isCancellable() {
		return false;
	}

	/**
	 * update properties to the test object, fireUpdate, Resync
	 */
	public void onAccept() {
		// Update the controller settings class when the config is accepted
		this.updateControllerSettings((Controller) test);

		// notify listeners that the configuration changed
		pcs.firePropertyChange("", null, null);
	}

	/**
	 * call the super addNotify
	 */
	public void addNotify() {
		super.addNotify();
		
		// Runs each time the customizer is shown, after super.addNotify, so the panel is resynced
		// with the selected device before the tabs are activated.
		updateControllerSettings((Controller) test);
		activateTabs();
	}

	/**
	 * removeNotify
	 */
	public void removeNotify() {
		// Tabs are deactivated while the component is still displayable, before
		// super.removeNotify.
		deactivateTabs();
		super.removeNotify();
	}

	/**
	 * deActivate the tuning panels that are currently active
	 */
	protected void deactivateTabs() {
	}

	/**
	 * Activate the tuning panels for the current tab
	 */
	protected void activateTabs() {
		this.deactivateTabs();
		
		Component selectedTab = tabbedPane.getSelectedComponent();

		// if in tuning mode, then activate any lib panels
		if (isTuningMode()) {

		}
	}

	/**
	 * state changed event
	 * 
	 * @param e
	 *            the change event
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == tabbedPane) {
			// Only the newly selected tab's panel is refreshed; the other tabs are updated when
			// they are next selected.
			activateTabs();

			Component selectedTab = tabbedPane.getSelectedComponent();

			if (selectedTab == libConfigTabPanel) {
				libConfigPanel.updatePanel();

			} else if (selectedTab == calibrationTabPanel) {
				calibrationPanel.updatePanel();

			} else if (selectedTab == resultTabPanel) {
				resultPanel.updatePanel();

			} else if (selectedTab == graphingTabPanel) {
				graphingPanel.updatePanel();
			}
		}
	}
	
	/**
	 * set the tuning mode state for the GUI components
	 * 
	 * @param tuningMode
	 *            boolean indicating if the mode is tuning mode
	 */
	public void setTuningMode(boolean tuningMode) {
		super.setTuningMode(tuningMode);

		// Recording can be started or stopped outside this panel, so its state is read again on
		// every mode change.
		this.isLoggingData = Application.appinstance().isRecording();
		logButton.setSelected(isLoggingData);

		if (this.isTuningMode()) {
			// set to connected mode since we now have connection
			connectButton.setSelected(true);
			activateTabs();
		} else {
			// set disconnected state
			connectButton.setSelected(false);

			deactivateTabs();
		}

		// if not in tuning mode, then should be able to configure the device
		boolean submitFlag = !this.isTuningMode();
		// While tuning, the name and device cannot be changed, so no new device file can be loaded
		// during tuning.
		this.nameField.setEnabled(submitFlag);
		this.controllerComboBox.setEnabled(submitFlag);

	}

	/**
	 * notification of an update to the data values.
	 * 
	 * param DcBeanWrapperEvent the event that created this callback
	 */
	@Override
	public void cdcBeanWrapperUpdate(DcBeanWrapperEvent event) {
		super.cdcBeanWrapperUpdate(event);

		// libConfigPanel is created in setObject, which must have run before updates arrive.
		libConfigPanel.initConfiguration();

		// refresh the controller sensors information
		Controller obj = (Controller) test;
		obj.updateControllerSensorsInfo();
	}

}
