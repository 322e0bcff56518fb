/*
 * Starts the Application once per class, with home and workspace in temporary folders. Each test
 * opens a fresh design frame with connections shown and places PortBean wrappers on its BeanBox.
 * Connections are made with doEndPoints, which pairs two clicked endpoints, or directly with
 * addConnection. Tests then check the owning bean's list, the box's list, each endpoint's
 * connected count and the undo manager um after deletes, clears and re-adds.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Common.StaticInfo;

import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Connections on the BeanBox, deleting beans with their connections, and undo
 * and redo. Starts the Design Center without showing it; needs a display (xvfb-run).
 */
public class ConnectionTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The active box of the frame made for the current test.
     */
    BeanBox bb;

    @BeforeClass
    public static void start() throws Exception {
        // Redirected before init so anything init reads or writes under the home folder stays in
        // the temporary folder.
        System.setProperty("user.home", tmp.newFolder("home").getPath());
        StaticInfo.setArgs(new String[] {"-batch", "none.xml", "-workspace", tmp.newFolder("ws").getPath()});
        new Application().init();
    }

    @Before
    public void newDesign() {
        // A new frame per test keeps beans and connections of earlier tests off the box.
        DesignCenter.instance().createFrame(null, null);
        DesignCenter.setShowConnections(true);
        bb = DesignCenter.getActiveBeanBox();
    }

    private DcBeanWrapper place(int x, int y) {
        // Each wrapper holds a new PortBean, whose input in and output out are the endpoints used
        // below.
        DcBeanWrapper w = new DcBeanWrapper(new DesignCenterTest.PortBean(), "Pin_", DesignCenterTest.PortBean.class.getName());
        bb.addBean(w, x, y);
        return w;
    }

    private static Connection first(DcBeanWrapper w) {
        // Connections are kept on the bean at their output end, so this reads the first one that
        // bean owns.
        return (Connection) w.getBean().getConnections().get(0);
    }

    @Test
    public void anOutputJoinsOnlyAnInput() {
        DcBeanWrapper a = place(20, 20), b = place(200, 20);
        bb.doEndPoints(a.findEP("out"));
        // Two outputs cannot be joined, so the first click stays pending until an input is
        // clicked.
        bb.doEndPoints(b.findEP("out"));
        assertTrue(bb.isConnectionPending());
        bb.doEndPoints(b.findEP("in"));
        assertFalse(bb.isConnectionPending());
        assertEquals(b.getBean(), first(a).getTargetBean());

        // drawn from an input, the output's bean still owns the connection
        bb.doEndPoints(a.findEP("in"));
        bb.doEndPoints(b.findEP("in"));
        assertTrue(bb.isConnectionPending());
        // The connection runs from b's out to a's in, so b owns it although a's input was clicked
        // first.
        bb.doEndPoints(b.findEP("out"));
        assertEquals("in", first(b).getTargetEPName());
        assertEquals(a.getBean(), first(b).getTargetBean());
        assertEquals(2, bb.getConnections().size());
        // a now has one connection on each port, so its counts add to 2.
        assertEquals(2, a.findEP("out").getConnected() + a.findEP("in").getConnected());
    }

    @Test
    public void deletedBeanTakesItsConnectionsAndUndoBringsThemBack() {
        DcBeanWrapper a = place(20, 20), b = place(200, 20), c = place(400, 20);
        // The chain is a → b → c. Deleting b must also remove the connection a owns.
        assertTrue(a.getBean().addConnection("out", b.getBean(), "in"));
        assertTrue(b.getBean().addConnection("out", c.getBean(), "in"));
        bb.setSelection(b);
        bb.deleteSelection();
        assertEquals(Arrays.asList(a.getBean(), c.getBean()), bb.getBeans());
        assertTrue(a.getBean().getConnections().isEmpty());
        assertTrue(bb.getConnections().isEmpty());
        // The endpoint count falls with the connection, not just the list.
        assertEquals(0, a.findEP("out").getConnected());

        // Undo restores b, both connections and a's count. Redo deletes them again.
        bb.um.undo();
        assertEquals(3, bb.getBeans().size());
        assertEquals(2, bb.getConnections().size());
        assertEquals(1, a.findEP("out").getConnected());
        bb.um.redo();
        assertEquals(2, bb.getBeans().size());
        assertTrue(bb.getConnections().isEmpty());
    }

    @Test
    public void undoLeavesAloneTheConnectionsThatWereNotDeleted() {
        DcBeanWrapper a = place(20, 20), b = place(200, 20), c = place(200, 200);
        // a owns two connections, and only the one to b goes with b.
        a.getBean().addConnection("out", c.getBean(), "in");
        a.getBean().addConnection("out", b.getBean(), "in");
        bb.setSelection(b);
        a.setSelected(true);    // as a GUI update of its bean shows it
        bb.deleteSelection();
        // After undo a holds both connections again, and the restored one is not left selected
        // although a was.
        bb.um.undo();
        assertEquals(2, a.getBean().getConnections().size());
        assertFalse(first(a).getSelected());
    }

    @Test
    public void aWrapperAddedBackIsFoundForItsBean() {
        DesignCenter.getFrame().pack();    // displayable, as the shown window is
        try {
            DcBeanWrapper a = place(20, 20);
            // Removing and re-adding the same wrapper must still map its bean back to it and list
            // the bean once as displayed.
            bb.remove(a);
            bb.add(a);
            assertSame(a, DcBeanWrapper.getWrapper(a.getBean()));
            assertEquals(Arrays.asList(a.getBean()), DcBeanWrapper.getDisplayedBeans());
        } finally {
            DesignCenter.getFrame().dispose();
        }
    }

    @Test
    public void clearingTheBoxDeletesEveryConnection() {
        DcBeanWrapper a = place(20, 20), b = place(200, 20), c = place(200, 200);
        a.getBean().addConnection("out", b.getBean(), "in");
        a.getBean().addConnection("out", c.getBean(), "in");
        // removeAll must drop the connections a owns, not only the beans.
        bb.removeAll();
        assertTrue(a.getBean().getConnections().isEmpty());
    }

    @Test
    public void addIsUndoneAndRedoneAndSavedStateIsTracked() {
        DcBeanWrapper a = place(20, 20);
        // Marks the state after the add as saved. Undoing away from it counts as modified, and
        // redoing back to it does not.
        bb.um.markSaveEdit();
        assertFalse(bb.um.isModified());
        bb.um.undo();
        assertTrue(bb.getBeans().isEmpty());
        assertTrue(bb.um.isModified());
        bb.um.redo();
        assertEquals(Arrays.asList(a.getBean()), bb.getBeans());
        assertFalse(bb.um.isModified());
    }
}
