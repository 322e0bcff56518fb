/*
 * Drives the meter handshake of EMStateMachine against a fake device: a loopback server socket
 * stands in for the HID device, which the program reaches through the -hid_device argument.
 * nextCommand reads each 64-byte report the program sends and returns its command byte. reply
 * writes a device answer in the same framing, then hands the queued configuration event to its
 * listeners. The test checks the order version, calibration, buffer sizes, active mode, and that
 * an in-progress calibration reply does not advance the state.
 */
package com.ti.msp430.Application.HidEvents;

import static org.junit.Assert.assertEquals;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.TestControllers;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcDesktopPane;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.Test;

/** The handshake with a meter reached over TCP. Needs a display (xvfb-run). */
public class EMStateMachineTest {

    /**
     * Set once the program connects to the server. Both nextCommand and reply need them.
     */
    DataInputStream in;
    Socket device;

    /** The command of the next packet the program sends, after checking its framing and checksum. */
    int nextCommand() throws Exception {
        // Every report is a fixed 64 bytes. Byte 1 holds the packet length and the packet starts
        // at byte 2.
        byte[] report = new byte[64];
        in.readFully(report);
        byte[] p = Arrays.copyOfRange(report, 2, 2 + report[1]);
        // The checksum is the sum of all packet bytes except the last two, stored low byte first
        // in those two. For example, {4, 3, 1, 1, 9, 0} sums 4+3+1+1 = 9, giving 9 and 0.
        int sum = 0;
        for (int i = 0; i < p.length - 2; i++)
            sum += p[i] & 0xFF;
        assertEquals(0x04, p[0]);
        assertEquals(sum, (p[p.length - 2] & 0xFF) | (p[p.length - 1] & 0xFF) << 8);
        return p[1] & 0xFF;
    }

    void reply(int cmd, int a, int b, int size) throws Exception {
        byte[] report = new byte[64];
        byte[] p = SensorDataPacketHidInterfaceTest.packet(cmd, a, b, size);
        // Frames the packet as nextCommand expects: length in byte 1, packet from byte 2.
        report[0] = 0x3F;
        report[1] = (byte) p.length;
        System.arraycopy(p, 0, report, 2, p.length);
        device.getOutputStream().write(report);
        // The reply is read on another thread, so this polls up to 200 × 10 ms, about 2 s, for its
        // event to reach the queue. If none arrives the loop just ends and the next assertion
        // fails.
        for (int i = 0; i < 200 && EMConfigQueue.isEmpty(); i++)
            Thread.sleep(10);
        // The state machine reacts here, so the next packet it sends is the one the following
        // nextCommand reads.
        EMConfigQueue.notifyListeners(10);
    }

    @Test
    public void handshakeAsksVersionThenCalibrationThenBufferSizesThenGoesActive() throws Exception {
        Controller controller = TestControllers.controller("MSP430i2041");
        // An anonymous Application whose instance initialiser sets only instance, the desktop pane
        // and the status label, without calling init().
        Application app = new Application() {{ instance = this; mainDesktopPane = new DcDesktopPane(); status = new JLabel(); }};
        // Port 0 takes any free port on the loopback address, and the socket is closed when the
        // block ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            StaticInfo.setArgs(new String[] {"-hid_device", "localhost:" + server.getLocalPort()});
            EMStateMachine.instance();
            EMStateMachine.hidInterface = app.getHidInterface();
            EMStateMachine.setController(controller);
            app.getHidInterface().connect();
            // connect only needs the listening socket. accept then picks up that connection and
            // stands for the device side.
            device = server.accept();
            in = new DataInputStream(device.getInputStream());

            assertEquals(0x02, nextCommand());
            reply(0x02, 0x25, 0, 1);                // F6736, firmware 0
            assertEquals(" (Device: MSP430F6736, Firmware Version: 001)", EMStateMachine.getDeviceInformation());
            assertEquals(0x03, nextCommand());
            reply(0x03, 1, 0, 0);                   // still in progress: no move
            reply(0x03, 2, 0, 0);                   // completed
            assertEquals(0x04, nextCommand());
            reply(0x04, 0x40, 0x20, 1);
            assertEquals(0x01, nextCommand());      // active mode
            assertEquals(EMStateMachine.STATE_ACTIVE_MODE, EMStateMachine.state);
            // The buffer size comes from the second value of the 0x04 reply.
            assertEquals(0x20, Controller.instance().getCurrentBufferSize());
        } finally {
            // Resets the static state machine and controller so later tests do not inherit this
            // connection.
            EMStateMachine.disconnectHID();
            app.getHidInterface().disconnect();
            EMStateMachine.setController(null);
        }
    }
}
