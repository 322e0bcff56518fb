package com.ti.msp430.Application.EnergyMeasurement;

import com.ti.msp430.Application.Beans.CT;
import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.Rogowski;
import com.ti.msp430.Application.Beans.Sensor;
import com.ti.msp430.Application.Beans.Shunt;
import com.ti.msp430.Application.Beans.Voltage;

public class AdcGainCalculator {

	private Controller controller;
	private Sensor sensor; //currently used sensor
	
	/**
	 * Constructor. Gets reference to controller.
	 * @param controller
	 */
	public AdcGainCalculator(Controller controller) {
		this.controller = controller;
	}
	
	
	/**
	 * Will return the ideal gain for shunt sensor type.
	 * @return
	 */
	private int getShuntMaxGain() {
		
		int gainValue = 0;

		//Max gain calculation
		double maxAdcInputVoltage = controller.getMaxAdcVoltage() * 0.001;

		// Throws ClassCastException if the type string does not match the sensor's class.
		Shunt sensorTmp = (Shunt) sensor;
		// The cast truncates toward zero, so a ratio below 1 gives 0. Example: 930 scaled by 0.001
		// is 0.93 over Vrms 0.03, which is 31.
		double maxGain = maxAdcInputVoltage/sensorTmp.getVrms();

		gainValue = (int) maxGain;
		return gainValue;		
	}
	

	/**
	 * Will return the ideal gain for CT sensor type.
	 * @return
	 */
	private int getCurrentTransformerMaxGain() {
		
		int gainValue = 0;

		//Max gain calculation
		double maxAdcInputVoltage = controller.getMaxAdcVoltage() * 0.001;

		CT sensorTmp = (CT) sensor;
		double maxGain = maxAdcInputVoltage/sensorTmp.getVrms();

		gainValue = (int) maxGain;
		return gainValue;		
	}

	/**
	 * Will return the ideal gain for voltage sensor type.
	 * @return
	 */
	private int getVoltageMaxGain() {
		
		int gainValue = 0;

		//Max gain calculation
		double maxAdcInputVoltage = controller.getMaxAdcVoltage() * 0.001;

		Voltage sensorTmp = (Voltage) sensor;
		double maxGain = maxAdcInputVoltage / sensorTmp.getVrms();

		gainValue = (int) maxGain;
		return gainValue;		
	}

	/**
	 * Will return the ideal gain for Rogowski sensor type.
	 * @return
	 */
	private int getRogowskiMaxGain() {
		
		int gainValue = 0;

		//Max gain calculation
		double maxAdcInputVoltage = controller.getMaxAdcVoltage() * 0.001;

		Rogowski sensorTmp = (Rogowski) sensor;
		double maxGain = maxAdcInputVoltage / sensorTmp.getVrms();

		gainValue = (int) maxGain;
		return gainValue;		
	}
	
	
	/**
	 * Get gain value for specific sensor. Returns an empty gain if no
	 * configured gain fits, or "EXCEEDS MAX INPUT" if the maximum gain is not positive.
	 * @param sensor
	 * @return
	 */
	public String getGain(Sensor sensor) {
		
		String gain = "";
		// Kept in a field for the helper methods, so concurrent calls on one instance interfere.
		this.sensor = sensor;
		String[] gainConfig = controller.getGainConfig();
		int gainValue = 0;
		
		// An unknown sensor type leaves the gain at 0 and reports "EXCEEDS MAX INPUT".
		if (sensor.getSensorType().equals("Shunt"))
			gainValue = getShuntMaxGain();
		else if (sensor.getSensorType().equals("CT"))
			gainValue = getCurrentTransformerMaxGain();
		else if (sensor.getSensorType().equals("Rogowski"))
			gainValue = getRogowskiMaxGain();
		else if (sensor.getSensorType().equals("Voltage"))
			gainValue = getVoltageMaxGain();
	
		//Calculation to find suitable gain value from configuration
		if (gainValue > 0) {

			// Picks the last entry whose "_"-suffix is at or below the maximum. This is the
			// largest fitting gain only if entries are ascending: {"G_1","G_2","G_4"} with maximum
			// 3 gives "G_2". A non-numeric suffix throws NumberFormatException. If no entry fits,
			// the empty string is returned.
			for (int cnt = gainConfig.length - 1; cnt >= 0; cnt--) {
	
				int pos = gainConfig[cnt].lastIndexOf("_");
				int configGain = Integer.parseInt(gainConfig[cnt].substring(pos + 1));
				
				if (configGain <= gainValue) {
					gain = gainConfig[cnt];
					break;
				}
			}
		}
		else
			gain = "EXCEEDS MAX INPUT";
		
		return gain;
	}
}
