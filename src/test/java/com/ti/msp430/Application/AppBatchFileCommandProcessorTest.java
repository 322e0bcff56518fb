/*
 * Runs the batch command processor end to end. The test points the application at a temporary home
 * and workspace, writes each batch as XML to a temp file and executes it. It then checks the
 * controller's sensors, connections and lock state, and the files written. The first export goes
 * to a location before any connection exists, the second after all of them. The command list also
 * includes one CONNECT naming an unknown sensor and one naming an unknown port. An update run then
 * checks which files get rewritten, and two final runs check an empty template folder and broken
 * templates.
 */
package com.ti.msp430.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.EnergyMeasurement.CodeGen.ProjectExporterTest;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A batch file run as by "-batch FILE", with the devices and sensors of
 * DeviceConfig/ and SensorConfig/. Needs a display (xvfb-run).
 */
public class AppBatchFileCommandProcessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one CONNECT command tying the given sensor port to a pin of the controller object
     * named "ctrl".
     */
    private static String connect(String sensor, String port, String pin) {
        return "<CONNECT><sensor><obj>" + sensor + "</obj><port>" + port + "</port></sensor>"
                + "<controller><obj>ctrl</obj><port>" + pin + "</port></controller></CONNECT>";
    }

    /**
     * Reads a generated file as text in the platform's default charset, for substring checks.
     */
    private static String read(File dir, String path) throws Exception {
        return new String(Files.readAllBytes(new File(dir, path).toPath()));
    }

    /**
     * Wraps the commands in the batch root element, because the processor reads one file holding
     * the whole batch; each call gets its own temp file.
     */
    private void run(String commands) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("<batch>" + commands + "</batch>").getBytes());
        new AppBatchFileCommandProcessor().execute(file);
    }

    @Test(timeout = 60000)    // a message window would keep the run from ending
    public void batchMakesTheDesignAndGeneratesItsCode() throws Exception {
        String home = System.getProperty("user.home");
        // user.home is changed only around init, so init sees a home under the temporary root; the
        // old value is put back at once.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        // The arguments select batch mode, a temporary workspace and the project name before init
        // reads them.
        StaticInfo.setArgs(new String[] {"-batch", "b.xml", "-workspace", tmp.newFolder("ws").getPath(), "-project", "meter"});
        new Application().init();
        System.setProperty("user.home", home);
        File out = new File(tmp.getRoot(), "out"), invalid = new File(tmp.getRoot(), "invalid");

        // named as its device, which is not the device file read first
        run("<CREATE_CONTROLLER><name>MSP430F6779</name><device>MSP430F6779</device><xpos>20</xpos><ypos>20</ypos></CREATE_CONTROLLER>"
                + "<CREATE_SHUNT><name>shunt1</name><xpos>300</xpos><ypos>20</ypos></CREATE_SHUNT>"
                + "<CREATE_CT><name>ct1</name><xpos>300</xpos><ypos>120</ypos></CREATE_CT>"
                + "<CREATE_VOLTAGE><name>volt1</name><xpos>300</xpos><ypos>220</ypos></CREATE_VOLTAGE>"
                + "<GENERATE_SOURCE_CODE><mode>export</mode><location>" + invalid + "</location></GENERATE_SOURCE_CODE>"
                + connect("nosuch", "V_POS", "SD3P0") + connect("shunt1", "NOPE", "SD3P0")
                + connect("shunt1", "V_POS", "SD0P0") + connect("shunt1", "V_NEG", "SD0N0")
                + connect("volt1", "V_POS", "SD1P0") + connect("volt1", "V_NEG", "SD1N0")
                + connect("ct1", "V_POS", "SD2P0") + connect("ct1", "V_NEG", "SD2N0")
                + "<LOCK_CONFIGURATION><sensor>shunt1</sensor><value>true</value></LOCK_CONFIGURATION>"
                + "<GENERATE_SOURCE_CODE><mode>export</mode><location>" + out + "</location></GENERATE_SOURCE_CODE>");

        Controller controller = Controller.instance();
        // A TreeSet is used so the comparison ignores order, since Set equality holds across Set
        // implementations.
        assertEquals(new TreeSet<String>(Arrays.asList("ct1", "shunt1", "volt1")), controller.getSensors().keySet());
        // the bad CONNECTs were skipped, the others made
        assertEquals(6, controller.getConnections().size());
        assertTrue(controller.getSensors().get("shunt1").isConfigLocked());
        // with nothing connected the design is not valid, and nothing is written
        assertFalse(invalid.exists());
        assertTrue(new File(out, "DesignCenterFiles/" + Application.appinstance().getDesignCenterModel()).exists());
        // The expected row includes its surrounding newlines, so it must appear as one whole line
        // of the CSV file.
        assertTrue(read(out, "DesignCenterFiles/MCU_Connections.csv").contains("\nct1, V_NEG, SD2N0, 6\n"));
        assertTrue(read(out, "EM_Config/EM_userConfig.h").contains("(HAL_ADC_FREQ_4096_HZ)"));
        // two phases on the one voltage: A with the shunt, B with the CT
        String config = read(out, "EM_Config/EM_userConfig.c");
        assertTrue(config.contains("[EM_PH_A_IDX],\n        .currentSensor = EM_Phase_Sensor_Shunt"));
        assertTrue(config.contains("[EM_PH_B_IDX],\n        .currentSensor = EM_Phase_Sensor_CT"));
        assertTrue(new File(out, "main.c").exists());

        // update rewrites only the user configuration
        new File(out, "main.c").delete();
        // main.c is deleted as well, so that finding it still absent proves update skips it while
        // recreating the user configuration.
        new File(out, "EM_Config/EM_userConfig.c").delete();
        run("<GENERATE_SOURCE_CODE><mode>update</mode><location>" + out + "</location></GENERATE_SOURCE_CODE>");
        assertTrue(new File(out, "EM_Config/EM_userConfig.c").exists());
        assertFalse(new File(out, "main.c").exists());

        // with no templates the error is printed, and no window opens
        StaticInfo.setArgs(new String[] {"-batch", "b.xml", "-source_dir", tmp.newFolder("empty").getPath()});
        // Reprocessing the arguments applies the empty source folder to the running application
        // without another init.
        Application.appinstance().processCommandLineArgs();
        File none = new File(tmp.getRoot(), "none");
        run("<GENERATE_SOURCE_CODE><mode>export</mode><location>" + none + "</location></GENERATE_SOURCE_CODE>");
        assertFalse(new File(none, "main.c").exists());
        // Every window must be hidden, so an error dialog shown by the failed export would make
        // this fail.
        for (Window w : Window.getWindows())
            assertFalse(w.isShowing());

        // a template that cannot be processed: the failure is printed, not passed over
        ProjectExporterTest.brokenTemplates(tmp.newFolder("broken"), "MSP430F6xx");
        // Standard output is captured and restored in the finally block, so a failing run never
        // leaves System.out redirected.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            run("<GENERATE_SOURCE_CODE><mode>export</mode><location>" + none + "</location></GENERATE_SOURCE_CODE>");
        } finally {
            System.setOut(stdout);
        }
        // The message must reach standard output, which is where a batch run reports failures.
        assertTrue(printed.toString().contains("Source code not generated"));
    }
}
