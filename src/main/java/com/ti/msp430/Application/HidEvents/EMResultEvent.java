package com.ti.msp430.Application.HidEvents;

import java.io.File;

/*
This class is used to store result events.
*/
public class EMResultEvent
{
    
    /**
     * Shared by every result event, so starting or stopping logging through any one instance
     * affects all of them.
     */
    public static EMResultEventLogger logger = new EMResultEventLogger(); // Data logging class
    public int id = 0;                  // Result ID
    public int phase = 0;               // Phase
    public int rw = 0;                  // 0: read, 1: write
    public double data = 0;             // Data that is being transferred
    public long time = 0;
    public String phaseName = "";
    
    boolean isRecording()
    {
        return logger.isRecording();
    }
    
    public void startLogging(long startTime, File logFilePath, boolean append)
    {
        logger.startLogging(startTime, logFilePath, append);
    }
    
    public void startLogging(File logFilePath, boolean append)
    {
        logger.startLogging(logFilePath, append);
    }
    
    public void stopLogging()
    {
        logger.stopLogging();
    }
    
    public void logData()
    {
         // Passes this event to the shared logger; whether anything is written depends on that
         // logger's state.
         logger.logData(this);
    }
    
}
