/*
 * Validates the energy-measurement configuration held by a Controller and records each kind of
 * problem in its own boolean flag. checkErrorStatus clears the combined errorFlag and then runs
 * every check in a fixed order. Each check recomputes its own flag from the controller's current
 * state and ORs it into errorFlag. Callers must run checkErrorStatus before using the getters,
 * which otherwise return false or the results of an earlier run. Most checks walk the controller's
 * phase list, and the port/pin checks also inspect the total phase when one exists.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import com.ti.msp430.Application.Beans.ConnectionConfig;
import com.ti.msp430.Application.Beans.Controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class is used to check consistency of main tabs.
 */
public class ConfigValidation {
	
	private Controller controller;
	
	private boolean hardwareConnectionError;
	private boolean voltageSensorError;
	private boolean currentSensorError;
	private boolean phaseMissingNameError;
	private boolean phaseDuplicateNameError;
	private boolean adcVoltageChannelError;
	private boolean adcCurrentChannelError;
	private boolean cpuLoadError;
	private boolean resultSelectionError;
	private boolean activePhasePortPinError;
	private boolean reactivePhasePortPinError;
	private boolean phaseDuplicatePortPinError;
	private boolean adcChannelGainError;
	private boolean errorFlag;
	

	public ConfigValidation(Controller controller) {
		
		this.controller = controller;
	}
	
	
	private void checkHardwareConnectionError() {
		
		//Error when HW Connection check not OK
		hardwareConnectionError = new ConnectionConfig(controller).validateStatus();
		errorFlag |= hardwareConnectionError;
	}
	
	private void checkVoltageSensorError() {

		// The selected count arrives as a string. A non-numeric value makes parseInt throw
		// NumberFormatException, which ends checkErrorStatus before the later checks run.
		if (Integer.parseInt(controller.getSelNumVoltages()) > 0)
			voltageSensorError = false;
		else
			voltageSensorError = true;

		errorFlag |= voltageSensorError;
	}
	
	private void checkCurrentSensorError() {
		
		// Same rule as for voltages: at least one current must be selected.
		if (Integer.parseInt(controller.getSelNumCurrents()) > 0)
			currentSensorError = false;
		else
			currentSensorError = true;
		
		errorFlag |= currentSensorError;
	}
	
	private void checkPhaseMissingNameError() {
		
		ArrayList<Phase> phaseList = controller.getPhasesList();
	
		// Reset first because the loop only ever sets the flag; an empty phase list leaves it
		// false.
		phaseMissingNameError = false;
		for (int i = 0; i < phaseList.size(); i++) {
			if (phaseList.get(i).getName().equals("")) {
				phaseMissingNameError = true;
				break;
			}
		}
		errorFlag |= phaseMissingNameError;
	}
	
	private void checkPhaseDuplicateNameError() {
		
		ArrayList<Phase> phaseList = controller.getPhasesList();
		
		phaseDuplicateNameError = false;
		
		//Error for same phase name
		Set<String> tmpPhaseNames = new HashSet<String>();
		
		for (int i = 0; i < phaseList.size(); i++) {

			String tmpName = phaseList.get(i).getName();
			// Empty names are skipped here because checkPhaseMissingNameError reports them. For
			// example, names A, "", B, A flag a duplicate at the fourth phase.
			if (!tmpName.equals("")) {
				if (tmpPhaseNames.contains(tmpName)) {
					phaseDuplicateNameError = true;
					break;
				}
				tmpPhaseNames.add(tmpName);
				
			}
		}
		errorFlag |= phaseDuplicateNameError;
	}
	
	private void checkVoltageChannelError() {
		
		ArrayList<Phase> phaseList = controller.getPhasesList();		
		
		adcVoltageChannelError = false;
		//Error for missing voltage channel
		for (int i = 0; i < phaseList.size(); i++) {

			// A single phase without a voltage channel fails the whole check. equals is called on
			// the returned value, so the channel must be non-null.
			if (phaseList.get(i).getVoltageChannel().equals("")){
				adcVoltageChannelError = true;
				break;
			}
		}
		errorFlag |= adcVoltageChannelError;
	}
	
	private void checkCurrentChannelError() {
		
		ArrayList<Phase> phaseList = controller.getPhasesList();		
		
		adcCurrentChannelError = false;
		//Error for missing current channel
		for (int i = 0; i < phaseList.size(); i++) {

			// Mirrors the voltage-channel check for the current channel.
			if (phaseList.get(i).getCurrentChannel().equals("")){
				adcCurrentChannelError = true;
				break;
			}
		}
		errorFlag |= adcCurrentChannelError;
	}

