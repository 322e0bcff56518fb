/*
 * Removes all whitespace and dots from each inserted string before PlainDocument stores it, so
 * typed or pasted text never contains them.
 */
package com.ti.msp430.BaseBeans;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Text document that drops spaces and dots, for element names. */
public class NoSpaceOrDotDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str != null) {
            str = str.replaceAll("[\\s.]", "");
        }
        // A string that is all spaces or dots arrives here empty, and nothing is inserted.
        super.insertString(offs, str, a);
    }
}
