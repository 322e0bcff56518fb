/*
 * Checks that the Basic Parameters panel rebuilds its choice lists from the controller. The
 * oversampling ratios it offers depend on the selected sampling frequency and on the device
 * family, and the phase-count choices depend on the connected current sensors. Private combo boxes
 * are read by reflection and changed through setSelectedItem, the path a user's choice takes. The
 * test then checks the controller's selected values and its phase list.
 */
package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JComboBox;

import org.junit.Test;

public class BasicParamPanelTest {

    /**
     * Reads a private combo box of the panel by its field name, so renaming that field makes the
     * test fail with NoSuchFieldException.
     */
    private static JComboBox combo(BasicParamPanel panel, String name) throws Exception {
        Field field = BasicParamPanel.class.getDeclaredField(name);
        field.setAccessible(true);
        return (JComboBox) field.get(panel);
    }

    private static List<Object> items(JComboBox box) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < box.getItemCount(); i++)
            items.add(box.getItemAt(i));
        return items;
    }

    @Test
    public void oversamplingChoicesFollowTheSamplingFrequency() throws Exception {
        Controller f6779 = TestControllers.controller("MSP430F6779");
        BasicParamPanel panel = new BasicParamPanel(f6779);
        // F6xx: sampling frequency * oversampling ratio may not exceed 2097152 Hz
        assertEquals(Arrays.asList("512", "256", "128", "64", "32"), items(combo(panel, "overSampleRateComboBox")));
        // At 8192 Hz a ratio of 512 would give 4194304 Hz, which is over the limit, so 256 becomes
        // both the largest choice and the selected ratio.
        combo(panel, "samplingFreqComboBox").setSelectedItem("8192");
        assertEquals("8192", f6779.getSelSamplingFreq());
        assertEquals(Arrays.asList("256", "128", "64", "32"), items(combo(panel, "overSampleRateComboBox")));
        assertEquals("256", f6779.getSelOverSampleRate());

        // i2xx: the one ratio that gives the sampling frequency from the 1024 kHz modulator
        Controller i2041 = TestControllers.controller("MSP430i2041");
        // 1024000 / 8000 = 128, so after this selection the controller's ratio list holds only
        // that one value.
        combo(new BasicParamPanel(i2041), "samplingFreqComboBox").setSelectedItem("8000");
        assertArrayEquals(new String[] {"128"}, i2041.getOverSampleRate());
    }

    @Test
    public void phaseCountFollowsTheNumberOfSensors() throws Exception {
        Controller controller = TestControllers.controller("MSP430i2041");
        TreeMap<String, Sensor> sensors = new TreeMap<String, Sensor>();
        sensors.put("A0", new Voltage());
        sensors.put("A1", new Shunt());
        sensors.put("A2", new CT());
        controller.setConnectedSensors(sensors);
        controller.updatePhaseList();
        assertEquals(2, controller.getPhasesList().size());    // 1 voltage, 2 currents

        BasicParamPanel panel = new BasicParamPanel(controller);
        // With two current sensors the choices count down from 2. Picking 1 shrinks the
        // controller's phase list to a single phase.
        assertEquals(Arrays.asList("2", "1"), items(combo(panel, "numCurrentsComboBox")));
        combo(panel, "numCurrentsComboBox").setSelectedItem("1");
        assertEquals(1, controller.getPhasesList().size());
    }
}
