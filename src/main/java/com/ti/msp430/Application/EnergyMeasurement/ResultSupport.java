/*
 * Tracks which of twelve measurement results are enabled, keyed by display name. Each result also
 * has a single-bit mask. A caller passes a name-to-flag map to validate, which checks that every
 * name is present and that each result's prerequisites are also enabled. The caller then passes
 * the same map to save. save copies the flags, rebuilds the combined bitmask and sets whether
 * anything is selected; it does not call validate itself.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import com.ti.msp430.Common.StaticInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public class ResultSupport implements Serializable {

	/**
	 * Each ID is a distinct single bit from 0x1 to 0x800, so the IDs fit together in the low 12
	 * bits of resultSupported.
	 */
	private final int RESULT_VRMS_ID = 0x1;
	private final int RESULT_IRMS_ID = 0x2;
	private final int RESULT_V_PEAK_ID = 0x4;
	private final int RESULT_I_PEAK_ID = 0x8;
	private final int RESULT_POWER_FACTOR_ID = 0x10;
	private final int RESULT_FREQUENCY_ID = 0x20;
	private final int RESULT_ACTIVE_POWER_ID = 0x40;
	private final int RESULT_REACTIVE_POWER_ID = 0x80;
	private final int RESULT_APPARENT_POWER_ID = 0x100;
	private final int RESULT_ACTIVE_ENERGY_ID = 0x200;
	private final int RESULT_REACTIVE__ENERGY_ID = 0x400;
	private final int RESULT_APPARENT__ENERGY_ID = 0x800;

	/**
	 * TreeMap keeps its keys sorted by string order, so every key walk here, and getSupportList,
	 * runs alphabetically rather than in the order of the constructor arrays.
	 */
	private TreeMap<String,  Boolean> supportMap;
	private TreeMap<String, Integer> resultMaskMap;
	private boolean resultSelectedFlag;
	/**
	 * OR of the masks of the results enabled at the last save, for example VRMS plus Active Power
	 * gives 0x1 | 0x40 = 0x41.
	 */
	private int resultSupported;

	public ResultSupport() {

		// The names and masks arrays are parallel, so an entry added to one needs the matching
		// entry at the same index in the other.
		String[] resultStringsArr = {"VRMS", "IRMS", "V Peak", "I Peak", "Power Factor", "Frequency",
										"Active Power", "Reactive Power", "Apparent Power", "Active Energy",
										"Reactive Energy", "Apparent Energy"};
		int[] resultMasksArr = {RESULT_VRMS_ID, RESULT_IRMS_ID, RESULT_V_PEAK_ID, RESULT_I_PEAK_ID,
								RESULT_POWER_FACTOR_ID, RESULT_FREQUENCY_ID, RESULT_ACTIVE_POWER_ID,
								RESULT_REACTIVE_POWER_ID, RESULT_APPARENT_POWER_ID, RESULT_ACTIVE_ENERGY_ID,
								RESULT_REACTIVE__ENERGY_ID, RESULT_APPARENT__ENERGY_ID};
		supportMap = new TreeMap<String, Boolean>();
		resultMaskMap = new TreeMap<String, Integer>();

		for(int idx = 0; idx < resultStringsArr.length; idx++){
			supportMap.put(resultStringsArr[idx], false);
			resultMaskMap.put(resultStringsArr[idx], resultMasksArr[idx]);
		}

		resultSelectedFlag = false;
		resultSupported = 0;
	}

	/**
	 * Stops at the first supported name missing from results and returns just that one error.
	 * Otherwise it collects every broken dependency, so Power Factor alone yields two errors. Each
	 * of the twelve names must map to a non-null Boolean, because the values are unboxed. Extra
	 * keys in results are ignored.
	 */
	public ArrayList<String> validate(TreeMap<String,  Boolean> results) {

		ArrayList<String> errors = new ArrayList<String>();
		Set<String> keys = supportMap.keySet();

		for (String key : keys) {
			if(!results.containsKey(key)){
				StaticInfo.debug("Invalid result validated : " + key, 0);
				errors.add("Invalid result validated : " + key);
				return errors;
			}
		}

		if(results.get("V Peak") && !results.get("VRMS"))
			errors.add("V Peak requires VRMS enabled.");

		if(results.get("I Peak") && !results.get("IRMS"))
			errors.add("I Peak requires IRMS enabled.");

		if(results.get("Power Factor") &&  !results.get("Active Power"))
			errors.add("Power Factor requires Active Power enabled.");

		if(results.get("Power Factor") &&  !results.get("Reactive Power"))
			errors.add("Power Factor requires Reactive Power enabled.");

		if(results.get("Reactive Power") &&  !results.get("Frequency"))
			errors.add("Reactive Power requires Frequency enabled.");

		if(results.get("Apparent Power") &&  !results.get("Active Power"))
			errors.add("Apparent Power requires Active Power enabled.");

		if(results.get("Apparent Power") &&  !results.get("Reactive Power"))
			errors.add("Apparent Power requires Reactive Power enabled.");

		if(results.get("Active Energy") &&  !results.get("Active Power"))
			errors.add("Active Energy requires Active Power enabled.");

		if(results.get("Reactive Energy") &&  !results.get("Reactive Power"))
			errors.add("Reactive Energy requires Reactive Power enabled.");

		if(results.get("Apparent Energy") &&  !results.get("Apparent Power"))
			errors.add("Apparent Energy requires Apparent Power enabled.");

		return errors;
	}

	/**
	 * Both the flag and the mask are reset first, so they reflect only this call. A name missing
	 * from results keeps its earlier entry in supportMap, but it is left out of the new mask and
	 * the new flag.
	 */
	public void save(TreeMap<String,  Boolean> results) {

		Set<String> keys = supportMap.keySet();

		resultSelectedFlag = false;
		resultSupported = 0;
		for (String key : keys) {
			if(results.containsKey(key)){
				resultSelectedFlag |= results.get(key);
				supportMap.put(key, results.get(key));
				if(results.get(key)){
					resultSupported |= resultMaskMap.get(key);
				}
			} else {
				StaticInfo.debug("Invalid result saved : " + key, 0);
			}

		}
	}

	/**
	 * Every name is put in the map by the constructor, so these lookups find a value. Which value
	 * they return depends on the last save, or on direct edits through getSupportMap.
	 */
	public boolean isVrms() {
		return supportMap.get("VRMS");
	}

	public boolean isIrms() {
		return supportMap.get("IRMS");
	}

	public boolean isvPeak() {
		return supportMap.get("V Peak");
	}

	public boolean isiPeak() {
		return supportMap.get("I Peak");
	}

	public boolean isPowerFactor() {
		return supportMap.get("Power Factor");
	}

	public boolean isFrequency() {
		return supportMap.get("Frequency");
	}

	public boolean isActivePower() {
		return supportMap.get("Active Power");
	}

	public boolean isReactivePower() {
		return supportMap.get("Reactive Power");
	}

	public boolean isApparentPower() {
		return supportMap.get("Apparent Power");
	}

	public boolean isActiveEnergy() {
		return supportMap.get("Active Energy");
	}

	public boolean isReactiveEnergy() {
		return supportMap.get("Reactive Energy");
	}

	public boolean isApparentEnergy() {
		return supportMap.get("Apparent Energy");
	}

	public boolean isResultSelected() {
		return resultSelectedFlag;
	}

	/**
	 * Lists the enabled names in alphabetical order. It returns an empty list when nothing is
	 * enabled.
	 */
	public ArrayList<String> getSupportList(){
		ArrayList<String> supportList = new ArrayList<String>();
		Set<String> keys = supportMap.keySet();
		for(String key: keys){
			if(supportMap.get(key))
				supportList.add(key);
		}
		return supportList;
	}

	/**
	 * Returns the live map, so edits made through it change the isX getters. They do not update
	 * resultSupported or isResultSelected.
	 */
	public TreeMap<String, Boolean> getSupportMap(){
		return supportMap;
	}

	public int getResultSupported() {
		return resultSupported;
	}
}
