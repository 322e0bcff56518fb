/*
 * Runs the host side of a connection handshake with a measurement device and then tracks whether
 * it is in active, calibration or calibration-saving mode. A background thread polls every 500 ms
 * and, while the HID link is up and a controller is set, sends the next request: application
 * version, then calibration values, then ADC buffer sizes. Replies arrive as config events, which
 * move each waiting state on to the next request; the buffer-size reply switches the device to
 * active mode. All state is static and shared by the polling thread, the event callbacks and the
 * static mode setters, and a one-permit semaphore keeps each polling step and each config-event
 * step apart.
 */
package com.ti.msp430.Application.HidEvents;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Common.StaticInfo;

import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EMStateMachine implements Runnable, EMConfigEventListener, EMCalibEventListener {

    /**
     * A request state sends its request on the next poll and moves to its waiting state, which
     * only a matching incoming event can leave.
     */
    static final int STATE_DISCONNECTED = 1;
    static final int STATE_REQ_APP_VERSION = 2;
    static final int STATE_REQ_APP_VERSION_WAITING = 3;
    static final int STATE_REQ_CALIB_VALUES = 4;
    static final int STATE_REQ_CALIB_VALUES_WAITING = 5;
    static final int STATE_REQ_ADC_BUFFER_SIZE = 6;
    static final int STATE_REQ_ADC_BUFFER_SIZE_WAITING = 7;
    static final int STATE_ACTIVE_MODE = 8;
    static final int STATE_CALIBRATION_MODE = 9;
    static final int STATE_SAVE_CALIBRATION_VALUES = 10;
    static final int STATE_DISCONNECTING = 16;

    protected static int state;
    protected static Controller controller = null;
    protected static EMStateMachine instance = null;
    protected static SensorDataPacketHidInterface hidInterface = null;
    protected static int calibPhaseID = 0;
    protected static String targetDeviceName;
    protected static String fwID;

    /**
     * A reply handled on another thread blocks here until the polling step that sent the request
     * has set the waiting state, so the reply is not missed.
     */
    static Semaphore mutex = new Semaphore(1);

    /**
     * The HID interface may still be null here; the polling loop fetches it again on each tick
     * until it is set.
     */
    public EMStateMachine() {
        this.state = STATE_DISCONNECTED;
        this.instance = this;
        this.hidInterface = Application.appinstance().getHidInterface();
        this.targetDeviceName = "";
        this.fwID = "";

        // Polling starts before the listeners are registered, so the first replies can only arrive
        // once registration below has run.
        Thread t = new Thread(this);
        t.start();

        EMConfigQueue.addListener(this);
        EMCalibQueue.addListener(this);
    }

    /**
     * Returns an empty string until an application-version reply has set the device name, then,
     * for example, " (Device: X, Firmware Version: Y)".
     */
    public static String getDeviceInformation() {
        String info = "";

        if (!targetDeviceName.equals("")) {
            info = String.format(" (Device: %s, Firmware Version: %s)", targetDeviceName, fwID);
        }

        return info;
    }

    /**
     * The constructor also stores itself in the same field, so later calls return that object
     * instead of starting another polling thread.
     */
    public static EMStateMachine instance() {
        if (instance == null) {
            instance = new EMStateMachine();
        }

        return instance;
    }

    public static void setController(Controller c) {
        controller = c;
    }

    /**
     * If the link and controller are still there, the next poll moves DISCONNECTED to
     * REQ_APP_VERSION, so the whole handshake runs again.
     */
    public static synchronized void disconnectHID() {
        if (hidInterface != null) {
            hidInterface.changeApplicationMode(EMHidInterface.MODE_IDLE);
        }

        state = STATE_DISCONNECTED;
    }

    public static synchronized void setActiveMode() {
        if (hidInterface != null) {
            hidInterface.changeApplicationMode(EMHidInterface.MODE_ACTIVE);
        }

        state = STATE_ACTIVE_MODE;
    }

    /**
     * Returns false, and sends nothing, unless the interface exists and the machine is in active
     * mode. The phase ID is stored even on failure, and saveCalibrationValues later sends it. The
     * state stays ACTIVE_MODE.
     */
    public static synchronized boolean setCalibrationMode(int phaseID) {
        boolean success = false;

        calibPhaseID = phaseID;
        if (hidInterface != null && state == STATE_ACTIVE_MODE) {
            hidInterface.changeApplicationMode(EMHidInterface.MODE_CALIBRATION);
            hidInterface.sendCalibPhaseConfig(calibPhaseID);
            success = true;
        }

        return success;
    }

    /**
     * The machine stays in the saving state until a CMD_CALIB_SAVE calibration event arrives.
     */
    public static synchronized void saveCalibrationValues() {
        if (hidInterface != null) {
            hidInterface.sendCalibValuesSave(calibPhaseID);
        }

        state = STATE_SAVE_CALIBRATION_VALUES;
    }

    public synchronized void run() {
        while (true) {
            if (hidInterface == null) {
                hidInterface = Application.appinstance().getHidInterface();
            }

            // Without a link or a controller the state falls back to DISCONNECTED on every tick.
            if (Application.appinstance().isHidConnected() && controller != null) {
                try {
                    mutex.acquire();

                    // Waiting states, active, calibration and saving states are not listed, so the
                    // poll leaves them unchanged.
                    switch (state) {
                        case STATE_DISCONNECTED:
                            state = STATE_REQ_APP_VERSION;
                            break;
                        case STATE_REQ_APP_VERSION:
                            hidInterface.sendReqApplicationVersion();
                            StaticInfo.debug("[EM_STATEMACHINE] Sending Req Application Version ...", 1);
                            state = STATE_REQ_APP_VERSION_WAITING;
                            break;
                        case STATE_REQ_ADC_BUFFER_SIZE:
                            hidInterface.sendReqAdcBufferSize();
                            state = STATE_REQ_ADC_BUFFER_SIZE_WAITING;
                            break;
                        case STATE_REQ_CALIB_VALUES:
                            hidInterface.sendReqCalibValues();
                            state = STATE_REQ_CALIB_VALUES_WAITING;
                            break;

                    }

                    mutex.release();
                } catch (InterruptedException ex) {
                    Logger.getLogger(EMStateMachine.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                state = STATE_DISCONNECTED;
            }

            try {
                // Sets the polling period: each handshake request costs at least one 500 ms tick.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                Logger.getLogger(EMStateMachine.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    public void EMConfigEvent(EMConfigEvent e) {
        try {
            mutex.acquire();

            // Each branch acts only if the machine is waiting for that reply, so late or duplicate
            // replies are ignored. For example, a CMD_APP_VERSION event received in ACTIVE_MODE
            // changes nothing.
            if (e.id == EMHidInterface.CMD_APP_VERSION && state == STATE_REQ_APP_VERSION_WAITING) {
                state = STATE_REQ_CALIB_VALUES;
                targetDeviceName = e.deviceID;
                fwID = e.fwID;
                Application.setStatus(getDeviceInformation());
            } else if (e.id == EMHidInterface.CMD_REQ_CALIB_VALUES && e.data == EMHidInterface.CALIB_REQ_VALUE_COMPLETED && state == STATE_REQ_CALIB_VALUES_WAITING) {
                state = STATE_REQ_ADC_BUFFER_SIZE;
            } else if (e.id == EMHidInterface.CMD_ADC_BUFFR_SIZE && state == STATE_REQ_ADC_BUFFER_SIZE_WAITING) {
                // The controller must know the buffer sizes before the device starts streaming in
                // active mode.
                Controller.instance().setCurrentBufferSize(e.currentSize);
                Controller.instance().setVoltageBufferSize(e.voltageSize);

                hidInterface.changeApplicationMode(EMHidInterface.MODE_ACTIVE);

                state = STATE_ACTIVE_MODE;
            }

            mutex.release();
        } catch (InterruptedException ex) {
            Logger.getLogger(EMStateMachine.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void EMConfigEventUpdate() {
    }

    public void EMCalibEvent(EMCalibEvent e) {
        // Confirms a save requested by saveCalibrationValues and returns the device to active
        // mode. This handler does not take the mutex.
        if (e.id == EMHidInterface.CMD_CALIB_SAVE && state == STATE_SAVE_CALIBRATION_VALUES) {
            hidInterface.changeApplicationMode(EMHidInterface.MODE_ACTIVE);
            state = STATE_ACTIVE_MODE;
        }
    }

    public void EMCalibEventUpdate() {
    }
}
