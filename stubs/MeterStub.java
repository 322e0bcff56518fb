/*
 * MeterStub - a stand-in for the MSP430 energy meter board (MSP430i2041, firmware 001), for running the Design
 * Center's HID jobs without a board. It is not part of the program.
 *
 *   java stubs/MeterStub.java PORT [VOLTS AMPS DEGREES HZ [PHASES]]     (defaults: 230 10 30 50 3)
 *   java -jar DesignCenter.jar -hid_device localhost:PORT
 *
 * It listens on localhost:PORT and exchanges the program's 64-byte HID reports over TCP: report ID 0x3F, payload
 * length, payload = one packet [0x04 cmd rw data... checksum(lo,hi)], the checksum being the sum of the bytes before it.
 * It answers the application version, calibration values, ADC buffer sizes and calibration save requests, follows
 * the idle/active/calibration mode commands and, while active or calibrating, sends each second for phases A, B, C...
 * VRMS, IRMS, VPEAK, IPEAK, PF, frequency, powers and accumulated energies, plus the total-phase powers and energies.
 * The results are computed from the line values given, scaled by the calibration values the program writes (0xB0):
 * V = VOLTS*VSF, I = AMPS*ISF, angle = DEGREES + (PC - 128) * 360 * HZ / 1024000 (one PC step is one modulator clock
 * of fs*OSR = 1024000 Hz), P = VOLTS*AMPS*cos(angle)*PSF, Q = VOLTS*AMPS*sin(angle)*PSF, S = VOLTS*AMPS*PSF.
 */

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class MeterStub {
    static int[] PHASES = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20};
    static final int TOTAL = 0x80;
    static final double MODULATOR_HZ = 1024000;
    static final int PC_ZERO = 128;

    static double volts = 230, amps = 10, degrees = 30, hz = 50;
    static double[] vsf = {1, 1, 1, 1, 1, 1}, isf = {1, 1, 1, 1, 1, 1}, psf = {1, 1, 1, 1, 1, 1};
    static int[] pc = {PC_ZERO, PC_ZERO, PC_ZERO, PC_ZERO, PC_ZERO, PC_ZERO};
    static double[][] energy = new double[7][3];            // [phase A..F, total][P,Q,S] in uWh
    static volatile int mode = 0;
    static OutputStream out;

    public static void main(String[] args) throws Exception {
        if (args.length >= 5) {
            volts = Double.parseDouble(args[1]);
            amps = Double.parseDouble(args[2]);
            degrees = Double.parseDouble(args[3]);
            hz = Double.parseDouble(args[4]);
        }
        PHASES = Arrays.copyOf(PHASES, args.length >= 6 ? Integer.parseInt(args[5]) : 3);
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
        System.out.printf("MeterStub: MSP430i2041 meter stand-in on localhost:%s, %d phases, line %.3f V %.3f A %.2f deg %.2f Hz%n",
                args[0], PHASES.length, volts, amps, degrees, hz);
        Thread ticker = new Thread(MeterStub::tick);
        ticker.setDaemon(true);
        ticker.start();
        while (true) {
            try (Socket s = server.accept()) {
                System.out.println("MeterStub: connected");
                synchronized (MeterStub.class) {
                    out = s.getOutputStream();
                }
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] report = new byte[64];
                while (true) {
                    in.readFully(report);
                    int len = report[1] & 0xFF;
                    if (report[0] == 0x3F && len >= 4 && len <= 62) {
                        handle(Arrays.copyOfRange(report, 2, 2 + len));
                    }
                }
            } catch (IOException e) {
                System.out.println("MeterStub: disconnected");
            }
            synchronized (MeterStub.class) {
                out = null;
                mode = 0;
            }
        }
    }

    static void handle(byte[] p) {
        int sum = 0;
        for (int i = 0; i < p.length - 2; i++) {
            sum += p[i] & 0xFF;
        }
        if (p[0] != 0x04 || (sum & 0xFFFF) != ((p[p.length - 2] & 0xFF) | (p[p.length - 1] & 0xFF) << 8)) {
            System.out.println("MeterStub: bad packet dropped");
            return;
        }
        int cmd = p[1] & 0xFF;
        int arg = p[3] & 0xFF;
        switch (cmd) {
            case 0x01:
                mode = arg;
                System.out.println("MeterStub: mode " + arg);
                send(0x01, new byte[] {(byte) arg});
                break;
            case 0x02:
                send(0x02, new byte[] {0x05, 0x00});
                break;
            case 0x03:
                for (int k = 0; k < PHASES.length; k++) {
                    send(0xB0, calibValues(k));
                }
                send(0x03, new byte[] {2});
                break;
            case 0x04:
                send(0x04, new byte[] {0x40, 0x40});
                break;
            case 0xB0:
                int k = index(arg);
                if (k >= 0 && p.length >= 20) {
                    vsf[k] = le(p, 4, 4) / (double) (1 << 24);
                    isf[k] = le(p, 8, 4) / (double) (1 << 24);
                    psf[k] = le(p, 12, 4) / (double) (1 << 30);
                    pc[k] = (int) le(p, 16, 2) & 0xFFFF;
                    System.out.printf("MeterStub: phase %d calibration VSF %.6f ISF %.6f PSF %.6f PC %d%n",
                            arg, vsf[k], isf[k], psf[k], pc[k]);
                }
                break;
            case 0xB1:
                System.out.println("MeterStub: calibrating phase " + arg);
                break;
            case 0xB2:
                System.out.println("MeterStub: calibration of phase " + arg + " saved");
                send(0xB2, new byte[] {(byte) arg, 1});
                break;
            default:
                System.out.printf("MeterStub: unknown command 0x%02X%n", cmd);
        }
    }

    /** Once a second, while active (1) or calibrating (2), sends the results of every phase and the total. */
    static void tick() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (mode == 0) {
                continue;
            }
            double[] total = new double[3];
            for (int k = 0; k < PHASES.length; k++) {
                int ph = PHASES[k];
                double angle = Math.toRadians(degrees + (pc[k] - PC_ZERO) * 360 * hz / MODULATOR_HZ);
                double v = volts * vsf[k], i = amps * isf[k];
                double[] power = {volts * amps * Math.cos(angle) * psf[k] * 1e6,
                        volts * amps * Math.sin(angle) * psf[k] * 1e6, volts * amps * psf[k] * 1e6};
                sendResult(0x80, ph, Math.round(v * 1000), 4);
                sendResult(0x81, ph, Math.round(i * 1e6), 4);
                sendResult(0x82, ph, Math.round(v * Math.sqrt(2) * 1000), 4);
                sendResult(0x83, ph, Math.round(i * Math.sqrt(2) * 1e6), 4);
                sendResult(0x84, ph, Math.round(Math.abs(Math.cos(angle)) * 10000), 4);
                sendResult(0x85, ph, Math.round(hz * 100), 2);
                for (int j = 0; j < 3; j++) {
                    energy[k][j] += power[j] / 3600;
                    energy[6][j] += power[j] / 3600;
                    total[j] += power[j];
                    sendResult(0x86 + j, ph, Math.round(power[j]), 8);
                    sendResult(0x89 + j, ph, Math.round(energy[k][j]), 8);
                }
            }
            for (int j = 0; j < 3; j++) {
                sendResult(0x86 + j, TOTAL, Math.round(total[j]), 8);
                sendResult(0x89 + j, TOTAL, Math.round(energy[6][j]), 8);
            }
        }
    }

    static byte[] calibValues(int k) {
        byte[] d = new byte[15];
        d[0] = (byte) PHASES[k];
        putLe(d, 1, (long) (vsf[k] * (1 << 24)), 4);
        putLe(d, 5, (long) (isf[k] * (1 << 24)), 4);
        putLe(d, 9, (long) (psf[k] * (1 << 30)), 4);
        putLe(d, 13, pc[k], 2);
        return d;
    }

    static void sendResult(int cmd, int phase, long value, int size) {
        byte[] d = new byte[1 + size];
        d[0] = (byte) phase;
        putLe(d, 1, value, size);
        send(cmd, d);
    }

    /** Sends the packet [0x04 cmd 0 data... checksum] in one 64-byte report. */
    static synchronized void send(int cmd, byte[] data) {
        byte[] report = new byte[64];
        report[0] = 0x3F;
        report[1] = (byte) (data.length + 5);
        report[2] = 0x04;
        report[3] = (byte) cmd;
        System.arraycopy(data, 0, report, 5, data.length);
        int sum = 0;
        for (int i = 2; i < data.length + 5; i++) {
            sum += report[i] & 0xFF;
        }
        putLe(report, data.length + 5, sum, 2);
        try {
            if (out != null) {
                out.write(report);
                out.flush();
            }
        } catch (IOException e) {
            out = null;
        }
    }

    static int index(int phase) {
        for (int k = 0; k < PHASES.length; k++) {
            if (PHASES[k] == phase) {
                return k;
            }
        }
        return -1;
    }

    static long le(byte[] b, int off, int size) {
        long v = 0;
        for (int i = size - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return size == 4 ? (int) v : v;
    }

    static void putLe(byte[] b, int off, long v, int size) {
        for (int i = 0; i < size; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }
}
