/*
 * Encodes and decodes the framed byte packets exchanged with the measurement device. Each incoming
 * buffer is checked for its header byte and a 16-bit additive checksum, then copied into the
 * inherited command buffer. It is then sent by its command byte to a config, result or calibration
 * decoder, which builds an event and puts it on the matching queue. Outgoing calibration values
 * are converted to fixed-point numbers, framed with the same header and checksum and sent. A
 * calibration event is also queued so local listeners see the new values. connect and disconnect
 * start and stop the shared CDC send queue along with the link.
 */
package com.ti.msp430.Application.HidEvents;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.HidEvents.CdcHidInterface;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SensorDataPacketHidInterface extends EMHidInterface {

    public SensorDataPacketHidInterface() {
        super();
        DEFAULT_INTERFACE = 0;
        setPid(DEFAULT_PID);
    }

    /**
     * The send queue starts only after the connection opens, and the result is whatever starting
     * the reader thread returns.
     */
    public boolean connect() {
        boolean connection = false;

        connection = openConnection();
        if (connection == true) {
            CdcHidInterface.sendQueueStart();
            connection = startThread();
        }

        return connection;
    }

    public boolean disconnect() {
        boolean ret = super.disconnect();
        CdcHidInterface.sendQueueStop();
        return ret;
    }

    /**
     * Marks the application's HID connection as down and stops the send queue after the base class
     * handles the read failure.
     */
    public void fireUnableToReadEvent() {
        super.fireUnableToReadEvent();
        Application.appinstance().setHidConnectionStatus(false);
        CdcHidInterface.sendQueueStop();
    }

    /**
     * Copies the checksummed bytes and logs them in hex. It replaces cmdType with byte 1 alone,
     * then routes the packet. Any command that is neither a config nor a result command goes to
     * the calibration decoder.
     */
    private void processReceivedCmd() {
        int recBuf[] = new int[cmdIndex];
        String toPrint = "RX --> ";

        System.arraycopy(cmdBuf, 0, recBuf, 0, cmdIndex);
        cmdType = recBuf[1];
        for (int i = 0; i < recBuf.length; i++) {
            toPrint += String.format(" 0x%02X", recBuf[i]);
        }
        System.out.println(toPrint);

        if (this.isConfigCommand(cmdType)) {
            this.processConfigCommand(recBuf);
        } else if (this.isResultCommand(cmdType)) {
            this.processResultCommand(recBuf);
        } else {
            this.processCalibrationCommand(recBuf);
        }
    }

    public void fireByteReceivedEvent(byte[] buf) {
        super.fireByteReceivedEvent(buf);

        // Packets of three bytes or fewer, or without the GUI header byte, are dropped after the
        // base class has seen them.
        if (buf == null || buf.length <= 3) {
            return;
        }

        if (buf[0] != DESIGN_CENTER_GUI_ID) {
            return;
        }

        int sum = 0;
        int bufLen = buf.length;
        int msg_checksum;

        //parse the data packet and eventually send a message
        //retrieves cmd
        int cmd = (buf[1] & 0xFF) + ((buf[2] & 0xFF) << 8);

        cmdType = cmd;

        // Copies and sums every byte except the last two, header included; cmdIndex ends as bufLen
        // - 2. For example, with a 6-byte packet, bytes 0 to 3 are summed and bytes 4 and 5 hold
        // the checksum.
        for (cmdIndex = 0; cmdIndex < bufLen - 2; cmdIndex++) {
            int tmp = buf[cmdIndex] & 0xFF;
            cmdBuf[cmdIndex] = tmp;
            sum += tmp;
        }
        // The checksum is little-endian: the low byte is at cmdIndex and the high byte follows it.
        msg_checksum = ((buf[cmdIndex + 1] & 0xFF) << 8) + (buf[cmdIndex] & 0xFF);

        //check the checksum
        if (sum == msg_checksum) {
            processReceivedCmd();
        } else {
            System.out.println("Checksum did not match calc: " + sum + " sent: " + msg_checksum);
        }
    }

    /**
     * Byte 1 is the command and byte 2 is read/write. A version reply carries device and firmware
     * codes in bytes 3 and 4. A calibration-values reply carries a status in byte 3. A buffer-size
     * reply carries the voltage size in byte 3 and the current size in byte 4.
     */
    protected void processConfigCommand(int[] data) {
        EMConfigEvent e = new EMConfigEvent();

        e.id = data[1];
        e.rw = data[2];

        if (e.id == CMD_APP_VERSION) {
            e.deviceID = this.getDeviceID(data[3]);
            e.fwID = this.getFirmwareID(data[4]);
        } else if (e.id == CMD_REQ_CALIB_VALUES) {
            e.data = data[3];
        } else if (e.id == CMD_ADC_BUFFR_SIZE) {
            e.voltageSize = data[3];
            e.currentSize = data[4];
        }

        e.time = System.currentTimeMillis() - Application.APP_START_TIME;
        e.logData();
        EMConfigQueue.put(e);
    }

    protected void processResultCommand(int[] data) {
        EMResultEvent e = new EMResultEvent();

        e.id = data[1];
        e.rw = data[2];
        e.phase = data[3];
        e.phaseName = this.getPhaseName(e.phase);

        // The value width depends on the command code: codes up to CMD_POWER_FACTOR use 4 bytes,
        // CMD_FREQUENCY uses 2, and all others use 8. The value starts at byte 4, after the phase
        // byte.
        int length;

        //4-byte values
        if (e.id <= CMD_POWER_FACTOR) {
            length = 4;
        } //2-byte value
        else if (e.id == CMD_FREQUENCY) {
            length = 2;
        } //8-byte values
        else {
            length = 8;
        }

        String str = "";
        // Each byte is prepended as 8 bits, so the first byte ends up least significant. For
        // example, bytes 0x34 0x12 give 0x1234 = 4660.
        for (int i = 4; i < length + 4; i++) {
            byte tmp = (byte) data[i];
            String bin = String.format("%s", Integer.toBinaryString(tmp & 0xFF)).replace(' ', '0');
            // Pad with 0's
            while (bin.length() != 8) {
                bin = "0" + bin;
            }
            str = bin + str;
        }

        double value = 0.0;

        //8-byte values are signed
        if (length == 8) {
            //If the value starts with a one do 2's complement
            if (str.startsWith("1")) {
                // Inverting every bit and parsing with a leading minus gives -(2^64 - 1 - x);
                // subtracting 1 gives the signed value. For example, all ones gives -0 - 1 = -1.
                StringBuilder complement = new StringBuilder("-");

                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '1') {
                        complement.append('0');
                    } else {
                        complement.append('1');
                    }
                }

                BigInteger twosComplement = new BigInteger(complement.toString(), 2);

                value = twosComplement.doubleValue() - 1;
            } else {
                BigInteger bigInt = new BigInteger(str, 2);
                value = bigInt.doubleValue();
            }
        } //unsigned values
        else {
            BigInteger bigInt = new BigInteger(str, 2);
            value = bigInt.doubleValue();
        }

        e.data = value;

        e.time = System.currentTimeMillis() - Application.APP_START_TIME;
        e.logData();
        EMResultQueue.put(e);
    }

    /**
     * Reads the bytes as an unsigned little-endian integer and scales it by 2^-q. For example,
     * bytes 00 00 00 01 with q = 24 give 16777216 / 2^24 = 1.0.
     */
    double getIQValue(byte[] array, int q) {
        double value = 0.0;

        String str = "";
        for (int i = 0; i < array.length; i++) {
            byte tmp = array[i];
            String bin = String.format("%s", Integer.toBinaryString(tmp & 0xFF)).replace(' ', '0');
            // Pad with 0's
            while (bin.length() != 8) {
                bin = "0" + bin;
            }
            str = bin + str;
        }

        BigInteger bigInt = new BigInteger(str, 2);
        value = bigInt.doubleValue();

        value /= Math.pow(2, q);

        return value;
    }

    /**
     * Scales by 2^q, truncates toward zero to an int, and writes 4 little-endian bytes. For
     * example, 1.5 with q = 24 gives 25165824 = 0x01800000, which is written as 00 80 ... no: 00
     * 00 80 01.
     */
    byte[] getIQBuffer(double value, int q) {
        byte tempBuf[] = null;
        double val = value * Math.pow(2, q);
        int intval = (int) val;

        tempBuf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(intval).array();

        return tempBuf;
    }

    /**
     * Builds a 20-byte packet. Bytes 0 to 3 hold the header, command, write flag and phase ID.
     * Bytes 4 to 15 hold the voltage, current and active-power scale factors, 4 bytes each. Bytes
     * 16 and 17 hold the phase correction, and bytes 18 and 19 hold the checksum.
     */
    public void sendCalibrationValues(Phase phase) {
        double voltSF = phase.getVoltageSF();
        double currentSF = phase.getCurrentSF();
        double powerSF = phase.getActivePowerSF();
        short phaseCorr = phase.getPhaseCorrection();

        byte[] buf = new byte[20];
        byte tempBuf[];

        //header
        buf[0] = DESIGN_CENTER_GUI_ID;

        //calibration declaration byte
        buf[1] = (byte) CMD_CALIB_VALUES;

        //command type - read/write
        buf[2] = WRITE_CMD;

        //phase ID
        buf[3] = (byte) phase.getPhaseID();

        int offset = 4;

        tempBuf = getIQBuffer(voltSF, IQ_VOLTAGE);
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = tempBuf[i];
        }

        offset += 4;
        tempBuf = getIQBuffer(currentSF, IQ_CURRENT);
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = tempBuf[i];
        }

        offset += 4;
        tempBuf = getIQBuffer(powerSF, IQ_ACTIVE_POWER);
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = tempBuf[i];
        }

        offset += 4;
        // A ByteBuffer is big-endian by default, so taking index 1 and then index 0 stores the
        // phase correction low byte first.
        ByteBuffer bbuf = ByteBuffer.allocate(2);
        bbuf.putShort(phaseCorr);
        buf[offset] = bbuf.get(1);
        buf[offset + 1] = bbuf.get(0);

        // The checksum sums bytes 0 to 17 as unsigned values into a short and stores it low byte
        // first, the same layout the receiver checks.
        short sum = 0;
        for (int i = 0; i < (offset + 2); i++) {
            sum += buf[i] & 0xFF;
        }

        bbuf = ByteBuffer.allocate(2);
        bbuf.putShort(sum);
        buf[18] = bbuf.get(1);
        buf[19] = bbuf.get(0);

        sendData(buf);

        //notify calibration listeners
        sendUpdateCalibValueEvent(phase);
    }

    /**
     * Masking with 0xFFFF reports the phase correction as unsigned, so a stored -1 appears as
     * 65535.
     */
    public void sendUpdateCalibValueEvent(Phase ph) {
        EMCalibEvent e = new EMCalibEvent();
        e.id = CMD_CALIB_VALUES;
        e.phase = ph.getPhaseID();
        e.voltageSF = ph.getVoltageSF();
        e.currentSF = ph.getCurrentSF();
        e.activeSF = ph.getActivePowerSF();
        e.phaseCorrection = ph.getPhaseCorrection() & 0xFFFF;
        EMCalibQueue.put(e);
    }

    /**
     * For CMD_CALIB_VALUES it reads the same layout that sendCalibrationValues writes, decoding
     * each scale factor with the matching fixed-point exponent. For CMD_CALIB_SAVE it reads the
     * save result from byte 4.
     */
    protected void processCalibrationCommand(int[] data) {
        EMCalibEvent e = new EMCalibEvent();

        e.id = data[1];
        e.rw = data[2];
        e.phase = data[3];
        e.phaseName = this.getPhaseName(e.phase);

        byte tempBuf[];

        int offset = 0;

        if (e.id == CMD_CALIB_VALUES) {
            offset = 4;
            tempBuf = new byte[4];
            for (int i = 0; i < 4; i++) {
                tempBuf[i] = (byte) data[offset + i];
            }
            e.voltageSF = this.getIQValue(tempBuf, IQ_VOLTAGE);

            offset = 8;
            for (int i = 0; i < 4; i++) {
                tempBuf[i] = (byte) data[offset + i];
            }
            e.currentSF = this.getIQValue(tempBuf, IQ_CURRENT);

            offset = 12;
            for (int i = 0; i < 4; i++) {
                tempBuf[i] = (byte) data[offset + i];
            }
            e.activeSF = this.getIQValue(tempBuf, IQ_ACTIVE_POWER);

            offset = 16;
            // Bytes 16 and 17 are combined low byte first into an unsigned 16-bit value, 0 to
            // 65535.
            e.phaseCorrection = data[offset] + (data[offset + 1] << 8);
        } else if (e.id == CMD_CALIB_SAVE) {
            e.data = data[4];
        }

        e.time = System.currentTimeMillis() - Application.APP_START_TIME;
        e.logData();
        EMCalibQueue.put(e);
    }
}
