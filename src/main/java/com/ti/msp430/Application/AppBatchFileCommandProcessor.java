/*
 * Extends the design center's batch command processor with commands for this application. Each
 * nested Callback handles one command's XML element, and the constructor registers every handler
 * by command name in the inherited callbacks map. The creation commands build a controller or
 * sensor bean and place it in the bean box at the given coordinates, skipping any name already in
 * use. CONNECT and LOCK_CONFIGURATION act on the Controller singleton and its sensor map.
 * GENERATE_SOURCE_CODE fills in unset phase and result choices, validates the configuration, then
 * exports or updates a project, reporting problems through debug output instead of throwing.
 */
package com.ti.msp430.Application;

import com.ti.msp430.Application.Beans.AppBaseBean;
import com.ti.msp430.Application.Beans.CT;
import com.ti.msp430.Application.Beans.CodeGenPanel;
import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.Rogowski;
import com.ti.msp430.Application.Beans.Sensor;
import com.ti.msp430.Application.Beans.Shunt;
import com.ti.msp430.Application.Beans.Voltage;
import com.ti.msp430.Application.DataView.EnergyMeasurementException;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.EnergyMeasurement.CodeGen.ProjectExporter;
import com.ti.msp430.Application.EnergyMeasurement.CodeGen.ProjectExporterFactory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.BatchFileCommandProcessor;
import com.ti.msp430.DesignCenter.DesignCenter;

import java.io.File;
import java.util.TreeMap;

import org.jdom2.Element;

/**
 * A batch file command processor handling commands specific to this
 * application.
 *
 */
public class AppBatchFileCommandProcessor extends BatchFileCommandProcessor {

    class GENERATE_SOURCE_CODE implements Callback {

        public void execute(Element spec) {

            try {

                // Only the exact text "update" selects the update path below; any other mode value
                // runs a full export.
                String mode = spec.getChildText("mode");
                File location = new File(spec.getChildText("location"));

                // build a project exporter based on configuration
                Controller c = Controller.instance();
                c.updateControllerSensorsInfo();

                // no command sets the Phases and Results tabs: a phase not yet named takes
                // the tabs' choices in order, and with no result saved every result is saved
                for (int i = 0; i < c.getPhasesList().size(); i++) {
                    Phase p = c.getPhasesList().get(i);
                    if (p.getName().equals("")) {
                        p.setName(c.getPhaseNames()[i]);
                        if (p.getCurrentChannel().equals("") && i < c.getCurrentSensorChannels().length)
                            p.setCurrentChannel(c.getCurrentSensorChannels()[i]);
                        if (p.getVoltageChannel().equals("") && i < c.getVoltageSensorChannels().length)
                            p.setVoltageChannel(c.getVoltageSensorChannels()[i]);
                    }
                }
                if (!c.getResultSupport().isResultSelected()) {
                    // This works on a copy of the support map. Setting existing keys only replaces
                    // values, so iterating the key set while calling put is not disturbed.
                    TreeMap<String, Boolean> results = new TreeMap<String, Boolean>(c.getResultSupport().getSupportMap());
                    for (String result : results.keySet())
                        results.put(result, true);
                    c.getResultSupport().save(results);
                }

                // the checks the Generate and Update buttons run first
                String errors = new CodeGenPanel(c).validateConfig();
                // An empty string means validation passed. Any other text stops the command before
                // an exporter is built, so nothing is written.
                if (!errors.equals("")) {
                    StaticInfo.debug("Source code not generated:\n" + errors, 0);
                    return;
                }

                // If the factory returns null, the export step below is skipped without any
                // message.
                ProjectExporter export = ProjectExporterFactory.buildProjectExporter(location,
                        DesignCenter.instance().getProjectName(),
                        Controller.instance());


                // export the file
                if (export != null) {

                    if (mode.equals("update")) {
                        export.updateUserConfig();
                    } else {
                        export.export();
                    }

                }



            } catch (EnergyMeasurementException ex) {
                // Only EnergyMeasurementException is caught here; other exceptions pass on to the
                // caller.
                StaticInfo.debug("Source code not generated: a template file could not be processed.", 0);
            }
        }
    }

    class CREATE_CONTROLLER implements Callback {

