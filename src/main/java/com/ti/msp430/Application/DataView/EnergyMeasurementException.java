/*
 * A checked throwable for energy-measurement failures that carries an optional message plus a
 * public list that callers can fill with further messages.
 */
package com.ti.msp430.Application.DataView;

import java.util.ArrayList;

public class EnergyMeasurementException extends Throwable{
	public ArrayList<String> messages = null;
	public EnergyMeasurementException()
	{
		super();
		messages = new ArrayList<String>(); 
	}

	public EnergyMeasurementException(String message)
	{
		super(message);
		messages = new ArrayList<String>(); 
	}
	
}
