package com.ti.msp430.Application.Beans;

import com.ti.msp430.Common.StaticInfo;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DeviceSelectionDialog extends JDialog implements ActionListener {

	private boolean deviceSelectedFlag;
	private String deviceName;
	private JComboBox deviceNamesBox;
	private JButton okButton;
	private Controller controller;

	public DeviceSelectionDialog(Controller controller) {

		this.controller = controller;

		// With no options, the option pane draws no buttons of its own; the added OK button is the
		// only way to confirm.
		Object[] options = {};
		JOptionPane myOptionPane = new JOptionPane("Please select the device:", JOptionPane.QUESTION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, options, null);
		deviceNamesBox = new JComboBox(this.controller.getControllerOptions());
		// Editable, so a typed name may match no entry; actionPerformed rejects that case.
		deviceNamesBox.setEditable(true);

		myOptionPane.add(deviceNamesBox);

		okButton = new JButton("OK");
		myOptionPane.add(okButton);

		setTitle("Device Selection");

		getContentPane().add(myOptionPane);
		pack();
		setResizable(false);
		setVisible(true);
		setLocationRelativeTo(null);

		okButton.addActionListener(this);

		// The dialog is modeless, so the constructor returns while it is still open; the flag
		// turns true only after a valid OK.
		deviceSelectedFlag = false;
	}

	public void actionPerformed(ActionEvent e) {

		// a name typed that is not in the list has no device file: the dialog stays open
		if (deviceNamesBox.getSelectedIndex() < 0) {
			StaticInfo.warning(this, "Please select a device of the list.", "Device Selection");
			return;
		}

		deviceName = deviceNamesBox.getSelectedItem().toString(); // convert selected item into string

		// show wait cursor
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		String[] xmlPaths = controller.getControllerXmlPaths();
		String xmlPath = xmlPaths[deviceNamesBox.getSelectedIndex()];

		// next check to make sure that the name does not equal the last name loaded
		// (a new controller has read the first device file, but no device is chosen yet)
		if (!controller.isIntialNameConfig() || controller.getName() == null || !deviceName.equals(controller.getName())) {
			controller.processInitialStateFile(xmlPath);
		}

		// restore default cursor
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		deviceSelectedFlag = true;
		// The dialog closes only on a valid selection; otherwise it stays open.
		this.dispose();
	}

	public boolean isDeviceSelectedFlag() {
		return deviceSelectedFlag;
	}

	public String getDeviceSelectedName() {
		return deviceName;
	}
}
