/*
 * Checks three Controller behaviours. A clone keeps the same ports without touching the source's
 * phases, and the device selection dialog accepts only a device from its list. A customizer opened
 * on a controller also keeps that controller's device when the configured device folder lacks its
 * file. Tests that change the command-line arguments or the Application instance reset them in
 * finally, so later tests start from defaults.
 */
package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcDesktopPane;

import java.io.File;
import java.lang.reflect.Field;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

        // Cloning must not rebuild the original's phases: its one phase and that phase's current
        // channel stay as they were.
        Controller copy = (Controller) controller.clone();
        assertEquals(controller.getPorts().keySet(), copy.getPorts().keySet());
        assertEquals(1, controller.getPhasesList().size());
        assertEquals(current, phase.getCurrentChannel());
    }

    /**
     * Reads a private field of the dialog by name through reflection.
     */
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

        // A name typed into the editable box that is not a listed device leaves the dialog open
        // and the flag unset.
        names.setSelectedItem("MSP430X");                               // typed, and not in the list
        ok.doClick();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.isDeviceSelectedFlag());

        // A listed name closes the dialog, sets the flag and renames the controller to that
        // device.
        names.setSelectedItem("MSP430F6779");
        ok.doClick();
        assertFalse(dialog.isShowing());
        assertTrue(dialog.isDeviceSelectedFlag());
        assertEquals("MSP430F6779", controller.getName());
    }

    @Test
    public void aControllerOpensAsItIsWhereItsDeviceFileIsMissing() throws Exception {
        // a design opened by the program started in another folder: no DeviceConfig there, or one without this device
        File other = tmp.newFolder();
        Directory.copy(new File("DeviceConfig/MSP430F6779.xml"), new File(other, "MSP430F6779.xml"));
        // Runs once with a device folder that does not exist and once with a folder that holds
        // only the F6779 file, so neither has the i2041 file.
        for (final String dir : new String[] {"no-such-folder", other.getPath()}) {
            Controller controller = TestControllers.controller("MSP430i2041");
            StaticInfo.setArgs(new String[] {"-device_dir", dir});
            // The instance initializer installs this Application as the static instance and
            // applies the -device_dir argument, as a start of the program would.
            new Application() {{ instance = this; mainDesktopPane = new DcDesktopPane(); processCommandLineArgs(); }};
            JFrame frame = new JFrame();
            try {
                ControllerCustomizer customizer = new ControllerCustomizer();
                customizer.setObject(controller);
                frame.add(customizer);
                frame.pack();                                           // shown: addNotify
                // The controller keeps its own device name and its i2041 ports instead of being
                // reloaded or cleared.
                assertEquals("MSP430i2041", controller.getName());
                assertTrue(controller.getPorts().containsKey("A0+"));
            } finally {
                frame.dispose();
                // Restores empty arguments and a fresh Application, so later tests do not see this
                // device folder.
                StaticInfo.setArgs(new String[0]);
                new Application() {{ instance = this; mainDesktopPane = new DcDesktopPane(); }};
            }
        }
    }
}
