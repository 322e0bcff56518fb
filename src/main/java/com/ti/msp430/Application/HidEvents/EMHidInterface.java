/*
 * Builds command packets for the MSP430 device and keeps the last packet it sent back. Each send
 * method fills a small byte array with the GUI ID, a command ID and parameters, adds a two-byte
 * checksum low byte first, and passes it to the inherited sendData. Incoming bytes arrive through
 * fireByteReceivedEvent, which overwrites cmdBuf from index 0 and stores the packet's command ID
 * in cmdType. Static helpers sort command IDs by range and convert between phase, result, device
 * and firmware codes and display text.
 */
package com.ti.msp430.Application.HidEvents;

import com.ti.msp430.Application.Application;
import com.ti.msp430.HidManagement.HidInterface;

import java.nio.ByteBuffer;

public class EMHidInterface extends HidInterface
{
    /* All commands and data buffers related to HID.
    Commands exchanged with the device fall into these groups:
    1. Configuration commands
    2. Calibration commands
    3. Various result commands in real time
    
    A command sent to the device starts with the GUI ID and the command ID
    and ends with a two-byte checksum (low byte first).
    */
    public static final int DESIGN_CENTER_GUI_ID = 4;
    /**
     * Capacity of cmdBuf (32768 entries), which limits how long a received packet
     * fireByteReceivedEvent can copy.
     */
    public static final int MAX_CMD_SIZE         = 0x8000;
    /**
     * Value of cmdType before any packet arrives; 0xFFFF is outside the config, result and
     * calibration ranges, so all three is*Command checks return false for it.
     */
    public static final int ERROR_CMD            = 0xFFFF;
    
    // Buffer for commands back from the device
    protected int cmdBuf[] = new int[MAX_CMD_SIZE];
    
    //-------- Configurable commands ---------------------------
    public static final int CMD_CONFIG_MODE         = 0x01;
    public static final int CMD_APP_VERSION         = 0x02;
    public static final int CMD_REQ_CALIB_VALUES    = 0x03;
    /**
     * Upper bound of the configuration range checked by isConfigCommand, which covers 0x01 to
     * 0x04.
     */
    public static final int CMD_ADC_BUFFR_SIZE      = 0x04;
    
    //-------- Result commands ---------------------------
    // Various requested results such as active power, apparent power,
    // whole phase and individual phase results. Also such as current.
    public static final int CMD_VRMS                = 0x80;
    public static final int CMD_IRMS                = 0x81;
    public static final int CMD_VPEAK               = 0x82;
    public static final int CMD_IPEAK               = 0x83;
    public static final int CMD_POWER_FACTOR        = 0x84;
    public static final int CMD_FREQUENCY	        = 0x85;

    public static final int CMD_ACTIVE_POWER        = 0x86;
    public static final int CMD_REACTIVE_POWER      = 0x87;
    public static final int CMD_APPARENT_POWER      = 0x88;    
    
    public static final int CMD_ACTIVE_ENERGY       = 0x89;
    public static final int CMD_REACTIVE_ENERGY     = 0x8A;
    /**
     * Upper bound of isResultCommand's range; the twelve result IDs 0x80 to 0x8B are contiguous
     * and getCmdId maps each by name, so an ID added outside this range is not counted as a
     * result.
     */
    public static final int CMD_APPARENT_ENERGY     = 0x8B;

    // CMD Calibration reserved
    public static final int CMD_CALIB_VALUES        = 0xB0;
    public static final int CMD_CALIB_PHASE         = 0xB1;
    /**
     * Upper bound of isCalibrationCommand's range, which covers 0xB0 to 0xB2.
     */
    public static final int CMD_CALIB_SAVE          = 0xB2;    
    
    // Device types
    public static final int DEVICE_TYPE_i2021       = 0x01;
    public static final int DEVICE_TYPE_i2031       = 0x03;
    public static final int DEVICE_TYPE_i2041       = 0x05;
    public static final int DEVICE_TYPE_F6736       = 0x25;
    public static final int DEVICE_TYPE_F6736A      = 0x2B;
    public static final int DEVICE_TYPE_F6779       = 0x74;
    public static final int DEVICE_TYPE_F6779A      = 0x79;    
    public static final int DEVICE_TYPE_F67791      = 0x84;
    public static final int DEVICE_TYPE_F67791A     = 0x89;

