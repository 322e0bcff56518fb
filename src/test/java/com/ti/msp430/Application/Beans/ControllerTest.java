package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcDesktopPane;

import java.util.TreeMap;

import javax.swing.JFrame;

import org.junit.Test;

public class ControllerTest {

    @Test
    public void aCutCopyHasTheSameDeviceAndLeavesThePhasesAlone() {
        Controller controller = TestControllers.controller("MSP430F6779");
        TreeMap<String, Sensor> sensors = new TreeMap<String, Sensor>();
        sensors.put("SD0", new Voltage());
        sensors.put("SD1", new Shunt());
        controller.setConnectedSensors(sensors);
        controller.updatePhaseList();
        Phase phase = controller.getPhasesList().get(0);
        String current = phase.getCurrentChannel();
        assertFalse(current.isEmpty());

        Controller copy = (Controller) controller.clone();
        assertEquals(controller.getPorts().keySet(), copy.getPorts().keySet());
        assertEquals(1, controller.getPhasesList().size());
        assertEquals(current, phase.getCurrentChannel());
    }

    @Test
    public void aControllerOpensWhereTheDeviceFolderIsMissing() {
        Controller controller = TestControllers.controller("MSP430i2041");
        // a design opened by the program started in another folder: no DeviceConfig there
        StaticInfo.setArgs(new String[] {"-device_dir", "no-such-folder"});
        new Application() {{ instance = this; mainDesktopPane = new DcDesktopPane(); processCommandLineArgs(); }};
        JFrame frame = new JFrame();
        try {
            ControllerCustomizer customizer = new ControllerCustomizer();
            customizer.setObject(controller);
            frame.add(customizer);
            frame.pack();                                               // shown: addNotify
            assertEquals("MSP430i2041", controller.getDeviceName());
        } finally {
            frame.dispose();
            StaticInfo.setArgs(new String[0]);
            new Application() {{ instance = this; mainDesktopPane = new DcDesktopPane(); }};
        }
    }
}
