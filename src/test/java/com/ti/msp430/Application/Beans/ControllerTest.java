package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.util.TreeMap;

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
}