    // Firmware IDs
    public static final int FIRMWARE_ID_0001        = 0x00;    
    
    //-------- Reserved R/W command ---------------------------
    // Read/Write command codes. 
    public static final int READ_CMD                = 0x00;
    /**
     * Only sendReqApplicationVersion places READ_CMD in the third byte; the other builders write a
     * literal 0 or 1 there.
     */
    public static final int WRITE_CMD               = 0x01;

    // Phase identification
    public static final int PHASE_A             = 1;
    /**
     * Phase IDs are single bits, so each fits in one packet byte (PHASE_TOTAL is 0x80), and
     * getPhaseName names only these single-bit values.
     */
    public static final int PHASE_B             = 2;
    public static final int PHASE_C             = 4;
    public static final int PHASE_D             = 8;
    public static final int PHASE_E             = 16;
    public static final int PHASE_F             = 32;
    public static final int PHASE_NEUTRAL       = 64;
    public static final int PHASE_TOTAL         = 128;
    
    // Application mode    
    public static final int MODE_IDLE           = 0;
    public static final int MODE_ACTIVE         = 1;
    public static final int MODE_CALIBRATION    = 2;
    
    // Calibration results values
    public static final int CALIB_REQ_VALUE_IDLE = 0; 
    public static final int CALIB_REQ_VALUE_IN_PROGRESS = 1;
    public static final int CALIB_REQ_VALUE_COMPLETED = 2;
    
    // IQ formats
    public static final int IQ_VOLTAGE = 24;
    public static final int IQ_CURRENT = 24;
    public static final int IQ_ACTIVE_POWER = 30;
    
    // Write position in cmdBuf
    protected int cmdIndex;
    
    /**
     * Command ID of the newest received packet, taken from its second byte.
     */
    protected int  cmdType = ERROR_CMD;
    
    public EMHidInterface() 
    {
        cmdIndex = 0;
    }    
    
    /**
    * isConfigCommand
    * Checks whether the ID is a configuration command.
    *
    * @param cmdID
    * @return 
    */
    public static boolean isConfigCommand(int cmdID)
    {
        return ((cmdID >= CMD_CONFIG_MODE) && (cmdID <= CMD_ADC_BUFFR_SIZE));
    }
    
    public static boolean isResultCommand (int cmdID)
    {
        return ((cmdID >= CMD_VRMS) && (cmdID <= CMD_APPARENT_ENERGY));
    }
           
    public static boolean isCalibrationCommand(int cmdID)
    {
        return ((cmdID >= CMD_CALIB_VALUES) && (cmdID <= CMD_CALIB_SAVE));
    }
    

    /**
     * Overrides the base-class hook; its only effect is to report the HID connection as down to
     * the application instance.
     */
    @Override
    public void fireUnableToReadEvent()
    {
        // Send disconnected message back to Application
        Application.appinstance().setHidConnectionStatus(false);
    }

    
    // ----------- GUI and all other users should use these functions only! -------------
    // All guis should only use these!
// Request application version
public void sendReqApplicationVersion()
{

    // Five header bytes followed by two checksum bytes at indexes 5 and 6.
    byte[] buffer = new byte[7];

    buffer[0] = DESIGN_CENTER_GUI_ID;
    buffer[1] = CMD_APP_VERSION;
    buffer[2] = READ_CMD;
    buffer[3] = FIRMWARE_ID_0001;
    buffer[4] = 0;

    int checksum = 0;
    // The checksum is the sum of the unsigned values of every byte except the last two; here 4 + 2
    // + 0 + 0 + 0 = 6.
    for (int byte_index = 0; byte_index < buffer.length - 2; byte_index++)
    {
        checksum += buffer[byte_index] & 0xFF;
    }

    // ByteBuffer is big-endian by default, so index 1 holds the low byte and index 0 the high
    // byte; swapping them when copying puts the low byte first. For a sum of 6, the packet ends
    // 0x06 0x00.
    ByteBuffer bb = ByteBuffer.allocate(2);
    bb.putShort((short) (checksum));
    buffer[buffer.length - 2] = bb.get(1);
    buffer[buffer.length - 1] = bb.get(0);

    sendData(buffer);
}
    
