package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;

import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

public class CalibrationPanelTest {

    /**
     * Reads a private field of the panel by reflection.
     */
    private static Object field(CalibrationPanel panel, String name) throws Exception {
        Field field = CalibrationPanel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(panel);
    }

    @Test
    public void newFactorsComeFromMeasuredAgainstReference() {
        Phase phase = new Phase();
        // The existing correction, to which the calibration adds its shift.
        phase.setPhaseCorrection((short) 128);
        // measured 220 V, 5 A, 1000 W at 20 degrees; the reference meter reads 230 V, 5.5 A, 1100 W at 25 degrees
        CalibrationPanel.calibrate(phase, new double[] {220, 5, 1000, 20}, new double[] {230, 5.5, 1100, 25}, 50, 1024000);
        // Voltage and current factors are reference over measured: 230/220 and 5.5/5.
        assertEquals(230 / 220.0, phase.getVoltageSF(), 1e-6);
        assertEquals(1.1, phase.getCurrentSF(), 1e-6);
        // 1100/1000 W, as the power will be once the angle is 25 degrees: * cos 20 / cos 25
        assertEquals(1.1405197, phase.getActivePowerSF(), 1e-6);
        // 5 degrees of 50 Hz = 277.8 us = 284 clocks of the 1024 kHz modulator
        assertEquals(128 + 284, phase.getPhaseCorrection());
    }

    @Test
    public void calibrationDoesNotStartWithoutConnection() throws Exception {
        Controller controller = TestControllers.controller("MSP430i2041");
        Phase phase = new Phase();
        phase.setName("PHASE_A");
        controller.getPhasesList().add(phase);
        CalibrationPanel panel = new CalibrationPanel(controller);
        ((JButton) field(panel, "startButton")).doClick();
        assertEquals("Calibration could not start: the device is not connected or not ready.",
                ((JLabel) field(panel, "statusLabel")).getText());
        // no value has arrived yet
        assertEquals(0, ((EMResultFieldFactory) field(panel, "calibFactory")).getResultAverage("VRMS"), 0);
    }
}
