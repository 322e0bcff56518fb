package com.ti.msp430.Plotter.ptplot;

import java.util.EventListener;

/**
 * Listener for the point read-out of a plot in measure mode.
 */
public interface DataInfoEventListener extends EventListener {

    public void dataInfoEvent(DataInfoEvent e);
}
