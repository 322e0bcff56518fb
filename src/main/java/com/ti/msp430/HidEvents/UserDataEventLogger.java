package com.ti.msp430.HidEvents;

/**
 * UserDataEventLogger
 *
 * Extends the DataEventLogger by implementing the getLogHeader and log data
 * in a string format specific for the UserData events
 *
 */
public class UserDataEventLogger extends DataEventLogger {

    @Override
    protected synchronized String getLogHeader() {
        return "TimeStamp(ms),data";
    }

    public synchronized String dataString(UserDataEvent event) {
        String line = String.format("%d,", getRelativeTimeStamp());
        for (int i = 0; i < event.numPts; i++) {
            line += String.format("%d,", event.data[i]);
        }
        return line;
    }

    public synchronized void logData(UserDataEvent event) {
        logWrite(dataString(event));
    }
}
