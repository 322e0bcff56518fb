/*
 * Tests the packet layer between the program and the meter. A subclass records each outgoing
 * packet instead of sending it, so request and calibration bytes can be compared. packet builds
 * device packets with a correct checksum, and these are fed to fireByteReceivedEvent. The checks
 * cover dropping bad checksums and short reports, turning version and result packets into queued
 * events, and writing each result into its text field in its unit.
 */
package com.ti.msp430.Application.HidEvents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Beans.EMResultFieldFactory;
import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.swing.JFormattedTextField;

import org.junit.Test;

/** Packets to and from the meter: [0x04 cmd rw data... checksum lo hi]. */
public class SensorDataPacketHidInterfaceTest {

    /**
     * Packets in the order the interface sent them.
     */
    final List<byte[]> sent = new ArrayList<byte[]>();
    final SensorDataPacketHidInterface hid = new SensorDataPacketHidInterface() {
        // ArrayList.add always returns true, so every send reports success.
        public boolean sendData(byte[] packet) { return sent.add(packet); }
    };

    /** A device packet carrying value as size little-endian bytes after the phase, with its checksum. */
    static byte[] packet(int cmd, int phase, long value, int size) {
        // Six framing bytes (start, command, byte 2 left zero, phase, two checksum bytes) plus
        // size data bytes.
        byte[] p = new byte[6 + size];
        p[0] = 4;
        p[1] = (byte) cmd;
        p[3] = (byte) phase;
        // Little-endian, so value 0x1234 with size 2 puts 0x34 then 0x12. Bits beyond size bytes
        // are dropped.
        for (int i = 0; i < size; i++)
            p[4 + i] = (byte) (value >> (8 * i));
        int sum = 0;
        for (int i = 0; i < p.length - 2; i++)
            sum += p[i] & 0xFF;
        // For packet(2, 5, 0, 1) the sum is 4+2+0+5+0 = 11, written as 11 and 0.
        p[p.length - 2] = (byte) sum;
        p[p.length - 1] = (byte) (sum >> 8);
        return p;
    }

    @Test
    public void packetsCarryTheirChecksumAndBadOnesAreDropped() {
        hid.sendReqCalibValues();
        hid.changeApplicationMode(2);
        Phase phase = new Phase();
        phase.setName("PHASE_A");
        phase.setPhaseCorrection((short) 0x80);
        hid.sendCalibrationValues(phase);
        // Calibration request: the checksum 9 is 4+3+1+1.
        assertArrayEquals(new byte[] {4, 3, 1, 1, 9, 0}, sent.get(0));
        // Mode change to 2: the checksum 8 is 4+1+1+2.
        assertArrayEquals(new byte[] {4, 1, 1, 2, 8, 0}, sent.get(1));
        // The phase correction 0x80 sits little-endian just before the checksum. The byte sum is
        // 376 = 0x178, hence 0x78 then 1.
        assertArrayEquals(new byte[] {4, (byte) 0xB0, 1, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0x40,
                (byte) 0x80, 0, 0x78, 1}, sent.get(2));

        // The queue is static, so it is cleared to see only this test's events.
        EMConfigQueue.clear();
        byte[] version = packet(2, 5, 0, 1);        // device type i2041, firmware 0
        // Raising the low checksum byte makes the packet fail its check, so no event is queued.
        version[version.length - 2]++;
        hid.fireByteReceivedEvent(version);
        assertTrue(EMConfigQueue.isEmpty());
        version[version.length - 2]--;
        hid.fireByteReceivedEvent(version);
        // Reads lbqQueue directly to take the event without dispatching it.
        EMConfigEvent e = (EMConfigEvent) EMConfigQueue.lbqQueue.poll();
        assertEquals("MSP430i2041", e.deviceID);
        assertEquals("001", e.fwID);
    }

    @Test
    public void aShortReportIsDroppedAndAResultIdIsReadUnsigned() {
        hid.fireByteReceivedEvent(new byte[] {4});          // no command ID: dropped, the reader goes on
        // cmdType keeps the command of the last packet. 0x86 has its top bit set, so it counts as
        // a result only when read as 0 to 255 rather than as a negative byte.
        EMHidInterface plain = new EMHidInterface();
        plain.fireByteReceivedEvent(packet(0x86, 1, 0, 8));
        assertTrue(EMHidInterface.isResultCommand(plain.cmdType));
    }

    @Test
    public void eachResultIsShownInItsUnit() {
        // Fixes the grouping and decimal marks the expected text uses, such as the comma in
        // 1,150.000000.
        Locale.setDefault(Locale.ENGLISH);
        // Each row holds the command, raw value, byte count, field name and expected text. For
        // instance, 230000 shown as 230.000 is a scale of 1000, and 5000 shown as 50.00 is a scale
        // of 100.
        Object[][] results = {
            {0x80, 230000L, 4, "VRMS", "230.000"},
            {0x81, 5000000L, 4, "IRMS", "5.000"},
            {0x82, 325269L, 4, "V Peak", "325.269"},
            {0x83, 7071068L, 4, "I Peak", "7.071"},
            {0x85, 5000L, 2, "Frequency", "50.00"},
            {0x86, 996000000L, 8, "Active Power", "996.000000"},
            {0x87, -575000000L, 8, "Reactive Power", "-575.000000"},
            {0x88, 1150000000L, 8, "Apparent Power", "1,150.000000"},
            {0x84, 8660L, 4, "Power Factor", "0.8660"},
            {0x89, 2500000000L, 8, "Active Energy", "2.500000"},
            {0x8A, -1250000000L, 8, "Reactive Energy", "-1.250000"},
            {0x8B, 3000000000L, 8, "Apparent Energy", "3.000000"},
        };
        TreeMap<String, JFormattedTextField> fields = new TreeMap<String, JFormattedTextField>();
        for (Object[] r : results)
            fields.put((String) r[3], new JFormattedTextField());
        // No packet below targets Phase Angle, yet its field has text by the end.
        fields.put("Phase Angle", new JFormattedTextField());
        Phase phase = new Phase();
        phase.setName("PHASE_B");
        // Constructed for its effect of binding these fields to this phase's results.
        new EMResultFieldFactory(fields, phase, "Result");

        EMResultQueue.clear();
        for (Object[] r : results) {
            // Phase byte 2 goes with PHASE_B here, as phase 1 went with PHASE_A in the calibration
            // packet.
            hid.fireByteReceivedEvent(packet((Integer) r[0], 2, (Long) r[1], (Integer) r[2]));
            // Dispatching after each packet lets the field be checked before the next result
            // arrives.
            EMResultQueue.notifyListeners(10);
            assertEquals((String) r[3], r[4], fields.get(r[3]).getText());
        }
        // the angle takes its sign from the reactive power
        assertEquals("-30.00", fields.get("Phase Angle").getText());
    }
}
