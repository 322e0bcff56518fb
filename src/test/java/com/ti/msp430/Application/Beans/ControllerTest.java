package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcDesktopPane;

import java.lang.reflect.Field;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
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

    private static Object field(DeviceSelectionDialog dialog, String name) throws Exception {
        Field field = DeviceSelectionDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(dialog);
    }

    @Test
    public void theDeviceDialogTakesOnlyAListedDevice() throws Exception {
        StaticInfo.setArgs(new String[] {"-batch", "none.xml"});     // a message is printed, no window opens
        Controller controller = TestControllers.controller("MSP430i2041");
        controller.buildDevOptions();
        DeviceSelectionDialog dialog = new DeviceSelectionDialog(controller);
        JComboBox names = (JComboBox) field(dialog, "deviceNamesBox");
        JButton ok = (JButton) field(dialog, "okButton");

        names.setSelectedItem("MSP430X");                               // typed, and not in the list
        ok.doClick();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.isDeviceSelectedFlag());

        names.setSelectedItem("MSP430F6779");
        ok.doClick();
        assertFalse(dialog.isShowing());
        assertTrue(dialog.isDeviceSelectedFlag());
        assertEquals("MSP430F6779", controller.getName());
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
