/*
 * Builds a Swing form that edits a voltage divider's maximum RMS input voltage and its two
 * resistor values in kilo-ohms. It shows the output voltage computed from them beside the
 * controller's ADC voltage limit. The constructor seeds each spinner from the Voltage object, lays
 * the rows out in a Parameters box and a Calculations box, and registers the panel as change
 * listener on the spinners. Each change is written straight into the shared Voltage object.
 * updateVrms then reads the output back from it and colors it against the limit.
 */
package com.ti.msp430.Application.Beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Configuration panel for a voltage sensor, showing the divider parameters and the resulting output voltage.
 */
public class VoltageSensorPanel extends JPanel implements ChangeListener {

    //UI Elements
    private JSpinner voltageR1Spinner, voltageR2Spinner, inputVoltageSpinner;
    private JFormattedTextField outputVoltage, controllerVoltageField;
    /**
     * May be null; then no limit check is made and the limit field shows N/A.
     */
    private Controller controller;
    /**
     * Edits go directly into this object, so anything else holding it sees them as soon as a
     * spinner changes.
     */
    private Voltage voltage;
    /**
     * Constructor.
     *
     * @param controller
     * @param voltage
     */
    public VoltageSensorPanel(Controller controller, Voltage voltage) {

        this.voltage = voltage;
        this.controller = controller;

        this.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 6));

        JPanel formPanel = new JPanel();
        formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.Y_AXIS));

        //Fixed Parameters
        JPanel fixedPanel = new JPanel();
        fixedPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                                                                            "Parameters"));
        fixedPanel.setLayout(new BoxLayout(fixedPanel, BoxLayout.Y_AXIS));

        //Calculations
        JPanel calcPanel = new JPanel();
        calcPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                                                                            "Calculations"));
        calcPanel.setLayout(new BoxLayout(calcPanel, BoxLayout.Y_AXIS));

        // Both resistor spinners have a 0.1 minimum, no upper bound and a 0.1 step. A stored value
        // below 0.1 makes this constructor throw IllegalArgumentException, and stateChanged
        // expects Double values back.
        SpinnerModel spinnerModel =
            new SpinnerNumberModel(voltage.getResistance1KiloOhm(), 0.1, null, 0.1);
        voltageR1Spinner = new JSpinner(spinnerModel);
        spinnerModel =
                new SpinnerNumberModel(voltage.getResistance2KiloOhm(), 0.1, null, 0.1);
        voltageR2Spinner = new JSpinner(spinnerModel);
        // stateChanged casts this spinner's value to Integer, so the input voltage must come in as
        // an int for the model to hold Integer values. A stored value below 1 throws
        // IllegalArgumentException.
        spinnerModel =
                new SpinnerNumberModel(voltage.getInputVoltage(), 1, null, 1);
        inputVoltageSpinner = new JSpinner(spinnerModel);
        outputVoltage = new JFormattedTextField();
        controllerVoltageField = new JFormattedTextField();

        formPanel.add(fixedPanel);
        formPanel.add(calcPanel);

        // Rows appear in call order, so the input voltage sits above R1 and R2.
        addJSpinner(fixedPanel, inputVoltageSpinner, "Max RMS Vin (V)");
        addJSpinner(fixedPanel, voltageR1Spinner, "R1 (k\u03a9)");
        addJSpinner(fixedPanel, voltageR2Spinner, "R2 (k\u03a9)");
        fixedPanel.add(Box.createVerticalGlue());

        addJLabel(calcPanel, outputVoltage, "Vout (mV)");
        addJLabel(calcPanel, controllerVoltageField,
                  "Max ADC Channel Voltage (mV)");
        calcPanel.add(Box.createVerticalGlue());

        add(formPanel);
        add(Box.createVerticalGlue());

        JPanel notePanel = new JPanel();
        notePanel.setLayout(new BoxLayout(notePanel, BoxLayout.X_AXIS));
        Font noteFont = new Font("SansSerif", Font.PLAIN, 15);
        Dimension mySize = new Dimension(270, 30);
        JLabel note =
            new JLabel("<html><b>Note:</b> Vout must be less than Max ADC Channel Voltage.</html>");
        notePanel.add(note);
        note.setPreferredSize(mySize);
        note.setFont(noteFont);
        calcPanel.add(notePanel);
        // Fills the result fields once so they show values before any change event; every field
        // must exist by this point.
        updateVrms();
    }

    /**
     * Adds a labelled spinner row to the given panel.
     *
     * @param panel
     * @param spinner
     * @param label
     */
    void addJSpinner(JPanel panel, JSpinner spinner, String label) {
        // Each row is a horizontal box: a 270x30 label, glue that pushes the control right, and a
        // 200x30 spinner.
        JPanel internalPanel = new JPanel();
        internalPanel.setLayout(new BoxLayout(internalPanel, BoxLayout.X_AXIS));
        Font labelFont = new Font("SansSerif", Font.PLAIN, 15);
        Dimension mySize = new Dimension(270, 30);
        JLabel knobLabel = new JLabel(label);
        knobLabel.setPreferredSize(mySize);
        knobLabel.setFont(labelFont);
        internalPanel.add(knobLabel);
        internalPanel.add(Box.createHorizontalGlue());

        // The cast below holds for the NumberEditor that JSpinner builds for a SpinnerNumberModel;
        // any other editor type would throw ClassCastException.
        Dimension compDim = new Dimension(200, 30);
        ((DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
        spinner.setPreferredSize(compDim);
        // One listener serves all three spinners; stateChanged tells them apart by event source.
        spinner.addChangeListener(this);

        internalPanel.add(spinner);

        panel.add(internalPanel);
    }

    /**
     * Adds a labelled read-only text field row to the given panel.
     *
     * @param panel
     * @param component
     * @param label
     */
    void addJLabel(JPanel panel, JFormattedTextField component, String label) {
        JPanel internalPanel = new JPanel();
        internalPanel.setLayout(new BoxLayout(internalPanel, BoxLayout.X_AXIS));
        Font labelFont = new Font("SansSerif", Font.PLAIN, 15);
        Dimension mySize = new Dimension(270, 30);
        JLabel knobLabel = new JLabel(label);
        knobLabel.setPreferredSize(mySize);
        knobLabel.setFont(labelFont);
        internalPanel.add(knobLabel);

        Dimension compDim = new Dimension(200, 30);
        component.setPreferredSize(compDim);
        component.setHorizontalAlignment(SwingConstants.LEFT);
        // Read-only because updateVrms rewrites these fields on every change.
        component.setEditable(false);
        internalPanel.add(component);

        panel.add(internalPanel);
    }

    /**
     * Recalculates the output voltage and marks it red if it exceeds the controller's ADC limit.
     */
    private void updateVrms() {
        String calcData = "N/A";
        String maxVoltageData = "N/A";

        // The divider output from Voltage is scaled by 1000 for the mV label. For example, 2.5
        // becomes 2500 and prints as 2,500.000 in locales that group with commas.
        double outVoltage = voltage.getVrms() * 1000;
        calcData = String.valueOf(String.format("%,.3f", outVoltage));
        outputVoltage.setValue(calcData);

        if (controller == null) {
            outputVoltage.setForeground(Color.black);
        } else {
            // Only a strictly greater value turns red; an output equal to the limit stays black.
            if (outVoltage > controller.getMaxAdcVoltage()) {
                outputVoltage.setForeground(Color.red);
            } else {
                outputVoltage.setForeground(Color.black);
            }
            // The limit is printed in Java's default number form, not the three-decimal grouped
            // form used for Vout.
            maxVoltageData = String.valueOf(controller.getMaxAdcVoltage());
        }
        controllerVoltageField.setValue(maxVoltageData);
    }

    /**
     * Stores changed spinner values in the voltage sensor and updates the calculation.
     *
     * @param event
     */
    @Override
    public void stateChanged(ChangeEvent event) {

        // Each branch saves the changed value before recomputing, since updateVrms reads the
        // output from the voltage object, not from the spinners. Events from any other source are
        // ignored.
        if (event.getSource() == inputVoltageSpinner) {
            voltage.setInputVoltage((Integer)inputVoltageSpinner.getValue());
            updateVrms();
        } else if (event.getSource() == voltageR1Spinner) {
            voltage.setResistance1KiloOhm((Double)voltageR1Spinner.getValue());
            updateVrms();
        } else if (event.getSource() == voltageR2Spinner) {
            voltage.setResistance2KiloOhm((Double)voltageR2Spinner.getValue());
            updateVrms();
        }
    }
}
