package com.ti.msp430.Plotter.ptplot;

import java.util.EventListener;

/**
 * Listener for the points shown after a zoom.
 */
public interface ChangeDataEventListener extends EventListener {

    public void chgDataEvent(ChangeDataEvent e);
}
