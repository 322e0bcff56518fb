package com.ti.msp430.DesignCenter;

/**
 * Listener told when a bean wrapper is added to, removed from, or changed on
 * the design canvas.
 */
public interface DcBeanWrapperEventListener {

    public void cdcBeanWrapperUpdate(DcBeanWrapperEvent e);
}
