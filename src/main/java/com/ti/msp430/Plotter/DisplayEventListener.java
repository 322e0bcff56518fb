package com.ti.msp430.Plotter;

import java.util.EventListener;

/**
 * Listener for the check boxes of a legend.
 */
public interface DisplayEventListener extends EventListener {

    public void displayEvent(DisplayEvent ev);
}
