package com.ti.msp430.HidManagement;

import com.ti.msp430.Common.StaticInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;
import org.hid4java.HidServicesSpecification;

/**
 * HidInterface
 *
 * Connection to the MSP430 USB HID device. Every report is 64 bytes: the
 * report ID (0x3F), the payload length and the payload, one packet per report.
 * With the command-line option "-hid_device HOST:PORT" the same reports are
 * exchanged over TCP with HOST:PORT instead of USB (see stubs/).
 */
public class HidInterface {

    private static final int REPORT_ID = 0x3F;                  // MSP430 HID datapipe report ID
    private static final int REPORT_SIZE = 64;                  // bytes per report, report ID included
    private static final int READ_TIMEOUT_MILLIS = 100;         // USB read poll time
    private static final int CONNECT_TIMEOUT_MILLIS = 2000;     // TCP connect time-out

    protected int DEFAULT_VID = 0x2047;                         // MSP430 USB vendor ID
    protected int DEFAULT_PID = 0x0965;
    protected int DEFAULT_INTERFACE = 0;

    private int vid = -1;                                       // -1: use the default
    private int pid = -1;
    private int interfaceNum = -1;

    private HidDevice device;                                   // USB connection
    private Socket socket;                                      // TCP connection
    private DataInputStream socketIn;
    private OutputStream socketOut;
    private volatile boolean connected = false;
    private Thread readThread;
    private final Object sendLock = new Object();

    public int getVid() {
        return vid < 0 ? getDefaultVid() : vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getPid() {
        return pid < 0 ? getDefaultPid() : pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getInterfaceNum() {
        return interfaceNum < 0 ? getDefaultInterfaceNum() : interfaceNum;
    }

    public void setInterfaceNum(int interfaceNum) {
        this.interfaceNum = interfaceNum;
    }

    public int getDefaultVid() {
        return DEFAULT_VID;
    }

    public int getDefaultPid() {
        return DEFAULT_PID;
    }

    public int getDefaultInterfaceNum() {
        return DEFAULT_INTERFACE;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * openConnection
     * Opens the HID device with the VID, PID and interface number, or the TCP
     * address given with "-hid_device".
     *
     * @return true if the device was opened
     */
    public synchronized boolean openConnection() {
        if (connected) {
            return true;
        }
        String address = StaticInfo.getTaggedValue("-hid_device");
        try {
            if (!address.equals("")) {
                int colon = address.lastIndexOf(':');
                socket = new Socket();
                socket.connect(new InetSocketAddress(address.substring(0, colon),
                        Integer.parseInt(address.substring(colon + 1))), CONNECT_TIMEOUT_MILLIS);
                socketIn = new DataInputStream(socket.getInputStream());
                socketOut = socket.getOutputStream();
            } else {
                HidServicesSpecification spec = new HidServicesSpecification();
                spec.setAutoStart(false);
                for (HidDevice d : HidManager.getHidServices(spec).getAttachedHidDevices()) {
                    if (d.getVendorId() == getVid() && d.getProductId() == getPid()
                            && d.getInterfaceNumber() == getInterfaceNum() && d.open()) {
                        device = d;
                        break;
                    }
                }
                if (device == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            StaticInfo.debug("[HID] cannot open " + (address.equals("") ? "the USB device" : address) + ": " + e, 1);
            closeConnection();
            return false;
        } catch (LinkageError e) {
            StaticInfo.debug("[HID] cannot open " + (address.equals("") ? "the USB device" : address) + ": " + e, 1);
            closeConnection();
            return false;
        }
        connected = true;
        return true;
    }

    /**
     * startThread
     * Starts the thread that reads the reports and passes each packet to
     * fireByteReceivedEvent.
     *
     * @return true if the thread runs
     */
    public synchronized boolean startThread() {
        if (!connected) {
            return false;
        }
        if (readThread == null) {
            readThread = new Thread(new Runnable() {
                public void run() {
                    readReports();
                }
            }, "HID reader");
            readThread.setDaemon(true);
            readThread.start();
        }
        return true;
    }

    private void readReports() {
        byte[] report = new byte[REPORT_SIZE];
        DataInputStream in = socketIn;
        HidDevice dev = device;
        while (connected) {
            int count;
            try {
                if (in != null) {
                    in.readFully(report);
                    count = REPORT_SIZE;
                } else {
                    count = dev.read(report, READ_TIMEOUT_MILLIS);
                }
            } catch (Exception e) {
                count = -1;
            }
            if (count < 0) {
                if (connected) {
                    connected = false;
                    closeConnection();
                    fireUnableToReadEvent();
                }
                return;
            }
            byte[] packet = unframe(report, count);
            if (packet != null) {
                fireByteReceivedEvent(packet);
            }
        }
    }

    /**
     * unframe
     * Returns the packet carried by a report, or null if the report is not one.
     */
    private static byte[] unframe(byte[] report, int count) {
        if (count < 2 || (report[0] & 0xFF) != REPORT_ID || (report[1] & 0xFF) > count - 2) {
            return null;
        }
        return Arrays.copyOfRange(report, 2, 2 + (report[1] & 0xFF));
    }

    /**
     * frame
     * Returns the 64-byte report carrying the packet.
     */
    private static byte[] frame(byte[] packet) {
        byte[] report = new byte[REPORT_SIZE];
        report[0] = (byte) REPORT_ID;
        report[1] = (byte) packet.length;
        System.arraycopy(packet, 0, report, 2, packet.length);
        return report;
    }

    /**
     * sendData
     * Sends one packet in one report. Does nothing when not connected.
     *
     * @return true if the report was written
     */
    public boolean sendData(byte[] packet) {
        synchronized (sendLock) {
            if (!connected) {
                return false;
            }
            byte[] report = frame(packet);
            try {
                if (socketOut != null) {
                    socketOut.write(report);
                    socketOut.flush();
                    return true;
                }
                return device.write(Arrays.copyOfRange(report, 1, REPORT_SIZE), REPORT_SIZE - 1, (byte) REPORT_ID) >= 0;
            } catch (Exception e) {
                StaticInfo.debug("[HID] send failed: " + e, 1);
                return false;
            }
        }
    }

    /**
     * disconnect
     * Stops the reader thread and closes the device.
     *
     * @return true if a connection was closed
     */
    public boolean disconnect() {
        boolean wasConnected = connected;
        connected = false;
        Thread reader;
        synchronized (this) {
            reader = readThread;
            if (socket != null) {
                closeConnection();              // wakes the reader blocked on the socket
            }
        }
        if (reader != null && reader != Thread.currentThread()) {
            try {
                reader.join(2000);              // the USB reader must be out of read() before close()
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        closeConnection();
        return wasConnected;
    }

    private synchronized void closeConnection() {
        synchronized (sendLock) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    StaticInfo.debug("[HID] " + e, 1);
                }
            }
            if (device != null) {
                device.close();
            }
            socket = null;
            socketIn = null;
            socketOut = null;
            device = null;
            readThread = null;
        }
    }

    /**
     * fireByteReceivedEvent
     * Called by the reader thread with each packet received.
     */
    public void fireByteReceivedEvent(byte[] packet) {
        StaticInfo.debug("[HID] received " + packet.length + " bytes", 2);
    }

    /**
     * fireUnableToReadEvent
     * Called by the reader thread once a read failed; the connection is
     * already closed.
     */
    public void fireUnableToReadEvent() {
        StaticInfo.debug("[HID] unable to read, disconnected", 1);
    }
}