    /**
     * Four header bytes and a checksum: 4 + 3 + 1 + 1 = 9, so the packet ends 0x09 0x00.
     */
    public void sendReqCalibValues()
    {
        
        // Create buffer
        byte buffer[] = new byte[6];
        buffer[0] = DESIGN_CENTER_GUI_ID;
        buffer[1] = CMD_REQ_CALIB_VALUES;
        buffer[2] = 1;
        buffer[3] = 1;
        int checksum = 0;

        for (int byteIndex = 0; byteIndex < buffer.length-2; byteIndex++)
        {
            checksum += (buffer[byteIndex])&0xFF;
        }

        // Create byte buffer
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort((short)(checksum));                
        buffer[buffer.length-2] = bb.get(1);
        buffer[buffer.length-1] = bb.get(0);    
        
                 
        
        sendData(buffer);        
    }
    
    /**
     * Sends five header bytes with zero parameters; the checksum is 4 + 4 = 8, so the packet ends
     * 0x08 0x00.
     */
    public void sendReqAdcBufferSize()
    {
        
        // Create buffer
        byte buffer[] = new byte[7];
        buffer[0] = DESIGN_CENTER_GUI_ID;
        buffer[1] = CMD_ADC_BUFFR_SIZE;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = 0;
        int checksum = 0;

        for (int byteIndex = 0; byteIndex < buffer.length-2; byteIndex++)
        {
            checksum += (buffer[byteIndex])&0xFF;
        }

        // Create byte buffer
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort((short)(checksum));                
        buffer[buffer.length-2] = bb.get(1);
        buffer[buffer.length-1] = bb.get(0);    
        
                 
        
        sendData(buffer);        
    }

   /**
    * Casting to byte keeps only the low eight bits of phase_id, which is enough for the single-bit
    * phase constants up to 128.
    */
   public void sendCalibPhaseConfig(int phase_id)
    {
        
        // Create buffer
        byte buffer[] = new byte[6];
        buffer[0] = DESIGN_CENTER_GUI_ID;
        buffer[1] = (byte)CMD_CALIB_PHASE;
        buffer[2] = 1;
        buffer[3] = (byte)(phase_id);
        int checksum = 0;

        // The & 0xFF mask counts signed bytes as unsigned: for PHASE_TOTAL the bytes are 4, 0xB1
        // (177), 1 and 0x80 (128), summing to 310 = 0x136, so the packet ends 0x36 0x01.
        for (int byteIndex = 0; byteIndex < buffer.length-2; byteIndex++)
        {
            checksum += (buffer[byteIndex])&0xFF;
        }

        // Create byte buffer
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort((short)(checksum));                
        buffer[buffer.length-2] = bb.get(1);
        buffer[buffer.length-1] = bb.get(0);    
        
        sendData(buffer);        
    }
   
  
   /**
    * Seven-byte packet with a trailing zero before the checksum; for PHASE_A the sum is 4 + 178 +
    * 1 + 1 + 0 = 184, so it ends 0xB8 0x00.
    */
   public void sendCalibValuesSave(int phase_id)
    {
        
        // Create buffer
        byte buffer[] = new byte[7];
        buffer[0] = DESIGN_CENTER_GUI_ID;
        buffer[1] = (byte)CMD_CALIB_SAVE;
        buffer[2] = 1;
        buffer[3] = (byte)(phase_id);
        buffer[4] = 0;
        int checksum = 0;

        for (int byteIndex = 0; byteIndex < buffer.length-2; byteIndex++)
        {
            checksum += (buffer[byteIndex])&0xFF;
        }

        // Create byte buffer
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort((short)(checksum));                
        buffer[buffer.length-2] = bb.get(1);
        buffer[buffer.length-1] = bb.get(0);    
        
        sendData(buffer);        
    }
   
