/*
 * Settings for one ADC channel: its name, attached sensor, gain and maximum-gain strings, preload,
 * maximum oversampling ratio and DC filter flag. Some setters couple fields. A new maximum gain
 * also becomes the current gain, and a new maximum OSR resets preload to half of it. Preload and
 * maxOSR start at -1 until set.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import java.io.Serializable;

public class AdcChannelSD24 implements AdcChannel, Serializable {

    private String name = "";
    private String sensorName;
    private String gain = "";
    private String maxGain = "";
    private int preload = -1;
    private int maxOSR = -1;
    private boolean dcFilter = true;

    public String getName() {
        return this.name;
    }

    public String getAdcNameSensor() {
        return name + " (" + sensorName + ")";
    }

    public String getGain() {
        return this.gain;
    }

    public String getMaxGain() {
        return this.maxGain;
    }

    public void setMaxGain(String gain) {
        // Only a changed maximum overwrites gain, so setting the same maximum again keeps a gain
        // chosen earlier through setGain.
        if (!maxGain.equals(gain)) {
            maxGain = gain;
            this.gain = gain;
        }
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public int getPreload() {
        return preload;
    }

    public void setPreload(int preload) {
        this.preload = preload;
    }

    public int getMaxOSR() {
        return maxOSR;
    }

    public void setMaxOSR(int maxOSR) {
        // Preload is derived first. For example, maxOSR 256 gives preload 128, and integer
        // division rounds odd values down.
        preload = maxOSR / 2;
        this.maxOSR = maxOSR;
    }

    /**
     * Settor for field name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getConverter() {
        // Keeps only the digits of the name, so "CH12" gives 12 and "I2_4" gives 24. A name with
        // no digits makes parseInt throw NumberFormatException.
        String numconvstr = this.name.replaceAll("\\D+", "");
        int converter = Integer.parseInt(numconvstr);
        return converter;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public boolean isDcFilter() {
        return dcFilter;
    }

    public void setDcFilter(boolean dcFilter) {
        this.dcFilter = dcFilter;
    }

}
