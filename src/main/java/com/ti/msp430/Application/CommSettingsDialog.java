/*
 * A modal settings dialog that lets the user edit the HID vendor ID, product ID and interface
 * number, and switch data logging on or off. The constructor fills the fields from the
 * application's HID interface and current recording state, builds the panels, centres itself on
 * the DesignCenter frame and shows itself. Because the dialog is modal, the constructor returns
 * only after the dialog closes. A single actionPerformed routes every click: OK writes the three
 * fields back to the HID interface and closes the dialog. Reset loads defaults into the fields
 * only, and the checkbox starts or stops recording at once rather than waiting for OK.
 */
package com.ti.msp430.Application;

import com.ti.msp430.Application.HidEvents.SensorDataPacketHidInterface;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.Gui.IntegerField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Communications Settings dialog. Sets vid, pid, & interfaceNum and toggles
 * data logging.
 *
 */
public class CommSettingsDialog extends JDialog implements ActionListener {

    /**
     * Serialization Version.
     */
    private static final long serialVersionUID = 1L;
    private IntegerField vid;
    private IntegerField pid;
    private IntegerField intface;
    private JButton resetIdButton;
    private JCheckBox dataLogButton;
    private File elementLog;
    private File sensorLog;
    private JButton okButton;

    /**
     * Creates the dialog.
     */
    public CommSettingsDialog() {

        // call the base class constructor
        super(DesignCenter.getFrame(), "Settings", true);
        getContentPane().setLayout(new BorderLayout());

        // Create VID, PID, & Interface # fields
        SensorDataPacketHidInterface hid = Application.appinstance().getHidInterface();
        // Seeded from the live HID settings, so reopening the dialog shows whatever was last
        // applied.
        vid = new IntegerField(hid.getVid(), 6);
        pid = new IntegerField(hid.getPid(), 6);
        intface = new IntegerField(hid.getInterfaceNum(), 6);

        // Add the HID VID, PID, & Interface controls
        JPanel idPanel;
        idPanel = new JPanel();
        idPanel.setBorder(BorderFactory.createTitledBorder("HID Connection IDs"));
        idPanel.setLayout(new BoxLayout(idPanel, BoxLayout.Y_AXIS));
        JPanel vpanel = new JPanel();
        vpanel.setLayout(new BoxLayout(vpanel, BoxLayout.X_AXIS));
        vpanel.add(new JLabel("Vendor ID:"));
        vpanel.add(vid);
        idPanel.add(vpanel);
        JPanel ppanel = new JPanel();
        ppanel.setLayout(new BoxLayout(ppanel, BoxLayout.X_AXIS));
        ppanel.add(new JLabel("Product ID:"));
        ppanel.add(pid);
        idPanel.add(ppanel);
        JPanel ipanel = new JPanel();
        ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.X_AXIS));
        ipanel.add(new JLabel("Interface:"));
        ipanel.add(intface);
        idPanel.add(ipanel);
        resetIdButton = new JButton("Reset");
        resetIdButton.setToolTipText("Reset the VID, PID and interface number to their default values");
        resetIdButton.addActionListener(this);
        idPanel.add(resetIdButton);

        // Add options
        JPanel optionsPanel = new JPanel();
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
        dataLogButton = new JCheckBox("Log Data");
        // Mirrors the current recording state, so the first click on the checkbox flips it the
        // right way.
        dataLogButton.setSelected(Application.appinstance().isRecording());
        dataLogButton.setToolTipText("Log element and sensor data to CSV files in workspace");
        dataLogButton.addActionListener(this);
        optionsPanel.add(dataLogButton);

        // Add OK button
        JPanel okPanel = new JPanel();
        okPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        okPanel.setLayout(new FlowLayout());
        okButton = new JButton("OK");
        okButton.setPreferredSize(new Dimension(80, 24));
        okButton.addActionListener(this);
        okPanel.add(okButton);

        // Add components to dialog
        getContentPane().add(idPanel, BorderLayout.NORTH);
        getContentPane().add(optionsPanel, BorderLayout.CENTER);
        getContentPane().add(okPanel, BorderLayout.SOUTH);

        // Pressing Enter anywhere in the dialog acts as OK and applies the field values.
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        pack();
        // Centres on the parent using the packed size: a parent at x=100 and 800 wide with a
        // 300-wide dialog gives x = 100 + (800 - 300) / 2 = 350.
        Rectangle parentBounds = DesignCenter.getFrame().getBounds();
        Dimension bounds = getSize();
        setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
        // Must come last, because a modal dialog blocks here until disposed, so all components and
        // listeners have to be in place first.
        setVisible(true);

    }

    /**
     * Handle control actions.
     *
     * @param controlEvent The control event.
     */
    @Override
    public void actionPerformed(ActionEvent controlEvent) {

        // Never changed, so recording is always started with append set to false.
        boolean logAppend = false;

        // Sources are matched by identity against the three listened-to controls.
        if (controlEvent.getSource() == okButton) {
            okButtonHandler();
        }
        if (controlEvent.getSource() == resetIdButton) {
            resetButtonHandler();
        }
        if (controlEvent.getSource() == dataLogButton) {
            // By the time the action fires, Swing has already toggled the checkbox, so isSelected
            // gives the new state.
            if (dataLogButton.isSelected()) {
                Application.appinstance().startRecording(logAppend);
            } else {
                Application.appinstance().stopRecording();
            }
        }
    }

    /**
     * OK button click handler. Closes dialog box while saving any changed
     * settings except Recording options.
     */
    private void okButtonHandler() {
        SensorDataPacketHidInterface hid = Application.appinstance().getHidInterface();

        // Applied only here. Closing the dialog any other way leaves the HID interface unchanged,
        // even after Reset.
        hid.setVid(vid.getValue());
        hid.setPid(pid.getValue());
        hid.setInterfaceNum(intface.getValue());
        // Disposing ends the modal wait and lets the constructor return.
        dispose();
    }

    /**
     * Reset button click handler. Reverts VID, PID & Interface fields to default
     * values.
     */
    private void resetButtonHandler() {
        SensorDataPacketHidInterface hid = Application.appinstance().getHidInterface();

        // Only the fields change here; the HID interface keeps its current IDs until OK copies
        // these defaults across.
        vid.setValue(hid.getDefaultVid());
        pid.setValue(hid.getDefaultPid());
        intface.setValue(hid.getDefaultInterfaceNum());
    }
}