   /**
    * app_mode is expected to be one of MODE_IDLE, MODE_ACTIVE or MODE_CALIBRATION; for
    * MODE_CALIBRATION the checksum is 4 + 1 + 1 + 2 = 8.
    */
   public void changeApplicationMode(int app_mode)
   {
       // Create the buffer
        byte buffer[] = new byte[6];
        buffer[0] = DESIGN_CENTER_GUI_ID;
        buffer[1] = CMD_CONFIG_MODE;
        buffer[2] = 1;
        buffer[3] = (byte)app_mode;
        int checksum = 0;

        for (int byteIndex = 0; byteIndex < buffer.length-2; byteIndex++)
        {
            checksum += (buffer[byteIndex])&0xFF;
        }

        // Create byte buffer
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort((short)(checksum));                
        buffer[buffer.length-2] = bb.get(1);
        buffer[buffer.length-1] = bb.get(0);    
        
        sendData(buffer);        
   }
    
    
    @Override
    public void fireByteReceivedEvent(byte[] newbytes)
    {
    
       // At least two bytes are needed because the command ID is read from index 1; shorter or
       // null input leaves cmdBuf and cmdType unchanged.
       if (newbytes == null || newbytes.length < 2) return;

        int NewByteCount = newbytes.length;
        String str = "";         
        int newByte;
        
        // Restart at the beginning of cmdBuf
        cmdIndex = 0;
        
        // The second byte coming from MSP430 is the command ID.
        // Then copy all bytes into the command buffer.
        cmdType = newbytes[1] & 0xFF;
        
        // Each call copies the whole packet from index 0, so cmdBuf holds only the latest packet,
        // and entries beyond its length keep values from earlier, longer packets.
        for (int byteIndex = 0; byteIndex < NewByteCount; byteIndex++)
        {
            // Copy byte over and make is unsigned
            newByte = (newbytes[byteIndex]) & 0xFF;
            // The mask stores each byte as 0 to 255 rather than a negative int; for example, byte
            // 0xB0 is stored as 176.
            cmdBuf[cmdIndex++] = newByte & 0xFF;
            
            // Temporary debug buffer str
            str += String.format(" 0x%02X", newByte);


        }   
    } 
    
       // Get the calibration phase ID
    public static int getPhaseId(String phase)
    {
        
        // A name that matches no case, including different letter case, returns 0, which is not
        // any phase bit.
        int phase_id = 0; 
        // A switch on a String throws NullPointerException when phase is null.
        switch(phase)
        {
            case "PHASE_A":
                phase_id = EMHidInterface.PHASE_A;
                break;
            case "PHASE_B":
                phase_id = EMHidInterface.PHASE_B;
                break;
            case "PHASE_C":
                phase_id = EMHidInterface.PHASE_C;
                break;
            case "PHASE_D":
                phase_id = EMHidInterface.PHASE_D;
                break;
            case "PHASE_E":
                phase_id = EMHidInterface.PHASE_E;
                break;
            case "PHASE_F":
                phase_id = EMHidInterface.PHASE_F;
                break;
            case "NEUTRAL":
                phase_id = EMHidInterface.PHASE_NEUTRAL;
                break;
            case "TOTAL":
                phase_id = EMHidInterface.PHASE_TOTAL;
                break;
        }
        
        return phase_id;
    }
    
