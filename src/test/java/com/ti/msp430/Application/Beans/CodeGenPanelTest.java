/*
 * Checks the validation run before a code project is generated or updated. validateConfig returns
 * an empty string for a sound design, and otherwise one newline-terminated line per error in a
 * fixed order. The Generate and Update buttons show that text, or a failure message, instead of
 * finishing. Clicks run on the event thread through invokeLater because they open modal dialogs,
 * while the test thread polls the showing windows for up to ten seconds, reads the option pane's
 * message and disposes the dialog so the blocked click can return.
 */
package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.EnergyMeasurement.CodeGen.CodeProjectGenDialog;
import com.ti.msp430.Application.EnergyMeasurement.CodeGen.CodeProjectUpdateDialog;
import com.ti.msp430.Application.EnergyMeasurement.CodeGen.ProjectExporterTest;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Window;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The checks run before a code project is generated or updated. Needs a
 * display (xvfb-run).
 */
public class CodeGenPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void validationNamesEachError() throws Exception {
        Controller c = ProjectExporterTest.design(tmp.newFolder(), "MSP430i2041", 3, "Voltage", "Shunt", "CT", "Rogowski");
        CodeGenPanel panel = new CodeGenPanel(c);
        // The design built by ProjectExporterTest.design passes every check, so any text that
        // follows comes only from the changes below.
        assertEquals("", panel.validateConfig());

        ArrayList<Phase> phases = c.getPhasesList();
        // Renaming the third phase, the neutral, to PHASE_A gives the duplicate name.
        phases.get(2).setName("PHASE_A");
        Phase b = phases.get(1);
        b.setPulseEnable(true);                 // on phase A's reactive pin, and no reactive pin of its own
        b.setActivePort("GPIO_PORT_P1");
        b.setActivePin("GPIO_PIN1");
        // Every result is switched off and saved, which gives the no-result error.
        TreeMap<String, Boolean> results = new TreeMap<String, Boolean>(c.getResultSupport().getSupportMap());
        results.replaceAll((name, on) -> false);
        c.getResultSupport().save(results);
        // The errors come out in this order whatever order they were set up in.
        assertEquals("Two phases have the same name.\nNo result is selected and saved.\n"
                + "A pulse output has no reactive port/pin.\nTwo pulse outputs use the same port/pin.\n", panel.validateConfig());
    }

    @Test
    public void generateShowsTheErrorAndOpensNoProjectDialog() throws Exception {
        Controller c = ProjectExporterTest.design(tmp.newFolder(), "MSP430F6779", 3, "Voltage", "Shunt", "CT", "Rogowski");
        // An empty current channel is the one error here, so the message must be exactly that
        // line.
        c.getPhasesList().get(1).setCurrentChannel("");
        StaticInfo.setArgs(new String[0]);      // shown as in the program's window, not a batch run
        // Component 0 is the Generate button and component 1 the Update button; the loop in the
        // last test relies on this order.
        JButton generate = (JButton) new CodeGenPanel(c).getComponent(0);
        // The click opens a modal dialog, so it is run later on the event thread; clicking from
        // here would block the test until the dialog closed.
        SwingUtilities.invokeLater(generate::doClick);

        JDialog shown = null;
        // Polls every 50 ms, 200 times, which gives the dialog about ten seconds to appear.
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    shown = (JDialog) w;
        }
        assertTrue("no message shown", shown != null && shown.getContentPane().getComponent(0) instanceof JOptionPane);
        String message = ((JOptionPane) shown.getContentPane().getComponent(0)).getMessage().toString();
        // Disposing the message dialog lets the blocked click return on the event thread.
        shown.dispose();
        assertEquals("A phase has no current channel.\n", message);
    }

    /** The dialog shown within ten seconds that is, or holds, a component of the type. */
    private static JDialog shown(Class<?> type) throws Exception {
        // A project dialog matches by its own class, and a message dialog matches by the
        // JOptionPane that is the first component of its content pane.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && (type.isInstance(w) || ((JDialog) w).getContentPane()
                        .getComponentCount() > 0 && type.isInstance(((JDialog) w).getContentPane().getComponent(0))))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void aGenerationOrUpdateThatFailsShowsTheError() throws Exception {
        Controller c = ProjectExporterTest.design(tmp.newFolder(), "MSP430F6779", 3, "Voltage", "Shunt", "CT", "Rogowski");
        // The templates now have a folder where EM_userConfig.c should be, so writing either
        // project fails.
        ProjectExporterTest.brokenTemplates(tmp.newFolder(), "MSP430F6xx");
        StaticInfo.setArgs(new String[0]);      // shown as in the program's window, not a batch run
        CodeGenPanel panel = new CodeGenPanel(c);
        Class<?>[] dialogs = {CodeProjectGenDialog.class, CodeProjectUpdateDialog.class};
        String[] messages = {"Code project not generated", "Code project not updated"};
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeLater(((JButton) panel.getComponent(i))::doClick);
            JDialog project = shown(dialogs[i]);
            // Pressing the project dialog's default button starts the generation or update that is
            // bound to fail.
            JButton ok = (JButton) project.getRootPane().getDefaultButton();
            SwingUtilities.invokeLater(ok::doClick);
            JDialog message = shown(JOptionPane.class);
            String text = ((JOptionPane) message.getContentPane().getComponent(0)).getMessage().toString();
            message.dispose();
            // Only the start of the message is fixed; the failure's details follow it.
            assertTrue(text, text.startsWith(messages[i]));
        }
    }
}
