/*
 * Turns calibration events into CSV rows for the inherited log writer: getLogHeader supplies the
 * column titles, dataString builds one row whose columns line up with that header, and logData
 * hands the row to logWrite.
 */
package com.ti.msp430.Application.HidEvents;

import com.ti.msp430.HidEvents.DataEventLogger;

public class EMCalibEventLogger extends DataEventLogger
{
    
    @Override
    protected synchronized String getLogHeader()
    {
        return("TimeStamp(ms), Command ID, Phase ID, Data," +
                "Voltage SF, Current SF, Active Power SF, Phase Correction");
    }

    public synchronized String dataString(EMCalibEvent event)
    {
        String eventID = "", dataOutput = "";
        switch (event.id)
        {
            // The Data column gets '-'. The three scale factors print with nine decimals, and
            // phaseCorrection prints as zero-padded uppercase hex, so 26 becomes 0x001A.
            case EMHidInterface.CMD_CALIB_VALUES:
                eventID = "CALIB_VALUES,";
                dataOutput = String.format("-, %.9f, %.9f, %.9f, 0x%04X",
                event.voltageSF, event.currentSF, event.activeSF, event.phaseCorrection);
                break;
            case EMHidInterface.CMD_CALIB_SAVE:
                eventID = "CALIB_VALUES_SAVE,";
                dataOutput = String.format("%.2f,-,-,-,-", event.data);
                break;
            // An unknown id leaves both the label and the data empty.
            default:
                break;
        }
        
        return String.format("%d ms, %s %s, %s",
                getRelativeTimeStamp(), eventID,
                (event.phaseName), dataOutput);
    }

    public synchronized void logData(EMCalibEvent event)
    {
            logWrite(dataString(event));
    }
    
}