    // Get CMD ID
    public static int getCmdId(String cmd_name)
    {
        // Names that are not listed return 0, which isResultCommand rejects; for example
        // "Frequency" gives 0x85, but "frequency" gives 0.
        int cmd_id = 0;
        switch (cmd_name)
        {
            case "VRMS":
                cmd_id = EMHidInterface.CMD_VRMS;
                break;
            case "IRMS":
                cmd_id = EMHidInterface.CMD_IRMS;
                break;
            case "V Peak":
                cmd_id = EMHidInterface.CMD_VPEAK;
                break;
            case "I Peak":
                cmd_id = EMHidInterface.CMD_IPEAK;
                break;
            case "Power Factor":
                cmd_id = EMHidInterface.CMD_POWER_FACTOR;
                break;
            case "Frequency":
                cmd_id = EMHidInterface.CMD_FREQUENCY;
                break;
            case "Active Power":
                cmd_id = EMHidInterface.CMD_ACTIVE_POWER;
                break;
            case "Reactive Power":
                cmd_id = EMHidInterface.CMD_REACTIVE_POWER;
                break;
            case "Apparent Power":
                cmd_id = EMHidInterface.CMD_APPARENT_POWER;
                break;
            case "Active Energy":
                cmd_id = EMHidInterface.CMD_ACTIVE_ENERGY;
                break;
            case "Reactive Energy":
                cmd_id = EMHidInterface.CMD_REACTIVE_ENERGY;
                break;
            case "Apparent Energy":
                cmd_id = EMHidInterface.CMD_APPARENT_ENERGY;
                break;
        }
        
        return cmd_id;
    }
    
    public static String getFirmwareID (int fw_id)
    {
        // Only firmware ID 0x00 is known and maps to "001"; any other value, such as 7, gives
        // "Unknown firmware ID (7)".
        String fw_name = "";
        switch (fw_id)
        {
            case EMHidInterface.FIRMWARE_ID_0001:
                fw_name = "001";
                            break;
            default:
                fw_name = "Unknown firmware ID (" + fw_id + ")";
                    break;
        }
        
        return fw_name;
    }
    
    public static String getDeviceID(int device_id)
    {
        String device_name = "";
        
        switch (device_id)
        {
            case EMHidInterface.DEVICE_TYPE_i2021:
                device_name = "MSP430i2021";
                break;
            case EMHidInterface.DEVICE_TYPE_i2031:
                device_name = "MSP430i2031";
                break;
            case EMHidInterface.DEVICE_TYPE_i2041:
                device_name = "MSP430i2041";
                break;
            case EMHidInterface.DEVICE_TYPE_F6736:
                device_name = "MSP430F6736";
                break;
            case EMHidInterface.DEVICE_TYPE_F6736A:
                device_name = "MSP430F6736A";
                break;
            case EMHidInterface.DEVICE_TYPE_F6779:
                device_name = "MSP430F6779";
                break;
            case EMHidInterface.DEVICE_TYPE_F6779A:
                device_name = "MSP430F6779A";
                break;
            case EMHidInterface.DEVICE_TYPE_F67791:
                device_name = "MSP430F67791";
                break;
            case EMHidInterface.DEVICE_TYPE_F67791A:
                device_name = "MSP430F67791A";
                break;
            default:
                // Unknown codes are shown in decimal, so 0x26 gives "Unknown device (38)".
                device_name =  "Unknown device (" + device_id +")";
        }
        
        return device_name;
    }

    public static String getPhaseName(int phase_id)
    {
        String phase_name = "";
        
        switch (phase_id)
        {
            case EMHidInterface.PHASE_A:
                phase_name = "PHASE_A";
                break;
            case EMHidInterface.PHASE_B:
                phase_name = "PHASE_B";
                break;
            case EMHidInterface.PHASE_C:
                phase_name = "PHASE_C";
                break;
            case EMHidInterface.PHASE_D:
                phase_name = "PHASE_D";
                break;
            case EMHidInterface.PHASE_E:
                phase_name = "PHASE_E";
                break;
            case EMHidInterface.PHASE_F:
                phase_name = "PHASE_F";
                break;
            case EMHidInterface.PHASE_NEUTRAL:
                phase_name = "PHASE_NEUTRAL";
                break;
            case EMHidInterface.PHASE_TOTAL:
                phase_name = "PHASE_TOTAL";
                break;
            default:
                    // A combination of phase bits is not matched, so 3 (PHASE_A | PHASE_B) gives
                    // "Unknown phase (3)".
                    phase_name = "Unknown phase (" + phase_id + ")";
                    break;
        }
        
        return phase_name;
    }

}
