/*
 * Callbacks that EMConfigQueue invokes: one for each dequeued event, plus an argument-free update
 * notice.
 */
package com.ti.msp430.Application.HidEvents;

public interface EMConfigEventListener
{
    public void EMConfigEvent(EMConfigEvent event);
    public void EMConfigEventUpdate();
}
