/*
 * Callbacks for one result event and for an argument-free update notice.
 */
package com.ti.msp430.Application.HidEvents;

public interface EMResultEventListener
{
    public void EMResultEvent(EMResultEvent event);
    public void EMResultEventUpdate();
}
