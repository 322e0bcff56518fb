package com.ti.msp430.BaseBeans;

/**
 * Listener notified when an output of a bean changes.
 * Implementations kept by a bean are saved with it, so they should be
 * Serializable.
 */
public interface TestListener {

    /**
     * An output value of a bean changed.
     *
     * @param e the new value
     */
    public void valueChanged(TestEvent e);
}
