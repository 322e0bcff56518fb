package com.ti.msp430.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.SwingUtilities;

/**
 * Queue of pending GUI updates. Any thread may put updates; the producer loop
 * calls processAll, which hands them, in order, to the event dispatch thread.
 */
public class GuiUpdateQueue {

    private static final LinkedBlockingQueue<GuiUpdateEvent> queue = new LinkedBlockingQueue<GuiUpdateEvent>();

    /**
     * put
     * adds to the tail of the queue
     */
    public static void put(GuiUpdateEvent e) {
        queue.add(e);
    }

    /**
     * processAll
     * removes every pending update and runs them in order on the event dispatch thread
     */
    public static void processAll() {
        final List<GuiUpdateEvent> pending = new ArrayList<GuiUpdateEvent>();
        queue.drainTo(pending);
        if (pending.isEmpty()) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (GuiUpdateEvent e : pending) {
                    e.run();
                }
            }
        });
    }
}
