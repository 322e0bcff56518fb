/*
 * Builds a Swing form that edits a shunt's resistance, resistance unit and maximum current, and
 * shows the voltage drop computed from them next to the controller's ADC voltage limit. The
 * constructor creates the widgets from the shunt's current values and lays them out in a
 * Parameters box and a Calculations box. It registers the panel as listener on each input. Every
 * change event writes the new value straight into the shared Shunt object and then calls
 * updateVrms, which reads the drop back from the shunt and recolors it against the limit.
 */
package com.ti.msp430.Application.Beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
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
 * Configuration panel for a shunt sensor, showing its parameters and the resulting voltage drop.
 */
public class ShuntSensorPanel extends JPanel implements ActionListener,
        ChangeListener {
    //UI Elements
    private JSpinner shuntResistanceSpinner, maxCurrentSpinner;
    /**
     * The shunt stores the selected item's index, not its text, so reordering the unit strings
     * changes what each stored number means.
     */
    private JComboBox resistanceUnitBox;
    private JFormattedTextField shuntVoltageField, controllerVoltageField;
    /**
     * May be null; updateVrms then skips the limit check and shows N/A for the limit.
     */
    private Controller controller;
    /**
     * Edits are written into this object directly, so they take effect on it as soon as a widget
     * changes.
     */
    private Shunt shunt;

    /**
     * Constructor.
     *
     * @param controller
     * @param shunt
     */
    public ShuntSensorPanel(Controller controller, Shunt shunt) {
        this.shunt = shunt;
        this.controller = controller;

        // Leading-aligned flow with 5 pixel horizontal and 6 pixel vertical gaps between the form,
        // the glue and anything added later.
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

        // A null maximum leaves the resistance unbounded above, and the 0.1 minimum keeps it
        // positive. The constructor throws IllegalArgumentException if the shunt's stored
        // resistance is below 0.1. stateChanged casts this spinner's value to Double, so the
        // resistance must come in as a double.
        SpinnerModel spinnerModel =
            new SpinnerNumberModel(shunt.getResistance(), 0.1, null, 0.1);
        shuntResistanceSpinner = new JSpinner(spinnerModel);
        // With integer arguments the model holds Integer values, which the cast in stateChanged
        // relies on. A stored max current outside 1 to 1000 makes this constructor throw
        // IllegalArgumentException.
        spinnerModel =
                new SpinnerNumberModel(shunt.getMaxCurrent(), 1, 1000, 1);
        maxCurrentSpinner = new JSpinner(spinnerModel);
        shuntVoltageField = new JFormattedTextField();
        controllerVoltageField = new JFormattedTextField();

        // Three unit choices whose positions 0, 1 and 2 are the values exchanged with the shunt's
        // resistance unit.
        String[] resistanceUnits = { "" + (char) 0x00B5 + (char) 0x03A9, "m" + (char) 0x03A9,
                                     "" + (char) 0x03A9 };
        resistanceUnitBox = new JComboBox(resistanceUnits);

        formPanel.add(fixedPanel);
        formPanel.add(calcPanel);

        // Rows appear top to bottom in call order. The unit row must be built after
        // resistanceUnitBox exists, because addResistanceUnitCombo uses that field directly.
        addJSpinner(fixedPanel, shuntResistanceSpinner, "Shunt Resistance");
        addResistanceUnitCombo(fixedPanel);
        addJSpinner(fixedPanel, maxCurrentSpinner, "Max RMS Current (A)");
        fixedPanel.add(Box.createVerticalGlue());

        addJLabel(calcPanel, shuntVoltageField, "Shunt Voltage Drop (mV)");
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
            new JLabel("<html><b>Note:</b> Shunt Voltage Drop must be less than Max ADC Channel Voltage.</html>");
        notePanel.add(note);
        note.setPreferredSize(mySize);
        note.setFont(noteFont);
        // The note sits below the two result rows, inside the Calculations box.
        calcPanel.add(notePanel);
        // Fills both result fields once so they show values before the user touches any control;
        // every field must already exist here.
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
        // Each row is a horizontal box: a 270x30 label, glue that pushes the control to the right
        // end, and a 200x30 spinner.
        JPanel internalPanel = new JPanel();
        internalPanel.setLayout(new BoxLayout(internalPanel, BoxLayout.X_AXIS));
        Font labelFont = new Font("SansSerif", Font.PLAIN, 15);
        Dimension mySize = new Dimension(270, 30);
        JLabel knobLabel = new JLabel(label);
        knobLabel.setPreferredSize(mySize);
        knobLabel.setFont(labelFont);
        internalPanel.add(knobLabel);
        internalPanel.add(Box.createHorizontalGlue());

        // The cast holds for the NumberEditor that JSpinner creates for a SpinnerNumberModel; an
        // editor of another type would throw ClassCastException here.
        Dimension compDim = new Dimension(200, 30);
        ((DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
        spinner.setPreferredSize(compDim);
        // One listener serves every spinner; stateChanged tells them apart by comparing the event
        // source.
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
        // Action events from these fields reach actionPerformed, which ignores every source except
        // the unit box.
        component.addActionListener(this);
        component.setPreferredSize(compDim);
        component.setHorizontalAlignment(SwingConstants.LEFT);
        // Read-only because updateVrms rewrites the text on every change.
        component.setEditable(false);
        internalPanel.add(component);

        panel.add(internalPanel);
    }

    /**
     * Adds the resistance unit selection row to the given panel.
     *
     * @param panel
     */
    void addResistanceUnitCombo(JPanel panel) {
        JPanel internalPanel = new JPanel();
        internalPanel.setLayout(new BoxLayout(internalPanel, BoxLayout.X_AXIS));
        Font labelFont = new Font("SansSerif", Font.PLAIN, 15);
        Dimension mySize = new Dimension(270, 30);
        JLabel unitLabel = new JLabel("Units");
        unitLabel.setPreferredSize(mySize);
        unitLabel.setFont(labelFont);
        internalPanel.add(unitLabel);
        Dimension groupSize = new Dimension(200, 30);
        resistanceUnitBox.setPreferredSize(groupSize);
        // The stored unit is selected before the listener is attached, so this initial selection
        // does not fire actionPerformed and write back to the shunt.
        resistanceUnitBox.setSelectedIndex(shunt.getResistanceUnit());
        resistanceUnitBox.addActionListener(this);
        internalPanel.add(resistanceUnitBox);
        panel.add(internalPanel);
    }

    /**
     * Recalculates the shunt voltage drop and marks it red if it exceeds the controller's ADC limit.
     */
    private void updateVrms() {
        // The N/A in calcData is always replaced below; only maxVoltageData can stay N/A, when
        // there is no controller.
        String calcData = "N/A";
        String maxVoltageData = "N/A";

        // The shunt's RMS drop is multiplied by 1000 to match the mV label. For example, 0.0125
        // becomes 12.5 and is shown as 12.500, and values above 999 get locale grouping such as
        // 1,234.500.
        double shuntVoltage = shunt.getVrms() * 1000;
        calcData = String.valueOf(String.format("%,.3f", shuntVoltage));
        shuntVoltageField.setValue(calcData);

        if (controller == null) {
            shuntVoltageField.setForeground(Color.black);
        } else {
            // The unformatted number is compared. Only a strictly greater drop turns red; a drop
            // equal to the limit stays black.
            if (shuntVoltage > controller.getMaxAdcVoltage()) {
                shuntVoltageField.setForeground(Color.red);
            } else {
                shuntVoltageField.setForeground(Color.black);
            }
            // String.valueOf prints the limit in Java's default number form, not in the
            // three-decimal grouped form used for the drop.
            maxVoltageData = String.valueOf(controller.getMaxAdcVoltage());
        }
        controllerVoltageField.setValue(maxVoltageData);
    }

    /**
     * Stores changed spinner values in the shunt and updates the calculation.
     *
     * @param event
     */
    @Override
    public void stateChanged(ChangeEvent event) {

        // Each branch stores the one changed value in the shunt before recomputing, because
        // updateVrms reads the drop from the shunt, not from the spinners.
        if (event.getSource() == shuntResistanceSpinner) {
            shunt.setResistance((Double)shuntResistanceSpinner.getValue());
            updateVrms();
        } else if (event.getSource() == maxCurrentSpinner) {
            shunt.setMaxCurrent((Integer)maxCurrentSpinner.getValue());
            updateVrms();
        }
    }

    /**
     * Stores the selected resistance unit in the shunt and updates the calculation.
     *
     * @param event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Events from the read-only result fields also arrive here and fall through without
        // effect.
        if (event.getSource() == resistanceUnitBox) {
            shunt.setResistanceUnit(resistanceUnitBox.getSelectedIndex());
            updateVrms();
        }
    }
}
