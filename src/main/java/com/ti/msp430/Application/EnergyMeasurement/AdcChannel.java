/*
 * Names an ADC channel and combines that name with its sensor's name for display.
 */
package com.ti.msp430.Application.EnergyMeasurement;

public interface AdcChannel {
    
	String getName();
    String getAdcNameSensor();
    void setName(String name);
}
