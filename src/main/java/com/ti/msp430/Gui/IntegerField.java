package com.ti.msp430.Gui;

import javax.swing.JTextField;

/** A text field for an integer, entered in decimal or as hex ("0x..."). */
public class IntegerField extends JTextField {

    private static final long serialVersionUID = 1L;
    private int value;

    public IntegerField(int value, int columns) {
        super(columns);
        setValue(value);
    }

    /**
     * getValue
     * returns the number entered, or the last value set if the text is not a number
     */
    public int getValue() {
        try {
            value = Integer.decode(getText().trim());
        } catch (NumberFormatException e) {
            setText(Integer.toString(value));
        }
        return value;
    }

    public void setValue(int newValue) {
        value = newValue;
        setText(Integer.toString(newValue));
    }
}
