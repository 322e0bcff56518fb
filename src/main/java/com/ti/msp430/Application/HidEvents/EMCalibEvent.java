package com.ti.msp430.Application.HidEvents;

import java.io.File;

/*
 *         This class is used to store calibration events.
*/

public class EMCalibEvent
{
    /**
     * Shared by every calibration event, so starting or stopping logging through any one instance
     * affects all of them.
     */
    public static EMCalibEventLogger logger = new EMCalibEventLogger();     // Data logging class
    public int id = 0;                  // Registers Calibration command ID
    public int rw = 0;                  // 0: read, 1: write
    public double data = 0;             // Data that is being transferred
    public long time = 0;
    
    public int phase;
    public String phaseName;
    
    // Calibration variables
    public double voltageSF = 0;
    public double currentSF = 0;
    public double activeSF = 0;
    public int phaseCorrection = 0;
    
    /**
     * Package-private, so only classes in this package can ask the shared logger whether it is
     * recording.
     */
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
    
    /**
     * Passes this event to the shared logger; whether anything is written depends on that logger's
     * state.
     */
    public void logData()
    {
         logger.logData(this);
    }
    
}