	private void checkCpuLoadError() {
		
		/* Validate CPU load value */
		ResultSupport rc = controller.getResultSupport();
		// The load must stay strictly below 100, so a computed load of exactly 100 already counts
		// as an error.
		if (controller.getCpuBenchmark().getCpuLoad(rc.getSupportMap()) < 100)
			cpuLoadError = false;
		else
			cpuLoadError = true;
		
		errorFlag |= cpuLoadError;
	}
	
	private void checkResultSelectionError() {
		
		/* Validate at least single result selected */
		ResultSupport rc = controller.getResultSupport();
		// At least one result must be selected.
		if (rc.isResultSelected())
			resultSelectionError = false;
		else
			resultSelectionError = true;
		
		errorFlag |= resultSelectionError;
	}
	
	private void checkAdcChannelGainError() {
		TreeMap<String, AdcChannel> adcChannelMap;
		
		adcChannelMap = controller.getAdcChannelMap();
		
		/* Validate ADC channel gain */
		Set<String> keys = adcChannelMap.keySet();
		adcChannelGainError = false;
		for(String e: keys) {
			AdcChannel adcChannel = adcChannelMap.get(e);
			// Only SD24 channels carry a gain, so other AdcChannel types are ignored. The gain
			// string EXCEEDS MAX INPUT marks the error.
			if (adcChannel instanceof AdcChannelSD24) {
				if (((AdcChannelSD24) adcChannel).getGain().equals("EXCEEDS MAX INPUT")) {
					adcChannelGainError = true;
					break;
				}
			}
		}
		errorFlag |= adcChannelGainError;
	}

	private void checkActivePhasePortPinError() {
		
		ArrayList<Phase> phaseList = controller.getPhasesList();
		
		activePhasePortPinError = false;
		//Error check for empty active port/pin
		for (int i = 0; i < phaseList.size(); i++) {
			// Only phases with pulse output enabled need both an active port and an active pin; a
			// phase without pulses may leave them empty.
			if (phaseList.get(i).isPulseEnable() && 
					(phaseList.get(i).getActivePort().equals("") || 
					phaseList.get(i).getActivePin().equals(""))) {
				activePhasePortPinError = true;
				break;
			}
		}
		
		//Error check for empty active port/pin
		if (!activePhasePortPinError) {
			Phase sumPhase = controller.getTotalPhase();
			if (sumPhase != null && sumPhase.isPulseEnable()) {
				if (sumPhase.getActivePort().equals("") || 
						sumPhase.getActivePin().equals(""))
					activePhasePortPinError = true;
			}
		}
		errorFlag |= activePhasePortPinError;
	}
	
	private void checkReactivePhasePortPinError() {
		
		ArrayList<Phase> phaseList = controller.getPhasesList();
		
		reactivePhasePortPinError = false;
		//Error check for empty reactive port/pin
		for (int i = 0; i < phaseList.size(); i++) {
			// Same rule as the active check, applied to the reactive port and pin.
			if (phaseList.get(i).isPulseEnable() && 
					(phaseList.get(i).getReactivePort().equals("") || 
					phaseList.get(i).getReactivePin().equals(""))) {
				reactivePhasePortPinError = true;
				break;
			}
		}
		
		//Error check for empty reactive port/pin
		if (!reactivePhasePortPinError) {
			Phase sumPhase = controller.getTotalPhase();
			if (sumPhase != null && sumPhase.isPulseEnable()) {
				if (sumPhase.getReactivePort().equals("") || 
						sumPhase.getReactivePin().equals(""))
					reactivePhasePortPinError = true;
			}
		}
		errorFlag |= reactivePhasePortPinError;
	}
	
