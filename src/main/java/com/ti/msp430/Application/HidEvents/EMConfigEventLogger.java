/*
 * Formats configuration replies (application version, calibration request, ADC buffer sizes) as
 * CSV rows matching getLogHeader. logData hands each row to logWrite.
 */
package com.ti.msp430.Application.HidEvents;

import com.ti.msp430.HidEvents.DataEventLogger;

public class EMConfigEventLogger extends DataEventLogger
{
    
    @Override
    protected synchronized String getLogHeader()
    {
        return("TimeStamp(ms), Command ID, Data, Device ID, " +
                "Firmware ID, Voltage Size, Current Size");
    }

    public synchronized String dataString(EMConfigEvent event)
    {
        String eventID = "";
        String dataOutput = "";
        switch(event.id)
        {
            case EMHidInterface.CMD_APP_VERSION:
                eventID = "Application Version,";
                // The device and firmware ids fill the fourth and fifth columns; the Data column
                // and both size columns get '-'.
                dataOutput = String.format("-,%s,%s,-,-", 
                        event.deviceID, event.fwID);
                break;
            case EMHidInterface.CMD_REQ_CALIB_VALUES:
                eventID = "Req Calibration Values,";
                dataOutput = String.format("%.2f,-,-,-,-", event.data);
                break;
            case EMHidInterface.CMD_ADC_BUFFR_SIZE:
                eventID ="ADC Buffer Size,";
                // The sizes must be integral for %d and fill the last two columns, so 64 and 64
                // give '-,-,-,64,64'.
                dataOutput = String.format("-,-,-,%d,%d",
                        event.voltageSize, event.currentSize);
                break;
            default:
                break;
        }

        // This row has no phase column and no space after the label, so it reads like '120 ms, ADC
        // Buffer Size,-,-,-,64,64'.
        return String.format("%d ms, %s%s",
                getRelativeTimeStamp(), eventID, dataOutput);
    }

    public synchronized void logData(EMConfigEvent event)
    {
            logWrite(dataString(event));
    }
    
}
