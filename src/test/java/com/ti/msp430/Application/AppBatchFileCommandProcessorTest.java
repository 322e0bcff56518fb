package com.ti.msp430.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Common.StaticInfo;

import java.io.File;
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

    private static String connect(String sensor, String port, String pin) {
        return "<CONNECT><sensor><obj>" + sensor + "</obj><port>" + port + "</port></sensor>"
                + "<controller><obj>ctrl</obj><port>" + pin + "</port></controller></CONNECT>";
    }

    private void run(String commands) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("<batch>" + commands + "</batch>").getBytes());
        new AppBatchFileCommandProcessor().execute(file);
    }

    @Test
    public void batchMakesTheDesignAndGeneratesItsCode() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        StaticInfo.setArgs(new String[] {"-batch", "b.xml", "-workspace", tmp.newFolder("ws").getPath(), "-project", "meter"});
        new Application().init();
        System.setProperty("user.home", home);
        File out = new File(tmp.getRoot(), "out");

        run("<CREATE_CONTROLLER><name>ctrl</name><device>MSP430i2041</device><xpos>20</xpos><ypos>20</ypos></CREATE_CONTROLLER>"
                + "<CREATE_SHUNT><name>shunt1</name><xpos>300</xpos><ypos>20</ypos></CREATE_SHUNT>"
                + "<CREATE_CT><name>ct1</name><xpos>300</xpos><ypos>120</ypos></CREATE_CT>"
                + "<CREATE_VOLTAGE><name>volt1</name><xpos>300</xpos><ypos>220</ypos></CREATE_VOLTAGE>"
                + connect("nosuch", "V_POS", "A2+") + connect("shunt1", "NOPE", "A2+")
                + connect("shunt1", "V_POS", "A0+") + connect("shunt1", "V_NEG", "A0-")
                + connect("volt1", "V_POS", "A1+") + connect("volt1", "V_NEG", "A1-")
                + "<LOCK_CONFIGURATION><sensor>shunt1</sensor><value>true</value></LOCK_CONFIGURATION>"
                + "<GENERATE_SOURCE_CODE><mode>export</mode><location>" + out + "</location></GENERATE_SOURCE_CODE>");

        Controller controller = Controller.instance();
        assertEquals(new TreeSet<String>(Arrays.asList("ct1", "shunt1", "volt1")), controller.getSensors().keySet());
        // the bad CONNECTs were skipped, the others made
        assertEquals(4, controller.getConnections().size());
        assertTrue(controller.getSensors().get("shunt1").isConfigLocked());
        assertTrue(new File(out, "DesignCenterFiles/" + Application.appinstance().getDesignCenterModel()).exists());
        assertTrue(new File(out, "main.c").exists());

        // update rewrites only the user configuration
        new File(out, "main.c").delete();
        new File(out, "EM_Config/EM_userConfig.c").delete();
        run("<GENERATE_SOURCE_CODE><mode>update</mode><location>" + out + "</location></GENERATE_SOURCE_CODE>");
        assertTrue(new File(out, "EM_Config/EM_userConfig.c").exists());
        assertFalse(new File(out, "main.c").exists());
    }
}
