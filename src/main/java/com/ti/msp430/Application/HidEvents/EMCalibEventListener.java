/*
 * Callbacks for one calibration event and for an argument-free update notice.
 */
package com.ti.msp430.Application.HidEvents;

public interface EMCalibEventListener
{
    public void EMCalibEvent(EMCalibEvent event);
    public void EMCalibEventUpdate();
}
