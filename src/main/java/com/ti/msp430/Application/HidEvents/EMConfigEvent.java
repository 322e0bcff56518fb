package com.ti.msp430.Application.HidEvents;

import java.io.File;

/*
 * This class is used to store configurable and status events.
  
*/
public class EMConfigEvent
{
    /**
     * Shared by every configuration event, so starting or stopping logging through any one
     * instance affects all of them.
     */
    public static EMConfigEventLogger logger = new EMConfigEventLogger(); // Data logging class
    public int id = 0;                  // Configuration ID
    public int rw = 0;                  // 0: read, 1: write
    public double data = 0;             // Data that is being transferred
    public long time = 0;
    public String deviceID = "";
    public String fwID = "";
    public int currentSize = 0; 
    public int voltageSize = 0;
        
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
