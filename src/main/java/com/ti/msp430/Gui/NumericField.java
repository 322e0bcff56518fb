package com.ti.msp430.Gui;

import javax.swing.JTextField;

/** A text field for a decimal number. */
public class NumericField extends JTextField {

    private static final long serialVersionUID = 1L;
    private double value;

    public NumericField(double value, int columns) {
        super(Double.toString(value), columns);
        this.value = value;
    }

    /**
     * getValue
     * returns the number entered, or the last good value if the text is not a number
     */
    public double getValue() {
        try {
            value = Double.parseDouble(getText().trim());
        } catch (NumberFormatException e) {
            setText(Double.toString(value));
        }
        return value;
    }
}