	private void checkPhaseDuplicatePortPinError() {
		
		ArrayList<Phase> phaseList = controller.getPhasesList();
		
		phaseDuplicatePortPinError = false;
		//Error for same port/pin
		Set<String> tmpPhasePortPin = new HashSet<String>();

		for (int i = 0; i < phaseList.size(); i++) {

			
			// An output is recorded when either its port or its pin is non-empty. The key is port
			// and pin concatenated, so port "P1" with pin "3" gives "P13".
			if (phaseList.get(i).isPulseEnable() &&
					(!phaseList.get(i).getReactivePort().equals("") ||
					!phaseList.get(i).getReactivePin().equals(""))) {
				String tmpStr = phaseList.get(i).getReactivePort();
				tmpStr += phaseList.get(i).getReactivePin();
				
				if (tmpPhasePortPin.contains(tmpStr)){
					phaseDuplicatePortPinError = true;
					break;
				}
				tmpPhasePortPin.add(tmpStr);
				
			}
			
			// Active outputs go into the same set as reactive ones. A phase whose active and
			// reactive port/pin match, or that reuses another phase's reactive output, is
			// therefore a duplicate.
			if (phaseList.get(i).isPulseEnable() &&
					(!phaseList.get(i).getActivePort().equals("") ||
					!phaseList.get(i).getActivePin().equals(""))) {
				String tmpStr = phaseList.get(i).getActivePort();
				tmpStr += phaseList.get(i).getActivePin();
				
				if (tmpPhasePortPin.contains(tmpStr)){
					phaseDuplicatePortPinError = true;
					break;
				}
				tmpPhasePortPin.add(tmpStr);
				
			}
			
		}
		
		//Error for same port/pin for phases and sum phase
		if (!phaseDuplicatePortPinError) {
			Phase sumPhase = controller.getTotalPhase();
			if (sumPhase != null) {
				if (sumPhase.isPulseEnable() &&
						(!sumPhase.getReactivePort().equals("") ||
						!sumPhase.getReactivePin().equals(""))) {
					String tmpStr = sumPhase.getReactivePort() + sumPhase.getReactivePin();
					
					// Unlike the loop, a clash here sets the flag without stopping, so the total
					// phase's active pair below is still checked.
					if (tmpPhasePortPin.contains(tmpStr))
						phaseDuplicatePortPinError = true;
					else
						tmpPhasePortPin.add(tmpStr);
				}
				if (sumPhase.isPulseEnable() &&
						(!sumPhase.getActivePort().equals("") ||
						!sumPhase.getActivePin().equals(""))) {
					String tmpStr = sumPhase.getActivePort() + sumPhase.getActivePin();
					
					if (tmpPhasePortPin.contains(tmpStr))
						phaseDuplicatePortPinError = true;
					else
						tmpPhasePortPin.add(tmpStr);
				}
			}
		}
		errorFlag |= phaseDuplicatePortPinError;
	}

	public void checkErrorStatus() {
		
		// Cleared once per run so each check can OR in its result; the individual flags are
		// reassigned by their own checks.
		errorFlag = false;
		
		checkHardwareConnectionError();
		
		checkVoltageSensorError();
		
		checkCurrentSensorError();
		
		checkPhaseMissingNameError();

		checkPhaseDuplicateNameError();
		
		checkVoltageChannelError();

		checkCurrentChannelError();

		checkCpuLoadError();

		checkResultSelectionError();
		
		checkActivePhasePortPinError();

		checkReactivePhasePortPinError();

		checkPhaseDuplicatePortPinError();
		
		checkAdcChannelGainError();
	}	
	
	/**
	 * @return the hardwareConnectionError
	 */
	public boolean isHardwareConnectionError() {
		return hardwareConnectionError;
	}

	/**
	 * @return the voltageSensorError
	 */
	public boolean isVoltageSensorError() {
		return voltageSensorError;
	}

	/**
	 * @return the currentSensorError
	 */
	public boolean isCurrentSensorError() {
		return currentSensorError;
	}

	/**
	 * @return the phaseMissingNameError
	 */
	public boolean isPhaseMissingNameError() {
		return phaseMissingNameError;
	}

	/**
	 * @return the phaseDuplicateNameError
	 */
	public boolean isPhaseDuplicateNameError() {
		return phaseDuplicateNameError;
	}

	/**
	 * @return the adcVoltageChannelError
	 */
	public boolean isAdcVoltageChannelError() {
		return adcVoltageChannelError;
	}

	/**
	 * @return the adcCurrentChannelError
	 */
	public boolean isAdcCurrentChannelError() {
		return adcCurrentChannelError;
	}

	/**
	 * @return the cpuLoadError
	 */
	public boolean isCpuLoadError() {
		return cpuLoadError;
	}


	/**
	 * @return the activePhasePortPinError
	 */
	public boolean isActivePhasePortPinError() {
		return activePhasePortPinError;
	}

	/**
	 * @return the reactivePhasePortPinError
	 */
	public boolean isReactivePhasePortPinError() {
		return reactivePhasePortPinError;
	}

	/**
	 * @return the phaseDuplicatePortPinError
	 */
	public boolean isPhaseDuplicatePortPinError() {
		return phaseDuplicatePortPinError;
	}


	/**
	 * @return the adcChannelGainError
	 */
	public boolean isAdcChannelGainError() {
		return adcChannelGainError;
	}

	/**
	 * @return the errorFlag
	 */
	public boolean isErrorFlag() {
		// True when any check in the last checkErrorStatus run found a problem.
		return errorFlag;
	}


	/**
	 * @return the resultSelectionError
	 */
	public boolean isResultSelectionError() {
		return resultSelectionError;
	}
}
