package com.ti.msp430.BaseBeans;

/**
 * Receives the GUI events of a bean, e.g. its wrapper on the design canvas.
 */
public interface GUIListener {

    /**
     * Called when the bean's ports or looks changed.
     *
     * @param e the event; its type tells what changed
     */
    public void guiUpdate(GUIEvent e);
}
