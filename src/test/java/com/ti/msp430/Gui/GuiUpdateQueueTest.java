package com.ti.msp430.Gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class GuiUpdateQueueTest {

    @Test
    public void runsQueuedUpdatesOnceInOrderOnTheEventThread() throws Exception {
        final List<Integer> ran = new ArrayList<Integer>();
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            GuiUpdateQueue.put(new GuiUpdateEvent(new Runnable() {
                public void run() {
                    ran.add(SwingUtilities.isEventDispatchThread() ? n : -n);
                }
            }));
        }
        GuiUpdateQueue.processAll();
        GuiUpdateQueue.processAll();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(Arrays.asList(1, 2, 3), ran);
    }
}
