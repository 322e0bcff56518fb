package com.ti.msp430.Application.Beans;

public class SensorPositionEvent
{
	public Sensor sensor; // sensor that triggered the event
}
