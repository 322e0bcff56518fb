package com.ti.msp430.HidEvents;

import java.io.File;

/**
 * HidDataEvent
 *
 * Event passed through the HidDataQueue to its listeners.
 */

/*
 * Note: Any HidDataEvent type should implement their own subscription and EventLogger.
 */
public class HidDataEvent {
    public static final int DATA_EV = 0;
    public static final int START_EV = 1;  //send when start is detected
    public static final int STOP_EV = 2;   //send on a stop command
    public int eventType = DATA_EV; // By default get an data event.

    /* Fields constructed by parsing data */
    public int len = 0;
    public int[] data = null;
    public int cmd = 0;

    boolean isRecording() {
        return false;
    }

    public void startLogging(long startTime, File filename, boolean append) {
    }

    public void startLogging(File filename, boolean append) {
    }

    public void stopLogging() {
    }

    public void logData() {
    }
}
