package com.ti.msp430.Plotter;

import java.awt.Component;
import java.util.EventObject;

/**
 * Sent when the check box of a legend entry is ticked or unticked.
 */
public class DisplayEvent extends EventObject {

    private static final long serialVersionUID = 2271603839470180326L;

    /**
     * @param checkBox
     *            the check box that changed
     */
    public DisplayEvent(Component checkBox) {
        super(checkBox);
    }

    /**
     * @return the check box that changed
     */
    public Component getComponent() {
        return (Component) getSource();
    }
}
