package com.ti.msp430.HidEvents;

public interface HidDataEventListener {
    /*
     * HidDataEvent event
     * this is fired for every HidDataEvent taken from the queue
     */
    public void HidDataEvent(HidDataEvent dataEvent);

    /*
     *  this updates the view settings, not necessarily the data
     */
    public void HidDataUpdate();
}
