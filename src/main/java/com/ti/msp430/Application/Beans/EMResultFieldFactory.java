/*
 * Receives energy measurement result events, keeps only those for one phase, and dispatches each
 * by message id to a callback that scales the raw integer value, formats it and writes it into the
 * named text field of the supplied map. In calibration mode only the VRMS, IRMS, power factor,
 * active power and reactive power callbacks are registered, and VRMS, IRMS, active power and phase
 * angle are also stored in three-slot ring buffers whose averages getResultAverage returns. Phase
 * angle is derived from power factor, and its sign comes from the text already shown in the
 * reactive power field, so it relies on that field having been filled by an earlier event.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.HidEvents.EMHidInterface;
import com.ti.msp430.Application.HidEvents.EMResultEvent;
import com.ti.msp430.Application.HidEvents.EMResultEventListener;
import com.ti.msp430.Application.HidEvents.EMResultQueue;

import java.util.TreeMap;

import javax.swing.JFormattedTextField;

public class EMResultFieldFactory implements EMResultEventListener {

	public interface Callback {
		public void execute(double data);
	}

	class EMDC_VRMS implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			// The raw value is in thousandths, e.g. 230123 shows as 230.123.
			dblData = data / 1000;
			strData = String.format("%.3f", dblData);
			resultMap.get("VRMS").setText(strData);

			if (calibrateFlag) {
				putValue("VRMS", dblData);
			}
			return;
		}
	}

	class EMDC_IRMS implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			// The raw value is in millionths, e.g. 1500000 shows as 1.500.
			dblData = data / 1000000;
			strData = String.format("%.3f", dblData);
			resultMap.get("IRMS").setText(strData);

			if (calibrateFlag) {
				putValue("IRMS", dblData);
			}
			return;
		}
	}

	class EMDC_VPEAK implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 1000;
			strData = String.format("%.3f", dblData);
			resultMap.get("V Peak").setText(strData);

			return;
		}
	}

	class EMDC_IPEAK implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 1000000;
			strData = String.format("%.3f", dblData);
			resultMap.get("I Peak").setText(strData);

			return;
		}
	}

	class EMDC_POWER_FACTOR implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			// The raw value is in ten-thousandths, e.g. 9850 shows as 0.9850.
			dblData = data / 10000;
			strData = String.format("%.4f", dblData);
			resultMap.get("Power Factor").setText(strData);

			// Clamping to the range 0 to 1 keeps Math.acos from returning NaN; e.g. 0.5 gives 60
			// degrees.
			double powerFactor = dblData;
			if (powerFactor < 0)
				powerFactor = 0;
			else if (powerFactor > 1)
				powerFactor = 1;

			double phaseAngle = Math.toDegrees(Math.acos(powerFactor));

			// The text is parsed back from the display, so the comma grouping added by the
			// reactive power callback must be removed first, and an empty field counts as zero,
			// which leaves the angle positive.
			strData = resultMap.get("Reactive Power").getText();

			strData = strData.replace(",", ""); // Remove 1000s separator character

			if (strData.equals(""))
				strData = "0";

			// A negative reactive power makes the angle negative, e.g. power factor 0.5 with
			// reactive power -12.3 shows -60.00.
			if (Double.parseDouble(strData) < 0 && phaseAngle != 0) {
				phaseAngle = -1.0 * phaseAngle;
			}

			strData = String.format("%.2f", phaseAngle);
			resultMap.get("Phase Angle").setText(strData);

			if (calibrateFlag) {
				putValue("Phase Angle", phaseAngle);
			}
			return;
		}
	}

	class EMDC_FREQUENCY implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 100;
			strData = String.format("%.2f", dblData);
			resultMap.get("Frequency").setText(strData);

			return;
		}
	}

	class EMDC_ACTIVE_POWER implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 1000000;
			// The comma flag in the format adds thousands separators to the displayed text.
			strData = String.format("%,.6f", dblData);
			resultMap.get("Active Power").setText(strData);

			if (calibrateFlag) {
				putValue("Active Power", dblData);
			}
			return;
		}
	}

	class EMDC_REACTIVE_POWER implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 1000000;
			strData = String.format("%,.6f", dblData);
			resultMap.get("Reactive Power").setText(strData);

			return;
		}
	}

	class EMDC_APPARENT_POWER implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 1000000;
			strData = String.format("%,.6f", dblData);
			resultMap.get("Apparent Power").setText(strData);

			return;
		}
	}

	class EMDC_ACTIVE_ENERGY implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			// Energy values are in billionths, e.g. 2500000000 shows as 2.500000.
			dblData = data / 1000000000;
			strData = String.format("%,.6f", dblData);
			resultMap.get("Active Energy").setText(strData);

			return;
		}
	}

	class EMDC_REACTIVE_ENERGY implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 1000000000;
			strData = String.format("%,.6f", dblData);
			resultMap.get("Reactive Energy").setText(strData);

			return;
		}
	}

	class EMDC_APPARENT_ENERGY implements Callback {
		public void execute(double data) {
			double dblData;
			String strData;

			dblData = data / 1000000000;
			strData = String.format("%,.6f", dblData);
			resultMap.get("Apparent Energy").setText(strData);

			return;
		}
	}

	protected TreeMap<Integer, Callback> callbacks;

	private TreeMap<String, JFormattedTextField> resultMap;
	private TreeMap<String, Double[]> resultBufMap;
	private TreeMap<String, Integer> resultIdxMap;

	private Phase phase;

	private boolean calibrateFlag;

	/**
	 * Each buffer starts with null slots and an index of -1, which putValue treats as not yet
	 * seeded.
	 */
	private void createResultMap(int size) {
		resultBufMap = new TreeMap<String, Double[]>();
		resultIdxMap = new TreeMap<String, Integer>();

		resultBufMap.put("VRMS", new Double[size]);
		resultBufMap.put("IRMS", new Double[size]);
		resultBufMap.put("Active Power", new Double[size]);
		resultBufMap.put("Phase Angle", new Double[size]);

		resultIdxMap.put("VRMS", -1);
		resultIdxMap.put("IRMS", -1);
		resultIdxMap.put("Active Power", -1);
		resultIdxMap.put("Phase Angle", -1);
	}

	/**
	 * The first value fills every slot so the average equals it at once; e.g. with three slots,
	 * 230 fills all three and the index becomes 0, then 232 overwrites slot 0 and the average is
	 * 230.667.
	 */
	private void putValue(String keyStr, double value) {
		Integer idx = resultIdxMap.get(keyStr);
		Double[] buf = resultBufMap.get(keyStr);

		// Special case for first value to seed the buffer
		if (idx >= 0)
			buf[idx] = value;
		else
			for (int i = 0; i < buf.length; i++)
				buf[i] = value;

		// Advance index for next value
		idx = (idx + 1) % buf.length;

		resultIdxMap.put(keyStr, idx);
		resultBufMap.put(keyStr, buf);

		return;
	}

	/**
	 * A key without a buffer returns 0; null slots add 0 but the sum is still divided by the full
	 * buffer length.
	 */
	public double getResultAverage(String keyStr) {
		double result = 0;
		if (resultBufMap.containsKey(keyStr)) {
			Double[] buf = resultBufMap.get(keyStr);
			for (int i = 0; i < buf.length; i++)
				result += (buf[i] == null) ? 0 : buf[i];
			result /= buf.length;
		}

		return result;
	}

	public EMResultFieldFactory(TreeMap<String, JFormattedTextField> resultMap, Phase phase, String outputMode) {
		this.resultMap = resultMap;
		this.phase = phase;
		callbacks = new TreeMap<Integer, Callback>();

		// callbacks are keyed by the result message id
		if (!outputMode.equals("Calibration")) {
			calibrateFlag = false;

			callbacks.put(EMHidInterface.CMD_VPEAK, new EMDC_VPEAK());
			callbacks.put(EMHidInterface.CMD_IPEAK, new EMDC_IPEAK());
			callbacks.put(EMHidInterface.CMD_FREQUENCY, new EMDC_FREQUENCY());
			callbacks.put(EMHidInterface.CMD_APPARENT_POWER, new EMDC_APPARENT_POWER());
			callbacks.put(EMHidInterface.CMD_ACTIVE_ENERGY, new EMDC_ACTIVE_ENERGY());
			callbacks.put(EMHidInterface.CMD_REACTIVE_ENERGY, new EMDC_REACTIVE_ENERGY());
			callbacks.put(EMHidInterface.CMD_APPARENT_ENERGY, new EMDC_APPARENT_ENERGY());
		} else {
			// The buffers are created only here, so putValue runs only when calibrateFlag is true.
			createResultMap(3);
			calibrateFlag = true;
		}

		callbacks.put(EMHidInterface.CMD_VRMS, new EMDC_VRMS());
		callbacks.put(EMHidInterface.CMD_IRMS, new EMDC_IRMS());
		callbacks.put(EMHidInterface.CMD_POWER_FACTOR, new EMDC_POWER_FACTOR());
		callbacks.put(EMHidInterface.CMD_ACTIVE_POWER, new EMDC_ACTIVE_POWER());
		callbacks.put(EMHidInterface.CMD_REACTIVE_POWER, new EMDC_REACTIVE_POWER());

		// The listener is registered on a static queue as soon as the object is built.
		EMResultQueue.addListener(this);
	}

	/**
	 * Changing the phase redirects which later events are accepted; a null phase makes the handler
	 * ignore all events.
	 */
	public void setPhase(Phase phase) {
		this.phase = phase;
	}

	@Override
	public void EMResultEvent(EMResultEvent e) {
		// Events for other phases, or with ids that have no callback in this mode, are dropped
		// silently.
		if (this.phase != null && e.phase == this.phase.getPhaseID()) {
			if (callbacks.containsKey(e.id)) {
				callbacks.get(e.id).execute(e.data);
			}
		}
	}

	@Override
	public void EMResultEventUpdate() {
	}
}