        public void execute(Element spec) {

            String name = spec.getChildText("name");
            String type = spec.getChildText("device");
            // The coordinates are parsed before the duplicate-name check, so non-numeric xpos or
            // ypos throws NumberFormatException even when the name is already taken.
            int x = Integer.parseInt(spec.getChildText("xpos"));
            int y = Integer.parseInt(spec.getChildText("ypos"));

            // check if there is already a controller with that name
            if (beanExists(name)) {
                // A duplicate name is ignored without a message, so repeating a batch command
                // leaves the first bean in place.
                return;
            }


            Controller c = new Controller(name, type);
            DesignCenter.instance().addBeanToBeanBox(c, x, y);

        }
    }

    /**
     * Shared by the four sensor-creation commands. The name is set only after the duplicate check
     * passes, so a rejected bean is never named or placed.
     */
    private void createSensor(Sensor s, Element spec) {
        String name = spec.getChildText("name");
        int x = Integer.parseInt(spec.getChildText("xpos"));
        int y = Integer.parseInt(spec.getChildText("ypos"));

        // check if there is already a sensor with that name
        if (beanExists(name)) {
            return;
        }
        s.setName(name);
        DesignCenter.instance().addBeanToBeanBox(s, x, y);

    }

    class CREATE_SHUNT implements Callback {

        public void execute(Element spec) {
            createSensor(new Shunt(), spec);
        }
    }

    class CREATE_CT implements Callback {

        public void execute(Element spec) {
            createSensor(new CT(), spec);
        }
    }

    class CREATE_ROGOWSKI implements Callback {

        public void execute(Element spec) {
            createSensor(new Rogowski(), spec);
        }
    }

    class CREATE_VOLTAGE implements Callback {

        public void execute(Element spec) {
            createSensor(new Voltage(), spec);
        }
    }

    class CREATE_WHEEL implements Callback {

        public void execute(Element spec) {
        }
    }

    class AUTOCONNECT implements Callback {

        public void execute(Element spec) {
        }
    }

    class CONNECT implements Callback {

        public void execute(Element spec) {
            Element sensor = spec.getChild("sensor");
            String sensor_name = sensor.getChildText("obj");
            String sensor_port = sensor.getChildText("port");

            Element controller = spec.getChild("controller");
            String controller_name = controller.getChildText("obj");
            String controller_port = controller.getChildText("port");

            Controller c = Controller.instance();
            // Sensors are found by name in the controller's sensor map. Only the sensor name and
            // sensor port are checked; the controller port is passed to addConnection unchanged.
            Sensor s = c.getSensors().get(sensor_name);
            if (s == null) {
                StaticInfo.debug("Invalid sensor name in connect: " + sensor_name, 0);
                return;
            }

            // check that the sensor port exists
            if (s.getPort(sensor_port) == null) {
                StaticInfo.debug("Invalid sensor port name in connect: " + sensor_port, 0);
                return;
            }
            // connect sensor to controller
            c.addConnection(controller_port, s, sensor_port);
        }
    }

    /**
     * Locks the configuration for a sensor, or for the controller when no
     * sensor is given
     */
    class LOCK_CONFIGURATION implements Callback {

        public void execute(Element spec) {
            Controller ctrl = Controller.instance();
            // The target defaults to the controller. If a sensor element names an unknown sensor,
            // the map lookup returns null and no lock is changed.
            AppBaseBean target = Controller.instance();

            Element sensor = spec.getChild("sensor");
            if (sensor != null) {
                String sensorName = sensor.getText();
                target = ctrl.getSensors().get(sensorName);
            }

            if (target != null) {
                // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
                // value, including a missing one, sets the lock to false.
                target.setConfigLocked(Boolean.parseBoolean(spec.getChildText("value")));
            }

        }
    }

    /**
     * Each key is the command name that maps to its handler in the inherited callbacks map.
     * Registering a name twice would replace the earlier handler.
     */
    public AppBatchFileCommandProcessor() {
        callbacks.put("GENERATE_SOURCE_CODE", new GENERATE_SOURCE_CODE());
        callbacks.put("CREATE_CONTROLLER", new CREATE_CONTROLLER());
        callbacks.put("CREATE_SHUNT", new CREATE_SHUNT());
        callbacks.put("CREATE_CT", new CREATE_CT());
        callbacks.put("CREATE_ROGOWSKI", new CREATE_ROGOWSKI());
        callbacks.put("CREATE_VOLTAGE", new CREATE_VOLTAGE());
        callbacks.put("CREATE_WHEEL", new CREATE_WHEEL());
        callbacks.put("AUTOCONNECT", new AUTOCONNECT());

        callbacks.put("CONNECT", new CONNECT());
        callbacks.put("LOCK_CONFIGURATION", new LOCK_CONFIGURATION());
    }
}
