/*
 * Checks that the Log Data button of a sensor customizer starts recording into the open project's
 * folder. The program is started in batch mode with its home, workspace and project under a
 * temporary folder. Recording is stopped in finally so it does not run on into later tests.
 */
package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.HidDataLogger;
import com.ti.msp430.Common.StaticInfo;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A sensor's customizer, as opened from the canvas. Needs a display (xvfb-run). */
public class SensorCustomizerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logDataRecordsIntoTheProjectFolder() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        StaticInfo.setArgs(new String[] {"-batch", "none.xml", "-workspace", tmp.newFolder("ws").getPath(), "-project", "p1"});
        new Application().init();
        ShuntBeanCustomizer customizer = new ShuntBeanCustomizer();
        customizer.setObject(new Shunt());
        // The button must sit inside the customizer, as it is shown on the canvas, not merely
        // exist as a field.
        assertTrue(SwingUtilities.isDescendingFrom(customizer.logButton, customizer));
        customizer.logButton.doClick();
        try {
            assertTrue(Application.appinstance().isRecording());
            assertEquals(Application.appinstance().getProjectPath(), HidDataLogger.getLogDir());
        } finally {
            Application.appinstance().stopRecording();
        }
    }
}
