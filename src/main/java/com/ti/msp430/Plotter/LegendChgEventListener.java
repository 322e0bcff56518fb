package com.ti.msp430.Plotter;

import java.util.EventListener;

/**
 * Listener for changes of the signals shown by a GenericPlotter.
 */
public interface LegendChgEventListener extends EventListener {

    public void legendEvent(LegendChgEvent e);
}
