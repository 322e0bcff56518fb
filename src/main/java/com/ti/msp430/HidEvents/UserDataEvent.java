/*
 * Holds one parsed sample (a count plus up to MAX_DATA_PTS ints) and forwards all logging control
 * to a single static logger, so every instance shares one recording state and log.
 */
package com.ti.msp430.HidEvents;

import java.io.File;

/**
 * UserDataEvent
 *
 * Implementation of the HidDataEvent class
 */
public class UserDataEvent extends HidDataEvent {
    /**
     * Static, so starting or stopping logging through any event affects all events.
     */
    public static UserDataEventLogger logger = new UserDataEventLogger();
    public static final int MAX_DATA_PTS = 29;
    /* Fields constructed by parsing data */
    public int numPts = 0;
    public int[] data = new int[MAX_DATA_PTS];

    boolean isRecording() {
        return logger.isRecording();
    }

    public void startLogging(long startTime, File filename, boolean append) {
        logger.startLogging(startTime, filename, append);
    }

    public void startLogging(File filename, boolean append) {
        logger.startLogging(filename, append);
    }

    public void stopLogging() {
        logger.stopLogging();
    }

    /**
     * Passes this event itself, so the logger receives its current numPts and data.
     */
    public void logData() {
        logger.logData(this);
    }
}
