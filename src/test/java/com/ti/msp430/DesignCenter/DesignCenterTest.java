/*
 * Starts one Application for every test, with user.home and the workspace in temporary folders. It
 * overrides the option dialog and three menu actions so tests can pick the answer to the save
 * prompt and record which actions ran. Tests cover saving and reopening a design, a failed save,
 * copy and paste names, settings, workspace and project paths, the save prompt, cut with undo, the
 * toolbar's refusal of a second controller and tab order. The application and its static state are
 * shared, so each test sets the project, frame or flags it needs.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.DeviceSelectionDialog;
import com.ti.msp430.Application.Beans.Shunt;
import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.Common.StaticInfo;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Design Center started as by "-workspace W -project p1", with no window
 * shown. Needs a display (xvfb-run).
 */
public class DesignCenterTest {

    /** A bean with one input and one output port. */
    public static class PortBean extends BaseBean {
        /**
         * Input and output both use type 5, and the connection tests join out of one PortBean to
         * in of another.
         */
        protected String[] getInputNames() { return new String[] {"in"}; }
        protected int[] getInputTypes() { return new int[] {5}; }
        protected String[] getOutputNames() { return new String[] {"out"}; }
        protected int[] getOutputTypes() { return new int[] {5}; }
    }

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The workspace the application starts on, reused when a test switches back to it.
     */
    static File workspace;
    static int answer;    // the answer to "Do you want to save changes?"
    /**
     * Names recorded by the overridden menu handlers, read by the ask-to-save test.
     */
    static List<String> actions = new ArrayList<String>();
    static DesignCenter app;
    /**
     * Read when the class loads, before start changes it, so stop can restore it.
     */
    static String home = System.getProperty("user.home");

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        workspace = tmp.newFolder("ws");
        StaticInfo.setArgs(new String[] {"-batch", "none.xml", "-workspace", workspace.getPath(), "-project", "p1"});
        app = new Application() {
            // Returns the answer the test set instead of showing a dialog. Below, 2 stops the
            // action and 1 lets it go ahead.
            protected int showOptionDialog(String m, String[] o, int d, int t) { return answer; }
            protected void onFileLocalImport() { actions.add("open"); }
            protected void onProjectNew() { actions.add("new"); }
            protected void onWorkspaceOpen() { actions.add("workspace"); }
        };
        app.init();
    }

    @AfterClass
    public static void stop() {
        System.setProperty("user.home", home);
    }

    /**
     * Finds a bean on the active box by name, or null. When names repeat, the first match wins.
     */
    private static BaseBean bean(String name) {
        for (Object bean : DesignCenter.getActiveBeanBox().getBeans())
            if (((BaseBean) bean).getName().equals(name))
                return (BaseBean) bean;
        return null;
    }

    @Test
    public void startJoinsTheParts() {
        assertNotNull(DcBeanWrapper.BACKGROUND_IMAGE_URL);
        BeanBoxFrame frame = (BeanBoxFrame) DesignCenter.mainDesktopPane.getSelectedFrame();
        // The selected frame must carry the DesignCenter listener that start attaches.
        assertTrue(Arrays.stream(frame.getInternalFrameListeners())
                .anyMatch(l -> l instanceof DesignCenter.BeanBoxFrameListener));
        // the canvas fills the desktop
        DesignCenter.mainDesktopPane.setSize(500, 400);
        // doLayout applies the desktop's layout at once, without a shown window.
        DesignCenter.mainDesktopPane.doLayout();
        assertEquals(new Rectangle(0, 0, 500, 400), frame.getBounds());
    }

    @Test
    public void designComesBackAsSaved() {
        app.setProject("p1");
        app.createFrame(null, null);
        app.addBeanToBeanBox(new PortBean(), 20, 30);
        // A new bean has an empty name, so bean("") finds the one just added. This holds only
        // while no other bean on the box is unnamed.
        bean("").setName("a");
        app.addBeanToBeanBox(new PortBean(), 200, 100);
        bean("").setName("b");
        assertTrue(bean("a").addConnection("out", bean("b"), "in"));
        app.saveDesign();
        // A successful save clears the modified flag. The failed-save test checks the other case.
        assertFalse(app.isModified());

        // A fresh frame shows the design is read back from disk rather than left on the box.
        app.createFrame(null, null);
        assertNull(bean("a"));
        assertTrue(app.openProjectByName("p1"));
        assertEquals(200, bean("b").getX());
        assertEquals(100, bean("b").getY());
        Connection c = (Connection) bean("a").getConnections().get(0);
        assertEquals(bean("b"), c.getTargetBean());
        assertEquals("in", c.getTargetEPName());
        assertEquals(1, DesignCenter.getActiveBeanBox().getConnections().size());
    }

    @Test
    public void aFailedSaveLeavesTheDesignModified() {
        app.setProject("p3");
        app.createFrame(null, null);
        app.addBeanToBeanBox(new PortBean(), 20, 30);
        // a folder in the model file's place cannot be written
        new File(app.getProjectPath(), DesignCenter.DESIGN_CENTER_MODEL).mkdirs();
        app.saveDesign();
        assertTrue(app.isModified());
    }

    @Test
    public void aCopyHasItsOwnIconAndAPastedOneTheNextDefaultName() {
        assertNotNull(((BaseBean) new PortBean().clone()).getBeanIcon());

        app.createFrame(null, null);
        BeanBox bb = DesignCenter.getActiveBeanBox();
        Shunt shunt = new Shunt();
        shunt.setName("Shunt_00");    // as placing it from the toolbar names it
        app.addBeanToBeanBox(shunt, 300, 20);
        bb.selectAll();
        bb.copy();
        bb.paste();
        // The copy of Shunt_00 is pasted after the original, at index 1, and takes the next
        // default name.
        assertEquals("Shunt_01", ((BaseBean) bb.getBeans().get(1)).getName());
    }

    @Test
    public void settingsAndLastProjectAreKept() {
        app.setWorkspace(workspace.getPath());
        app.setProject("p1");
        // The project folder exists before settings are written, as a real project's would.
        new File(app.getProjectPath()).mkdirs();
        DesignCenter.setShowConnections(true);
        DesignCenter.setGridLineStyle(DesignCenter.LINES);
        DesignCenter.setBackgroundColor(Color.YELLOW);
        app.writeSettings();
        // Values are changed after writing, so reading must bring back the written ones, including
        // project p1.
        DesignCenter.setShowConnections(false);
        DesignCenter.setGridLineStyle(DesignCenter.NONE);
        app.setProject(DesignCenter.DEFAULT_PROJECT);

        app.readSettings();
        assertTrue(DesignCenter.isShowConnections());
        assertEquals(DesignCenter.LINES, DesignCenter.getGridLineStyle());
        assertEquals(Color.YELLOW, DesignCenter.getBackgroundColor());
        assertEquals("p1", app.getProjectName());
    }

    @Test
    public void workspaceAndProjectPaths() throws Exception {
        // Reprocessing the start arguments puts project p1 inside the workspace.
        app.processCommandLineArgs();
        assertEquals(new File(workspace, "p1").getAbsolutePath(), app.getProjectPath());

        // a new workspace starts on the default project, whose folder is removed
        File other = tmp.newFolder("other");
        File defaultProject = new File(other, DesignCenter.DEFAULT_PROJECT);
        defaultProject.mkdir();
        app.setWorkspace(other.getPath());
        assertEquals(defaultProject.getAbsolutePath(), app.getProjectPath());
        assertFalse(defaultProject.exists());
        // a project with no saved design is not opened
        assertFalse(app.openProjectByName("none"));

        // the project chooser stays inside the workspace
        ProjectFileSystemView view = new ProjectFileSystemView(other);
        // The workspace root has no parent in this view, and a project folder's parent is the
        // root.
        assertNull(view.getParentDirectory(other));
        assertEquals(other, view.getParentDirectory(tmp.newFolder("other", "p2")));
    }

    @Test
    public void cancelInAskToSaveCancelsOpenNewAndSwitch() {
        actions.clear();
        // With the design modified, each of the three actions asks to save first.
        app.setModified(true);
        answer = 2;
        // doClick runs each action at once on this thread. The overridden handlers record it only
        // if the prompt lets it through.
        app.openProject.doClick();
        app.newProject.doClick();
        app.openWorkspace.doClick();
        assertTrue(actions.isEmpty());
        answer = 1;
        app.openProject.doClick();
        assertEquals(Arrays.asList("open"), actions);
    }

    @Test
    public void cutTakesBeansWithTheirWiresAndUndoBringsThemBack() {
        app.createFrame(null, null);
        DesignCenter.setShowConnections(true);
        BeanBox bb = DesignCenter.getActiveBeanBox();
        Controller controller = new Controller("MSP430i2041", "MSP430i2041");
        app.addBeanToBeanBox(controller, 20, 20);
        Shunt shunt = new Shunt();
        shunt.setName("shunt1");
        app.addBeanToBeanBox(shunt, 300, 20);
        shunt.autoConnectAllDevicePorts();    // as showing it on the canvas does
        // The shunt is joined to the controller by two connections.
        assertEquals(2, bb.getConnections().size());
        bb.selectAll();
        // cut removes beans and wires together. Undo brings both back and redo removes both again.
        bb.cut();
        assertTrue(bb.getBeans().isEmpty());
        assertTrue(bb.getConnections().isEmpty());
        bb.um.undo();
        assertEquals(2, bb.getBeans().size());
        assertEquals(2, bb.getConnections().size());
        bb.um.redo();
        assertTrue(bb.getBeans().isEmpty());
        assertTrue(bb.getConnections().isEmpty());
    }

    @Test
    public void aRefusedSecondControllerAsksNothingAndLeavesThePlacedOne() {
        app.createFrame(null, null);
        Controller placed = new Controller("MSP430i2041", "MSP430i2041");
        app.addBeanToBeanBox(placed, 20, 20);
        TabbedToolBar bar = DesignCenter.getToolBar();
        // beanNames and beanButtons are parallel lists, so the index of the controller's class
        // name finds its button.
        JButton button = (JButton) bar.beanButtons.get(bar.beanNames.indexOf(Controller.class.getName()));
        // A left-button press dispatched straight to the button, as a user's press on it would be.
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        // With a controller already placed, no bean is pending, the instance stays the placed one,
        // and no device dialog is left showing.
        assertNull(bar.getPendingBean());
        assertSame(placed, Controller.instance());
        for (Window w : Window.getWindows())
            assertFalse(w.isShowing() && w instanceof DeviceSelectionDialog);
    }

    @Test
    public void toolbarTabsAreSorted() {
        TabbedToolBar bar = new TabbedToolBar(DesignCenter.getFrame(), "no.beans");
        for (String group : new String[] {"C", "A", "D", "B"})
            bar.getToolBarPanel(group);
        String titles = "";
        for (int i = 0; i < bar.tabbedPane.getTabCount(); i++)
            titles += bar.tabbedPane.getTitleAt(i);
        // Tab titles read in alphabetical order whatever the order the groups were added.
        assertEquals("ABCD", titles);
    }
}
