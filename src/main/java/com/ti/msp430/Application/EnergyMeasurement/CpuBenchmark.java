/*
 * Estimates the CPU load of an energy-metering setup from cycle benchmarks of individual
 * functions. Benchmarks are stored by function name in a sorted map and read back as max or min
 * cycle counts, with 0 for unknown names. getCpuLoad(results) reads channel counts, clock and
 * sampling rates, phases and ADC channel settings from the controller. It sums the worst-case
 * cycles of the selected results and stores their percentage of the clock in cpuLoad, which the
 * no-argument getCpuLoad then returns. Cycle counts come from the CpuBenchmark the controller
 * returns, which need not be this instance.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import com.ti.msp430.Application.Beans.Controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

public class CpuBenchmark implements Serializable
{
    /**
     * Keyed by function name and kept sorted by name.
     */
    private TreeMap<String, Benchmark> benchmarkMap;

    private Controller controller;

    /**
     * Holds the last result of getCpuLoad(results). It stays 0 until that method runs, and its
     * early return of 0 leaves this field unchanged.
     */
    private double cpuLoad;

    public CpuBenchmark (Controller controller)
    {
        this.controller = controller;
        benchmarkMap = new TreeMap<String, Benchmark>();
        cpuLoad = 0;
    }

    public void clearBenchmarks(){
    	benchmarkMap.clear();
    }

    public void addBenchmark (String functionName, int min, int max)
    {
        Benchmark benchmark = new Benchmark(max, min);
        // put replaces any earlier benchmark stored under the same function name.
        benchmarkMap.put(functionName, benchmark);
    }

    /**
     * Returns 0 for a name with no benchmark, so a function that was never benchmarked adds no
     * cycles to the load sum.
     */
    public int getMaxBenchmark (String functionName)
    {
        int cycles = 0;
        if(benchmarkMap.containsKey(functionName))
            cycles =  benchmarkMap.get(functionName).getMaxCycles();
        return cycles;
    }

    /**
     * Like getMaxBenchmark, this returns 0 when no benchmark exists for the name.
     */
    public int getMinBenchmark (String functionName)
    {
        int cycles = 0;
        if(benchmarkMap.containsKey(functionName))
            cycles =  benchmarkMap.get(functionName).getMinCycles();
        return cycles;
    }

    public double getCpuLoad()
    {
      return cpuLoad;
    }

    /**
     * Counts SD24 ADC channels that have the DC filter enabled and whose sensor name is one of the
     * controller's voltage sensor channels. ADC channels of other types are skipped.
     */
    private int getVoltageDCFilterCount(){
    	int dcFilterCount = 0;
    	TreeMap<String, AdcChannel> adcChannelMap = controller.getAdcChannelMap();
    	ArrayList<String> adcVoltageList = new ArrayList<String>(Arrays.asList(controller.getVoltageSensorChannels()));
    	for(String str : adcChannelMap.keySet()){
    		if(adcChannelMap.get(str) instanceof AdcChannelSD24){
    			AdcChannelSD24 sd24Channel = (AdcChannelSD24) adcChannelMap.get(str);
				if(adcVoltageList.contains(sd24Channel.getAdcNameSensor())){
					if(sd24Channel.isDcFilter())
						dcFilterCount++;
				}
    		}
    	}
    	return dcFilterCount;
    }

    /**
     * Same count as getVoltageDCFilterCount, but matched against the current sensor channels.
     */
    private int getCurrentDCFilterCount(){
    	int dcFilterCount = 0;
    	TreeMap<String, AdcChannel> adcChannelMap = controller.getAdcChannelMap();
    	ArrayList<String> adcCurrentList = new ArrayList<String>(Arrays.asList(controller.getCurrentSensorChannels()));
    	for(String str : adcChannelMap.keySet()){
    		if(adcChannelMap.get(str) instanceof AdcChannelSD24){
    			AdcChannelSD24 sd24Channel = (AdcChannelSD24) adcChannelMap.get(str);
				if(adcCurrentList.contains(sd24Channel.getAdcNameSensor())){
					if(sd24Channel.isDcFilter())
						dcFilterCount++;
				}
    		}
    	}
    	return dcFilterCount;
    }

    /**
     * Drops "(" and the one character before it to get the sensor name. For "CT1 (A1)", indexOf
     * gives 4 and substring(0, 3) gives "CT1". A channel without "(" counts as not Rogowski.
     */
    private boolean isPhaseRCSensor(Phase phase){
    	boolean isRC     = false;
    	String  rcSensor = phase.getCurrentChannel();
    	int     rcIndex  = rcSensor.indexOf("(");
    	if(rcIndex < 0)
    		return false;
    	rcSensor         = rcSensor.substring(0, rcIndex-1);
    	if(controller.getConnectedSensor(rcSensor).getSensorType().equals("Rogowski"))
    		isRC = true;
    	return isRC;
    }

    /**
     * Counts the phases whose current sensor is Rogowski. The result scales the
     * EM_delayCurrent90Degrees cost in getCpuLoad.
     */
    private int getRCSensors(){
    	int rogSensorCount  = 0;
    	ArrayList<Phase> allPhases = controller.getPhasesList();

    	for(int index = 0; index < allPhases.size(); index++){
    		Phase phase = allPhases.get(index);
    		if(isPhaseRCSensor(phase)){
    			rogSensorCount++;
    		}
    	}
    	return rogSensorCount;
    }

    /**
     * Counts the phases flagged as aggregated. The result scales the total-result benchmarks in
     * getCpuLoad.
     */
    private int getPhasesAggregated(){
    	int aggregatePhase = 0;
    	ArrayList<Phase> allPhases = controller.getPhasesList();

    	for(int index = 0; index < allPhases.size(); index++)
    		if(allPhases.get(index).isAggregated())
    			aggregatePhase++;
    	return aggregatePhase;
    }

    /**
     * Every result name tested below must be a key in results. A missing key unboxes null and
     * throws NullPointerException.
     */
    public double getCpuLoad (TreeMap<String, Boolean> results)
    {
        int voltagechannels     = controller.getSelNumVoltagesInt();
        int currentchannels     = controller.getSelNumCurrentsInt();

        int smclkFrequency      = controller.getSelSmclkFreqInt();
        int samplingRate        = controller.getSelSamplingFreqInt();
        CpuBenchmark bench      = controller.getCpuBenchmark();

        int phaseCount          = controller.getPhasesSize();

        int aggregatePhaseCount = getPhasesAggregated();

        // Estimated cycles consumed per second
        int value = 0;

        //If there are no ADCs selected per interrupt we do not
        // want per-sampling frequency operations
        if( voltagechannels == 0 || currentchannels == 0 )
        	return 0;

        // accumulation, RMS, real power and period
        if (results.get("VRMS"))
            value += bench.getMaxBenchmark("EM_calcVRMSMultAcc") * phaseCount * samplingRate;

        if (results.get("IRMS"))
            value += bench.getMaxBenchmark("EM_calcIRMSMultAcc") * phaseCount * samplingRate;

        if (results.get("Active Power"))
            value += bench.getMaxBenchmark("EM_calcActivePowerMultAcc") * phaseCount * samplingRate;

        if (results.get("Frequency"))
            value += bench.getMaxBenchmark("EM_calcFreqPeriod") * phaseCount * samplingRate;

        if (results.get("Reactive Power"))
            value += bench.getMaxBenchmark("EM_calcReactivePowerMultAcc") * phaseCount * samplingRate;

        // Per-sample overhead is added only when at least one per-sample result was counted above.
        // Each term is cycles times count times samplingRate: 100 cycles, 2 phases and 4000
        // samples give 800,000. EM_perDataChunk is not scaled by the rate.
        if(value > 0)
        	value +=  (bench.getMaxBenchmark("EM_voltageDCFilter") * getVoltageDCFilterCount() * samplingRate) +
        			  (bench.getMaxBenchmark("EM_currentDCFilter") * getCurrentDCFilterCount() * samplingRate) +
        			  (bench.getMaxBenchmark("EM_perSample") * phaseCount * samplingRate) +
        			  (bench.getMaxBenchmark("EM_perDataChunk") * phaseCount)+
        			  (bench.getMaxBenchmark("EM_delayCurrent90Degrees") * getRCSensors() * samplingRate);

        // These fixed costs are added once, not per phase or per sample, and only when the
        // per-sample results above added cycles.
        if(value > 0)
        	value += bench.getMaxBenchmark("EM_updateOneDivSC") +
        			 bench.getMaxBenchmark("EM_clearMetrology");

        // RMS and Non-Primary results (once per N sampling frequency)
        if (results.get("VRMS"))
            value += bench.getMaxBenchmark("EM_calcVRMSDivSqrt") * phaseCount;

        if (results.get("IRMS"))
            value += bench.getMaxBenchmark("EM_calcIRMSDivSqrt") * phaseCount;

        if (results.get("V Peak"))
            value += bench.getMaxBenchmark("EM_calcVPeak") * phaseCount;

        if (results.get("I Peak"))
            value += bench.getMaxBenchmark("EM_calcIPeak") * phaseCount;

        if (results.get("Frequency"))
            value += bench.getMaxBenchmark("EM_calcFreq") * phaseCount;

        if (results.get("Power Factor"))
            value += bench.getMaxBenchmark("EM_calcPowerFactor") * phaseCount;

        // Totals are costed once per aggregated phase, on top of the per-phase division cost.
        if (results.get("Active Power"))
            value += bench.getMaxBenchmark("EM_calcActivePowerDiv") * phaseCount +
            		 bench.getMaxBenchmark("EM_calcTotalActivePower") * aggregatePhaseCount;

        if (results.get("Reactive Power"))
            value += bench.getMaxBenchmark("EM_calcReactivePowerDiv") * phaseCount +
            		 bench.getMaxBenchmark("EM_updateReactPowConst") * phaseCount +
            		 bench.getMaxBenchmark("EM_calcTotalReactivePower") * aggregatePhaseCount;

        if (results.get("Apparent Power"))
            value += bench.getMaxBenchmark("EM_calcApparentPower") * phaseCount +
            		 bench.getMaxBenchmark("EM_calcTotalApparentPower") * aggregatePhaseCount;

        if (results.get("Active Energy"))
            value += bench.getMaxBenchmark("EM_calcActiveEnergy") * phaseCount +
            		 bench.getMaxBenchmark("EM_calcTotalActiveEnergy") * aggregatePhaseCount;

        if (results.get("Reactive Energy"))
            value += bench.getMaxBenchmark("EM_calcReactiveEnergy") * phaseCount +
            		 bench.getMaxBenchmark("EM_calcTotalReactiveEnergy") * aggregatePhaseCount;

        if (results.get("Apparent Energy"))
            value += bench.getMaxBenchmark("EM_calcApparentEnergy") * phaseCount +
            		 bench.getMaxBenchmark("EM_calcTotalApparentEnergy") * aggregatePhaseCount;

        // convert cycles to percent
        cpuLoad =  (double) value /  (double) smclkFrequency * 100;

        // A value of 2,000,000 against an smclkFrequency of 16,000,000 gives 12.5. When
        // smclkFrequency is 0, the double division gives Infinity or NaN instead of throwing.
        return cpuLoad;
    }

}
