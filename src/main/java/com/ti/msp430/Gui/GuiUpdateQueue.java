package com.ti.msp430.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.SwingUtilities;

/**
 * Queue of pending GUI updates. Any thread may put updates; the producer loop
 * (or the event thread, after a put) calls processAll, which hands them, in order, to the event dispatch thread.
 */
public class GuiUpdateQueue {

    private static final LinkedBlockingQueue<GuiUpdateEvent> queue = new LinkedBlockingQueue<GuiUpdateEvent>();

    /**
     * put
     * adds to the tail of the queue, and has the event thread process it
     * where no producer loop runs (a plotter on its own)
     */
    public static void put(GuiUpdateEvent e) {
        queue.add(e);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                processAll();
            }
        });
    }

    /**
     * processAll
     * removes every pending update and runs them in order on the event dispatch thread;
     * callers take turns, so a batch is posted before the next one is removed
     */
    public static synchronized void processAll() {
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
