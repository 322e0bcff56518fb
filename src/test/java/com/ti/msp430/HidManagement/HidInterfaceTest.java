/*
 * Tests HidInterface against a fake device served from a loopback ServerSocket, with StaticInfo
 * pointing -hid_device at its port. Overridden fire methods collect packets and read failures in a
 * blocking queue, so the test thread can wait up to 5 seconds for what the reader thread delivers.
 * The test expects only 0x3F reports to be passed on, stripped of their ID and length bytes and
 * cut to the given length. It also expects sendData to frame a packet as a 64-byte report. Finally
 * it checks the state after the device closes and when nothing is listening.
 */
package com.ti.msp430.HidManagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Common.StaticInfo;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The 64-byte reports exchanged with a device reached by "-hid_device HOST:PORT". */
public class HidInterfaceTest {

    /**
     * Example: report(0x3F, 4, 2, 0) gives 3F 03 04 02 00 followed by 59 zero bytes; byte 1 holds
     * the payload count, not the report size.
     */
    static byte[] report(int id, int... payload) {
        byte[] r = new byte[64];
        r[0] = (byte) id;
        r[1] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++)
            r[2 + i] = (byte) payload[i];
        return r;
    }

    @Test
    public void readerPassesOnePacketPerReportAndSendFramesThem() throws Exception {
        LinkedBlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
        // The queue is thread-safe, which matters because the fire methods are called from the
        // interface's own reader thread.
        HidInterface hid = new HidInterface() {
            public void fireByteReceivedEvent(byte[] packet) { received.add(packet); }
            public void fireUnableToReadEvent() { received.add("unable to read"); }
        };
        assertFalse(hid.sendData(new byte[] {4}));     // not connected: nothing to do
        // Port 0 takes any free port, and the backlog of 1 on loopback is enough for the single
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            StaticInfo.setArgs(new String[] {"-hid_device", "localhost:" + server.getLocalPort()});
            assertTrue(hid.openConnection() && hid.startThread());
            try (Socket device = server.accept()) {
                device.getOutputStream().write(report(0x3F, 4, 2, 0, 5, 0, 0x0B, 0));
                device.getOutputStream().write(report(0x01, 4, 2, 0));          // not a data report
                device.getOutputStream().write(report(0x3F, 4, 3, 0, 2, 9, 0));
                // The 0x01 report written between the two data reports must yield nothing, so the
                // next poll gets the third report's packet.
                assertArrayEquals(new byte[] {4, 2, 0, 5, 0, 0x0B, 0}, (byte[]) received.poll(5, TimeUnit.SECONDS));
                assertArrayEquals(new byte[] {4, 3, 0, 2, 9, 0}, (byte[]) received.poll(5, TimeUnit.SECONDS));

                assertTrue(hid.sendData(new byte[] {4, 1, 1, 1, 7, 0}));
                byte[] sent = new byte[64];
                // readFully waits for exactly one full 64-byte report, so the whole framed report
                // is compared.
                new DataInputStream(device.getInputStream()).readFully(sent);
                assertArrayEquals(report(0x3F, 4, 1, 1, 1, 7, 0), sent);
            }
            // the device went away: disconnected, and told once
            assertEquals("unable to read", received.poll(5, TimeUnit.SECONDS));
            assertFalse(hid.isConnected());
            assertFalse(hid.sendData(new byte[] {4}));
        }
        // nothing listening: no connection, no hang
        assertFalse(hid.openConnection());
        // A failed open must fire no unable-to-read event, so the queue stays empty.
        assertTrue(received.isEmpty());
    }
}
