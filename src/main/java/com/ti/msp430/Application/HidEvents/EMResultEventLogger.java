/*
 * Formats measurement results as four-column CSV rows. dataString maps the command id to a label
 * and adds the timestamp, phase name and value; logData writes the row through logWrite.
 */
package com.ti.msp430.Application.HidEvents;

import com.ti.msp430.HidEvents.DataEventLogger;

public class EMResultEventLogger extends DataEventLogger
{
    
    @Override
    protected synchronized String getLogHeader()
    {
        return("TimeStamp(ms), Command ID, Phase ID, Data");
    }

    public synchronized String dataString(EMResultEvent event)
    {
        String eventID = "";
        // Each recognised id maps to a label that ends in a comma; an unrecognised id leaves the
        // label empty.
        switch (event.id)
        {
            case EMHidInterface.CMD_VRMS:
                eventID = "VRMS,";
                break;
            case EMHidInterface.CMD_IRMS:
                eventID = "IRMS,";
                break;
            case EMHidInterface.CMD_VPEAK:
                eventID = "V Peak,";
                break;
            case EMHidInterface.CMD_IPEAK:
                eventID = "I Peak,";
                break;
            case EMHidInterface.CMD_POWER_FACTOR:
                eventID = "Power Factor,";
                break;		
            case EMHidInterface.CMD_FREQUENCY:
                eventID = "Frequency,";
                break;
            case EMHidInterface.CMD_ACTIVE_POWER:
                eventID = "Active Power,";
                break;
            case EMHidInterface.CMD_REACTIVE_POWER:
                eventID = "Reactive Power,";
                break;
            case EMHidInterface.CMD_APPARENT_POWER:
                eventID ="Apparent Power,";
                break;
            case EMHidInterface.CMD_ACTIVE_ENERGY:
                eventID = "Active Energy,";
                break;
            case EMHidInterface.CMD_REACTIVE_ENERGY:
                eventID = "Reactive Energy,";
                break;
            case EMHidInterface.CMD_APPARENT_ENERGY:
                eventID ="Apparent Energy,";
                break;
            default:
                break;
        }

        // The value prints with twelve decimals, as in '250 ms, VRMS, <phase>, 230.500000000000'.
        // The label supplies its own comma, so an empty label yields one field fewer than the
        // header.
        return String.format("%d ms, %s %s, %.12f",
                getRelativeTimeStamp(), eventID,
                event.phaseName, event.data);
    }

    public synchronized void logData(EMResultEvent event)
    {
            logWrite(dataString(event));
    }
    
}
