package com.ti.msp430.HidEvents;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Common.StaticInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DataEventLogger
 *
 * Provides a base class to UserDataEventLogger
 *
 * This class is designed to be generic and simple class that will stream application events
 * to a file specified by the user.
 */
public class DataEventLogger {
    /**
     * Set true at the start of startLogging and cleared again if the file cannot be opened, or by
     * stopLogging.
     */
    private boolean isRecording = false; /* Flag to control if recording or not */
    private File logFile = null; /* Log file */
    private BufferedWriter dataStream = null; /* Output stream */
    private long startTimeStamp = 0; /* Start time stamp */

    /**
     * isRecording
     *
     * @return: Returns true if currently recording and false if not.
     */
    public synchronized boolean isRecording() {
        return isRecording;
    }

    /**
     * getRelativeTimeStamp
     *
     * @return: Timestamp relative to the application start time.
     */
    protected synchronized long getRelativeTimeStamp() {
        // Before startLogging has run, startTimeStamp is 0, so this returns the absolute epoch
        // time rather than a relative one.
        return System.currentTimeMillis() - startTimeStamp;
    }

    /**
     * getLogHeader
     *
     * @return: Generic log header to be specified by the derived class
     */
    protected synchronized String getLogHeader() {
        return "";
    }

    /**
     * startLogging
     * Begins logging to the filename specified by the argument. Will create a new file
     * if one does not already exist. Errors are reported to the user.
     *
     * REQUIREMENT: Log file will be created if it does not exist at the time this
     * call is made.
     *
     * @param startTime: Not used; timestamps are relative to the application start time
     * @param filename: Filename to create the log under
     * @param append: Do not destroy the existing file at location.
     *
     */
    public synchronized void startLogging(long startTime, File filename, boolean append) {
        isRecording = true;
        // The startTime argument is ignored. Every logger measures time from the same application
        // start, so their timestamps line up.
        startTimeStamp = Application.APP_START_TIME;
        try {
            /* log file path initialize */
            logFile = filename;
            /* create logFile if it does not exist */
            dataStream = new BufferedWriter(new FileWriter(logFile.getAbsoluteFile(), append));
            // The header goes only into a fresh file, so appending never repeats it mid-log.
            // Subclasses supply the text by overriding getLogHeader.
            if (append == false) {
                logWrite(this.getLogHeader());
            }
        } catch (IOException ex) {
            isRecording = false;
            StaticInfo.error(String.format("Could not write to log file. %s", logFile.getAbsolutePath()));
            Logger.getLogger(DataEventLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * startLogging
     * Begins logging to the filename specified by the argument. Will create a new file
     * if one does not already exist. Errors are reported to the user.
     *
     * REQUIREMENT: Log file will be created if it does not exist at the time this
     * call is made.
     *
     * @param filename: Filename to create the log under
     * @param append: Do not destroy the existing file.
     */
    public synchronized void startLogging(File filename, boolean append) {
        // The current time passed here is discarded by the three-argument overload.
        startLogging(System.currentTimeMillis(), filename, append);
    }

    /**
     * stopLogging
     *
     * Simply closes the current log.
     */
    public synchronized void stopLogging() {
        isRecording = false;
        if (dataStream != null) {
            try {
                dataStream.close();
                dataStream = null;
            } catch (IOException ex) {
                Logger.getLogger(DataEventLogger.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * logWrite
     *
     * Writes data to the log file.
     *
     * @param data: Text data to be appended
     */
    public synchronized void logWrite(String data) {
        // Writes are silently dropped when no stream is open: before start, after a failed open,
        // or after stop.
        if (dataStream != null) {
            try {
                dataStream.write(data);
                dataStream.newLine();
                // Each line is flushed at once, so events already written reach the file even if
                // stopLogging is never called.
                dataStream.flush();
            } catch (IOException ex) {
                StaticInfo.error(String.format("Could not write to log file. %s is locked by another program.", logFile.getAbsolutePath()));
                Logger.getLogger(DataEventLogger.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
