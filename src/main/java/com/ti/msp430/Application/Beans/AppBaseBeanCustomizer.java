package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.BaseBeans.BaseBeanCustomizer;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.DesignCenter.DcBeanWrapperEvent;
import com.ti.msp430.DesignCenter.DcBeanWrapperEventListener;
import com.ti.msp430.HidEvents.HidDataEvent;
import com.ti.msp430.HidEvents.HidDataEventListener;
import com.ti.msp430.HidEvents.HidDataQueue;

/**
 * Configuration dialog base that tracks tuning mode from HID start and stop events and listens for
 * bean wrapper updates.
 */
public abstract class AppBaseBeanCustomizer extends BaseBeanCustomizer implements HidDataEventListener,DcBeanWrapperEventListener {

	// ------------------------------------------------------------------------
	/**
	 * Sets the associated bean to the specified object.
	 * 
	 * @param object
	 */
	public void setObject(Object object) {
		super.setObject(object);
		// Initialize the tuning mode -- true if we are already in tuning mode
		isTuningMode = ((Application) Application.instance())
				.isReceivingHidData();

		// Add ourselves to the listener queue
		HidDataQueue.addListener(this);
	}

	public void accept() {
		super.accept();
		// The dialog is closing, so it stops receiving HID start and stop events.
		HidDataQueue.removeListener(this);
	}

	public void cancel() {
		super.cancel();
		HidDataQueue.removeListener(this);
	}

	// ------------------------------------------------------------------------
	/**
	 * Sets the tuning mode to true/false.
	 * 
	 * @param isTuningMode
	 */
	public void setTuningMode(boolean isTuningMode) {
		this.isTuningMode = isTuningMode;
	}

	// ------------------------------------------------------------------------
	/**
	 * Returns true if we're tuning.
	 * 
	 * @return True if we're in tuning mode
	 */
	public boolean isTuningMode() {
		return isTuningMode;
	}

	// ------------------------------------------------------------------------
	/**
	 * Get notified when HID Data is initiated/ended.
	 */

	public void HidDataEvent(HidDataEvent event) {
		// A start event begins HID data, a stop event ends it
		if (event.eventType == HidDataEvent.START_EV) {
			setTuningMode(true);
		}
		if (event.eventType == HidDataEvent.STOP_EV) {
			setTuningMode(false);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Get notified whenever HID data occurs.
	 */
	public void HidDataUpdate() {

	}

	// ------------------------------------------------------------------------
	/**
	 * Overloads panel notify.
	 */
	public void addNotify() {
		super.addNotify();

		// Listen for events to determine if we're in tuning mode
		HidDataQueue.addListener(this);
		DcBeanWrapper.addCdcBeanWrapperEventListener(this);
	}

	// ------------------------------------------------------------------------
	/**
	 * Overloads panel notify.
	 */
	public void removeNotify() {
		super.removeNotify();

		// Stop listening for HID events.
		HidDataQueue.removeListener(this);
		DcBeanWrapper.removeCdcBeanWrapperEventListener(this);
	}

	// ------------------------------------------------------------------------
	/**
	 * bean update notify.
	 */
	public void cdcBeanWrapperUpdate(DcBeanWrapperEvent event) {

	}

	protected boolean isTuningMode = false;

}// class
