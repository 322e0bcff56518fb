package com.ti.msp430.Application;

import com.ti.msp430.Application.HidEvents.EMCalibEvent;
import com.ti.msp430.Application.HidEvents.EMConfigEvent;
import com.ti.msp430.Application.HidEvents.EMResultEvent;
import com.ti.msp430.HidEvents.UserDataEvent;

import java.io.File;

/**
 * Handles logging of data to a file. Shared between the application and the
 * communications settings dialog.
 *
 */
public class HidDataLogger {
    /**
     * State is static and shared by every user of the class; the static synchronized methods lock
     * on the class.
     */
    private static boolean isRecording = false;                         // flag for recording active
    private static boolean isAppendMode = false;                        // flag for continue recording
    private static String loggingDirPath;                               // path of the logging dir
    private static long startTimeStamp = 0;

    public HidDataLogger() {
        // Creating an instance resets the shared flags and the timestamp, even while a recording
        // is running.
        isRecording = false;                         // flag for recording active
        isAppendMode = false;                        // flag for continue recording
        startTimeStamp = 0;
    }
    /**
     * Get the recording state
     *
     * @return True if recording
     */
    synchronized public static boolean isRecording() {
        return isRecording;
    }

    /**
     * Get the append mode state
     *
     * @return True if in append mode
     */
    synchronized public static boolean isAppendMode() {
        return isAppendMode;
    }

    /**
     * Get the logging directory
     *
     * @return The logging directory
     */
    synchronized public static String getLogDir() {
        return loggingDirPath;
    }

    /**
     * Start recording to CSV.
     *
     * @param configFile File for the configuration data
     * @param resultFile File for the result data
     * @param calibFile File for the calibration data
     * @param appendMode True if appending to an existing file
     */
    synchronized public static void startRecording(File configFile, File resultFile, File calibFile, boolean appendMode) {
        // A second start while recording is ignored, even if it names different files.
        if (!isRecording) {

            // add logging information to the status bar
            Application.setStatus("Starting record");

            isRecording = true;
            isAppendMode = appendMode;
            // The log directory is taken from the result file's parent.
            loggingDirPath = resultFile.getParent();

            // Keep the same time stamp as when recording was started should
            // the user pause then restart the recording.
            if (!appendMode || startTimeStamp == 0) {
                // In append mode the first start time is kept, so resumed logs continue the same
                // time base; otherwise the clock restarts.
                startTimeStamp = System.currentTimeMillis();
            }

            // start logging all data
            new EMConfigEvent().startLogging(startTimeStamp, configFile, appendMode);
            new EMResultEvent().startLogging(startTimeStamp, resultFile, appendMode);
            new EMCalibEvent().startLogging(startTimeStamp, calibFile, appendMode);
        }
    }

    /**
     * Stop recording
     */
    synchronized public static void stopRecording() {
        if (isRecording) {

            // add logging information to the status bar
            Application.setStatus("Stopping record");


            // The flag is cleared before the event loggers are stopped. UserDataEvent logging is
            // stopped as well, although startRecording never starts it.
            isRecording = false;

            new UserDataEvent().stopLogging();
            new EMConfigEvent().stopLogging();
            new EMResultEvent().stopLogging();
            new EMCalibEvent().stopLogging();
        }
    }
}
