/*
 * Single-method callback that a Sensor accepts through addSensorPositionEventListener.
 */
package com.ti.msp430.Application.Beans;

public interface SensorPositionEventListener
{
	public void sensorPositionEvent(SensorPositionEvent e);
}
