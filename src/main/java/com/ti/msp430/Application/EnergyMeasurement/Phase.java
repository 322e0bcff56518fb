/*
 * Holds the settings for one measured phase: its name, voltage and current channels, pulse output
 * port and pin settings, scale factors and offsets, a phase correction value and its own graph
 * naming. The name drives getShortName, which in turn drives getPhaseID, so renaming a phase
 * changes its ID. Scale factor setters quantize their input to a fixed-point grid before storing
 * it, so a getter may not return exactly what was set.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import java.io.Serializable;

public class Phase implements Serializable
{
    private String name            = "";
    private String voltageChannel  = "";
    private String currentChannel  = "";
    private boolean aggregate      = false;
    private String activePort      = "";
    private String activePin       = "";
    private String reactivePort    = "";
    private String reactivePin     = "";
    private boolean pulseEnable    = false;
    /**
     * Scale factors default to 1 and offsets default to 0 until changed.
     */
    private double voltageSF       = 1;
    private double voltageOffset;
    private double currentSF       = 1;
    private double currentOffset;
    private double activePowerSF   = 1;
    private double activePowerOffset;
    private double reactivePowerSF = 1;
    private double reactivePowerOffset;
    private short phaseCorrection;
    /**
     * Each phase owns its own GraphingConfig instance, created with the phase.
     */
    private GraphingConfig graphConfig = new GraphingConfig();

    /**
     * Any name starting with "NEUTRAL" yields "NEUTRAL" whatever follows it. Otherwise the text
     * after the last underscore is returned: "PHASE_A" gives "A". A name without an underscore is
     * returned whole, because lastIndexOf gives -1 and substring(0) is used.
     */
    public String getShortName()
    {
        if (name.startsWith("NEUTRAL"))
        {
            return "NEUTRAL";
        }
        // otherwise strip off preceeding stuff and return phase name
        return name.substring(name.lastIndexOf("_") + 1);
    }

    /**
     * Each recognised short name gets a distinct power of two, from 1 for "A" to 128 for "TOTAL".
     * This lets several IDs be combined with bitwise OR without clashing. Any other short name,
     * including an empty name, gives 0.
     */
    public int getPhaseID(){
    	int phaseID = 0;
    	switch(getShortName()){
    	case "A":
    		phaseID = 1;
    		break;
    	case "B":
    		phaseID = 2;
    		break;
    	case "C":
    		phaseID = 4;
    		break;
    	case "D" :
    		phaseID = 8;
    		break;
    	case "E" :
    		phaseID = 16;
    		break;
    	case "F" :
    		phaseID = 32;
    		break;
    	case "NEUTRAL" :
    		phaseID = 64;
    		break;
    	case "TOTAL" :
    		phaseID = 128;
    		break;
    	}
    	return phaseID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVoltageChannel()
    {
        return voltageChannel;
    }

    public void setVoltageChannel(String voltageChannel)
    {
        this.voltageChannel = voltageChannel;
    }

    public String getCurrentChannel()
    {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel)
    {
        this.currentChannel = currentChannel;
    }

    public boolean isAggregated()
    {
        return aggregate;
    }

    public void setAggregated(boolean aggregate)
    {
        this.aggregate = aggregate;
    }

    public String getActivePort()
    {
        return activePort;
    }

    public void setActivePort(String activePort)
    {
        this.activePort = activePort;
    }

    public String getActivePin()
    {
        return activePin;
    }

    public void setActivePin(String activePin)
    {
        this.activePin = activePin;
    }

    public String getReactivePort()
    {
        return reactivePort;
    }

    public void setReactivePort(String reactivePort)
    {
        this.reactivePort = reactivePort;
    }

    public String getReactivePin()
    {
        return reactivePin;
    }

    public void setReactivePin(String reactivePin)
    {
        this.reactivePin = reactivePin;
    }

    public boolean isPulseEnable()
    {
        return pulseEnable;
    }

    public void setPulseEnable(boolean pulseEnable)
    {
        this.pulseEnable = pulseEnable;
    }

    /**
     * Truncates toward zero onto a grid of 2^-24 steps. For example, 1/3 × 16777216 = 5592405.33,
     * which is cut to 5592405 and gives about 0.33333331. The int cast saturates, so inputs of 128
     * or more are stored as just under 128.
     */
    public void setVoltageSF(double voltageSF)
    {
       int SF = (int) Math.pow(2.0,24.0);
       double SF1 = (int) (voltageSF * SF);
       SF1 = SF1 / SF;
       this.voltageSF = SF1;
    }

    /**
     * Uses the same 24-bit fractional quantization as setVoltageSF, including the saturation just
     * under 128.
     */
    public void setCurrentSF(double currentSF)
    {
        int SF = (int) Math.pow(2.0,24.0);
        double SF1 = (int) (currentSF * SF);
        SF1 = SF1 / SF;
        this.currentSF = SF1;
    }

    /**
     * Uses a finer grid of 2^-30 steps. Because the int cast saturates at 2^31 - 1, any input of 2
     * or more is stored as just under 2, and inputs of -2 or less are stored as -2.
     */
    public void setActivePowerSF(double activePowerSF)
    {
        int SF = (int) Math.pow(2.0,30.0);
        double SF1 = (int) (activePowerSF * SF);
        SF1 = SF1 / SF;
        this.activePowerSF = SF1;
    }


    /**
     * Uses the same 30-bit fractional quantization as setActivePowerSF, with the same range of -2
     * to just under 2.
     */
    public void setReactivePowerSF(double reactivePowerSF)
    {
        int SF = (int) Math.pow(2.0,30.0);
        double SF1 = (int) (reactivePowerSF * SF);
        SF1 = SF1 / SF;
        this.reactivePowerSF = SF1;
    }

    public void setPhaseCorrection(short phaseCorrection)
    {
        this.phaseCorrection = phaseCorrection;
    }

    public double getVoltageSF()
    {
        return voltageSF;
    }

    public double getVoltageOffset()
    {
        return voltageOffset;
    }

    public double getCurrentSF()
    {
        return currentSF;
    }

    public double getCurrentOffset()
    {
        return currentOffset;
    }

    public double getActivePowerSF()
    {
        return activePowerSF;
    }

    public double getActivePowerOfsset()
    {
        return activePowerOffset;
    }

    public double getReactivePowerSF()
    {
        return reactivePowerSF;
    }

    public double getReactivePowerOffset()
    {
        return reactivePowerOffset;
    }

    public short getPhaseCorrection()
    {
        return phaseCorrection;
    }

	/**
	 * Returns the held instance itself, so names set through it change this phase's graph
	 * configuration.
	 */
	public GraphingConfig getGraphConfig() {
		return graphConfig;
	}
}
