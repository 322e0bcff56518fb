/*
 * Builds designs the way the program's canvas does and checks the code projects exported from
 * them. design starts the program in batch mode under a temporary home, wires sensors to a
 * controller and fills in phases, results and pulses; the panel tests reuse it. brokenTemplates
 * redirects the template folder so that writing fails. read and tree load generated files, and
 * checkProject asserts what every family's project shares. The tests then check family-specific
 * text, that an update rewrites only the configuration-dependent files, and how template markers
 * are processed.
 */
package com.ti.msp430.Application.EnergyMeasurement.CodeGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.Sensor;
import com.ti.msp430.Application.EnergyMeasurement.AdcChannelSD24;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DesignCenter;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Code projects generated from designs built as the program builds them.
 * Needs a display (xvfb-run).
 */
public class ProjectExporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Starts the program in batch mode with its home in home, puts a
     * Controller of the device and the sensors on the canvas, wires sensor k
     * to converter k, and sets up the given number of phases (the last one
     * NEUTRAL) with every result, phase A pulses and every phase in the total.
     */
    public static Controller design(File home, String device, int phases, String... sensorTypes) throws Exception {
        // Redirecting user.home keeps the program's settings and workspace inside the temporary
        // folder.
        System.setProperty("user.home", home.getPath());
        // device files of their own: the templates come from the source directory, DeviceConfig
        File devices = new File(home, "devices");
        // The device file is copied into a folder of its own, which the -device_dir argument below
        // points at.
        Directory.copy(new File("DeviceConfig", device + ".xml"), new File(devices, device + ".xml"));
        StaticInfo.setArgs(new String[] {"-batch", "none.xml", "-workspace", new File(home, "ws").getPath(), "-project", "meter",
                "-device_dir", devices.getPath()});
        new Application().init();
        // The no-argument constructor opens the device selection dialog, which the loop below
        // closes.
        Controller c = new Controller();
        for (Window w : Window.getWindows())
            w.dispose();        // the device selection dialog, chosen here:
        // Loads the device from the configured device folder, in place of a choice made in the
        // dialog.
        c.processInitialStateFile(new File(Application.appinstance().getDeviceDir(), device + ".xml").getPath());
        DesignCenter.instance().addBeanToBeanBox(c, 300, 20);
        List<Sensor> sensors = new ArrayList<Sensor>();
        for (String type : sensorTypes) {
            // The type is a simple class name in the Beans package, created through its
            // no-argument constructor.
            Sensor s = (Sensor) Class.forName("com.ti.msp430.Application.Beans." + type).getDeclaredConstructor().newInstance();
            // The name joins the type and the sensor's index, for example Shunt1; the CSV check in
            // the i2xx test uses that name.
            s.setName(type + sensors.size());
            DesignCenter.instance().addBeanToBeanBox(s, 20, 20 + 80 * sensors.size());
            sensors.add(s);
        }
        // Clears any existing wiring, so only the connections below exist.
        c.deleteConnections();
        boolean i2xx = device.startsWith("MSP430i");
        for (int k = 0; k < sensors.size(); k++) {
            // The i2xx pins are named A0+ and A0-, the others SD0P0 and SD0N0. The assertions fail
            // the setup if the controller rejects a connection.
            assertTrue(c.addConnection(i2xx ? "A" + k + "+" : "SD" + k + "P0", sensors.get(k), "V_POS"));
            assertTrue(c.addConnection(i2xx ? "A" + k + "-" : "SD" + k + "N0", sensors.get(k), "V_NEG"));
        }
        // The sensor info must be refreshed before the phase count is set and the phase list is
        // rebuilt from it.
        c.updateControllerSensorsInfo();
        c.setSelNumCurrents(String.valueOf(phases));
        c.updatePhaseList();

        String[] v = c.getVoltageSensorChannels(), i = c.getCurrentSensorChannels();
        for (int k = 0; k < phases; k++) {
            Phase p = c.getPhasesList().get(k);
            // The last phase is the neutral; the others take the controller's phase names in
            // order.
            p.setName(k == phases - 1 ? "NEUTRAL" : c.getPhaseNames()[k]);
            // Surplus phases reuse the last voltage channel. With one voltage every phase shares
            // it; with two voltages and three phases the channels are v0, v1, v1.
            p.setVoltageChannel(v[Math.min(k, v.length - 1)]);
            // Needs at least as many current channels as phases; current sensors beyond that are
            // left out of every phase.
            p.setCurrentChannel(i[k]);
            p.setAggregated(true);
            // Each aggregated phase is also counted in the controller's total.
            c.incPhasesTotaled();
        }
        // Phase A pulses active power on P1.0 and reactive power on P1.1; CodeGenPanelTest reuses
        // P1.1 to make a pin clash.
        Phase a = c.getPhasesList().get(0);
        a.setPulseEnable(true);
        a.setActivePort("GPIO_PORT_P1");
        a.setActivePin("GPIO_PIN0");
        a.setReactivePort("GPIO_PORT_P1");
        a.setReactivePin("GPIO_PIN1");
        TreeMap<String, Boolean> results = new TreeMap<String, Boolean>(c.getResultSupport().getSupportMap());
        // Every available result is switched on and saved.
        results.replaceAll((name, on) -> true);
        c.getResultSupport().save(results);
        return c;
    }

    /** Has the program take the family's templates from dir, with a folder where EM_Config/EM_userConfig.c should be. */
    public static void brokenTemplates(File dir, String family) throws Exception {
        // Under dir the family's templates mirror DeviceConfig/SourceTemplates.
        File userConfig = new File(dir, "SourceTemplates/" + family + "/EM_Config/EM_userConfig.c");
        // The grandparent of EM_userConfig.c is dir/SourceTemplates/family, so the whole family
        // folder is copied.
        Directory.copy(new File("DeviceConfig/SourceTemplates", family), userConfig.getParentFile().getParentFile());
        userConfig.delete();
        // A folder now stands where the file was, so any attempt to write it fails.
        userConfig.mkdir();
        Field sourceDir = Application.class.getDeclaredField("sourceDir");
        sourceDir.setAccessible(true);
        // sourceDir is private, so reflection points the running Application at the copied
        // templates.
        sourceDir.set(Application.appinstance(), dir.getPath());
    }

    static String read(File dir, String path) throws Exception {
        // Decodes the file with the platform's default charset.
        return new String(Files.readAllBytes(new File(dir, path).toPath()));
    }

    /**
     * Maps each file's path relative to dir to its contents. The TreeMap sorts the paths, so two
     * trees can be compared directly.
     */
    static Map<String, String> tree(File dir) throws Exception {
        Map<String, String> files = new TreeMap<String, String>();
        ArrayList<File> list = new ArrayList<File>();
        Directory.listFiles(dir, list);
        for (File f : list)
            files.put(dir.toPath().relativize(f.toPath()).toString(), new String(Files.readAllBytes(f.toPath())));
        return files;
    }

    /** Checks what every family shares: no marker left, XML projects, ISR cases that end with break, the design files */
    static void checkProject(File out, Controller c, String halDir) throws Exception {
        for (Map.Entry<String, String> f : tree(out).entrySet()) {
            // Neither marker form may survive generation in any file.
            assertFalse(f.getKey(), f.getValue().contains("<EMDC"));
            assertFalse(f.getKey(), f.getValue().contains("//EMDC"));
        }
        SAXBuilder xml = new SAXBuilder();
        Element spec = xml.build(new File(out, "CCS/meter.projectspec")).getRootElement().getChild("project");
        assertEquals("meter", spec.getAttributeValue("name"));
        assertEquals(c.getDeviceName(), spec.getAttributeValue("device"));
        // Pairs each copied file's path with its target directory. JDOM returns null for a missing
        // attribute, so a file at the project root reads as >null.
        List<String> copied = spec.getChildren("file").stream()
                .map(e -> e.getAttributeValue("path") + ">" + e.getAttributeValue("targetDirectory")).collect(Collectors.toList());
        assertTrue(copied.containsAll(Arrays.asList("../main.c>null", "../EM_Config/EM_userConfig.c>EM_Config",
                "../" + halDir + "/hal_adc.c>" + halDir, "../DesignCenter/guiApp/hmiDC/hmi.c>DesignCenter/guiApp/hmiDC")));
        Element ewp = xml.build(new File(out, "IAR/meter.ewp")).getRootElement();
        assertEquals("$PROJ_DIR$/../main.c", ewp.getChild("file").getChildText("name"));
        // halDir.substring(4) drops the leading hal/, giving the group name, for example
        // MSP430i2xx.
        assertTrue(read(out, "IAR/meter.ewp").contains("<group><name>" + halDir.substring(4) + "</name>\n  <file><name>$PROJ_DIR$/../" + halDir + "/hal_adc.c</name></file>"));
        assertEquals("$WS_DIR$/meter.ewp", xml.build(new File(out, "IAR/meter.eww")).getRootElement().getChild("project").getChildText("path"));
        // The .ewd file only has to parse as XML.
        xml.build(new File(out, "IAR/meter.ewd"));

        // every case of the ADC interrupt ends with a break
        String isr = read(out, halDir + "/hal_adc.c");
        // Keeps the switch of the interrupt routine, from its start up to the default case.
        isr = isr.substring(isr.indexOf("    switch(", isr.indexOf("__interrupt")), isr.indexOf("    default: break;"));
        String[] cases = isr.split("\n    case ");
        // The piece before the first case adds one to the count, so the case count is half the ADC
        // channel count.
        assertEquals(c.getNumAdcChannels() / 2 + 1, cases.length);
        for (int k = 1; k < cases.length; k++)
            assertTrue(cases[k], cases[k].stripTrailing().endsWith("\n        break;"));

        assertTrue(new File(out, "DesignCenterFiles/" + Application.appinstance().getDesignCenterModel()).length() > 0);
        List<String> csv = Files.readAllLines(new File(out, "DesignCenterFiles/MCU_Connections.csv").toPath());
        // One header line plus a V_POS and a V_NEG line for each connected sensor.
        assertEquals(1 + 2 * c.getConnectedSensors().size(), csv.size());
    }

    @Test
    public void i2xxProjectFollowsTheDesign() throws Throwable {
        // phase A and the neutral share the voltage; the Rogowski coil is in no phase
        Controller c = design(tmp.newFolder(), "MSP430i2041", 2, "Voltage", "Shunt", "CT", "Rogowski");
        File out = new File(tmp.getRoot(), "i2041");
        ProjectExporterFactory.buildProjectExporter(out, "meter", c).export();
        checkProject(out, c, "hal/MSP430i2xx");

        String h = read(out, "EM_Config/EM_userConfig.h");
        assertTrue(h.contains("//!  Target Device:  MSP430i2041"));
        assertTrue(h.contains("#define EM_PHASE_LENGTH                     (2)"));
        // One voltage plus two currents gives three channels.
        assertTrue(h.contains("#define EM_CHANNEL_LENGTH                   (3)"));
        assertTrue(h.contains("#define EM_SAMPLING_FREQ_HZ                 (HAL_ADC_FREQ_4000_HZ)"));
        assertTrue(h.contains("#define EM_AGGREGATE_ENABLE                 (1)"));
        assertTrue(h.contains("#define EM_PH_NEUTRAL_IDX                   (1)"));
        // The neutral is phase index 1 and the total follows it at index 2.
        assertTrue(h.contains("#define EM_PH_TOTAL_IDX                     (2)"));
        String cfg = read(out, "EM_Config/EM_userConfig.c");
        assertTrue(cfg.contains("    //PHASE_A\n    {\n        .voltageSF = _IQ24(1.000000000),"));
        assertTrue(cfg.contains("        .phaseCorrection = 0x0080,"));       // OSR 256 / 2
        assertTrue(cfg.contains(".currentSensor = EM_Phase_Sensor_Shunt\n") && cfg.contains(".currentSensor = EM_Phase_Sensor_CT\n"));
        assertTrue(cfg.contains("    .pulseGeneration=(EM_PULSE_GEN_PHASE_A)\n};"));
        assertTrue(cfg.contains("    .meterName = \"TI E-Meter MSP430i2041\","));
        assertTrue(cfg.contains("        if(totalCalcFlag == (HAL_ADC_PHASE_A_DATA_READY+HAL_ADC_PHASE_NEUTRAL_DATA_READY))"));
        String hal = read(out, "hal/MSP430i2xx/hal_adc.c");
        for (String ch : new String[] {"A0", "A1", "A2"})
            assertTrue(hal.contains("        .gain = " + ((AdcChannelSD24) c.getAdcChannelMap().get(ch)).getGain() + ",\n        .preload = 128,\n        .converter = SD24_CONVERTER_" + ch.charAt(1)));
        // The neutral shares phase A's voltage, so its samples are copied from phase A's.
        assertTrue(hal.contains("        phNEUTRALVSamples[phNEUTRALWriteVIdx] = phAVSamples[phAWriteVIdx];"));
        // Converter 3 carries the Rogowski coil, which belongs to no phase, so its case only
        // breaks.
        assertTrue(hal.contains("    case SD24IV_SD24MEM3:                  // SD24MEM3 IFG\n        break;"));
        assertTrue(read(out, "DesignCenter/guiApp/hmiDC/hmi.c").contains("            COMMAND_HANDLER_DEVICE_TYPE_i2041,"));
        assertTrue(read(out, "hal/MSP430i2xx/hal_system.c").contains("GPIO_PIN2 | GPIO_PIN3,"));
        assertTrue(read(out, "IAR/meter.ewp").contains("<state>MSP430i2041\tMSP430i2041</state>"));
        assertTrue(read(out, "IAR/meter.ewp").contains("<state>$TOOLKIT_DIR$/config/lnk430i2041.xcl</state>"));
        assertTrue(read(out, "DesignCenterFiles/MCU_Connections.csv").contains("Shunt1, V_POS, A1+, 3\n"));
    }

    @Test
    public void f6xxProjectFollowsTheDesignAndUpdateChangesOnlyTheUserConfiguration() throws Throwable {
        // two phases and the neutral on two voltages; the last shunt is in no phase
        Controller c = design(tmp.newFolder(), "MSP430F6779", 3, "Voltage", "Voltage", "Shunt", "CT", "Rogowski", "Shunt");
        File out = new File(tmp.getRoot(), "f6779");
        ProjectExporterFactory.buildProjectExporter(out, "meter", c).export();
        checkProject(out, c, "hal/MSP430F5xx_6xx");

        String h = read(out, "EM_Config/EM_userConfig.h");
        // Two voltages plus three currents give five channels.
        assertTrue(h.contains("#define EM_CHANNEL_LENGTH                   (5)"));
        assertTrue(h.contains("#define EM_SAMPLING_FREQ_HZ                 (HAL_ADC_FREQ_4096_HZ)"));
        assertTrue(read(out, "EM_Config/EM_userConfig.c").contains(".currentSensor = EM_Phase_Sensor_RC\n"));
        String hal = read(out, "hal/MSP430F5xx_6xx/hal_adc.c");
        assertTrue(hal.contains("    .overSampleRatio = SD24_B_OVERSAMPLE_" + c.getSelOverSampleRate() + "\n};"));
        assertEquals(3, hal.split("SD24_B_ALIGN_RIGHT").length - 1);
        assertEquals(2, hal.split("SD24_B_ALIGN_LEFT").length - 1);
        // Converter 5 carries the unused shunt, so its case only breaks.
        assertTrue(hal.contains("    case SD24BIV_SD24IFG5:                  // SD24MEM5 IFG\n        break;"));
        assertTrue(read(out, "hal/MSP430F5xx_6xx/hal_system.c").contains("GPIO_setAsPeripheralModuleFunctionInputPin(GPIO_PORT_P3,"));
        assertTrue(read(out, "DesignCenter/guiApp/hmiDC/hmi.c").contains("COMMAND_HANDLER_DEVICE_TYPE_F6779,"));

        // Update after a new sampling frequency (as the Basic Parameters tab sets it)
        Map<String, String> before = tree(out);
        c.setSelSamplingFreq("8192");
        c.updateOSRList();
        // Re-setting the ratio taken from the rebuilt list is the same sequence the Basic
        // Parameters tab runs.
        c.setSelOverSampleRate(c.getSelOverSampleRate());
        Thread.sleep(1000);     // a new time stamp in the updated files
        ProjectExporterFactory.buildProjectExporter(out, "meter", c).updateUserConfig();
        Map<String, String> after = tree(out);
        // An update adds and removes no files.
        assertEquals(before.keySet(), after.keySet());
        List<String> changed = after.keySet().stream().filter(f -> !after.get(f).equals(before.get(f))).sorted().collect(Collectors.toList());
        // Only files that depend on the sampling frequency and ratio change; main.c, the project
        // files and the other HAL files stay byte for byte the same.
        assertEquals(Arrays.asList("DesignCenter/guiApp/hmiDC/hmi.c", "DesignCenter/guiApp/hmiDC/hmi.h",
                "EM_Config/EM_userConfig.c", "EM_Config/EM_userConfig.h", "EM_Config/emReactivePowerIIRCoeff.h",
                "hal/MSP430F5xx_6xx/hal_adc.c", "hal/MSP430F5xx_6xx/hal_adc.h"), changed);
        assertTrue(after.get("EM_Config/EM_userConfig.h").contains("(HAL_ADC_FREQ_8192_HZ)"));
        assertTrue(after.get("EM_Config/emReactivePowerIIRCoeff.h").contains("// Samp. Freq=8192Hz"));
    }

    @Test
    public void markersAreReplacedCommentsDroppedOtherLinesCopied() throws Exception {
        Controller c = design(tmp.newFolder(), "MSP430i2041", 2, "Voltage", "Shunt", "CT", "Rogowski");
        File f = tmp.newFile("x.h");
        Files.write(f.toPath(), Arrays.asList("#define KEEP <EMDC_PHASE_LENGTH>", "  <emdc_phase_length> trailing text",
                "//EMDC template note", "<EMDC_NO_SUCH_MARKER>", "// EMDC spaced comment"));
        // Processing rewrites the file in place.
        new MSP430I2xxProjectFactory(tmp.getRoot(), "meter", c).processFile(f);
        // A marker that begins a line is matched regardless of case, and the whole line becomes
        // its definition; a marker after other text is left as it is. A line starting with //EMDC
        // and a line holding only an unknown marker are dropped. A comment with a space after the
        // slashes is copied unchanged.
        assertEquals(Arrays.asList("#define KEEP <EMDC_PHASE_LENGTH>", "#define EM_PHASE_LENGTH                     (2)",
                "// EMDC spaced comment"), Files.readAllLines(f.toPath()));
    }
}
