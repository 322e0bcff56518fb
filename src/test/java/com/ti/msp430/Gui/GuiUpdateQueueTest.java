/*
 * Checks that GuiUpdateQueue runs each queued GuiUpdateEvent on the Swing event thread exactly
 * once, in the order it was put. The helper adding records each run's number, and negates it when
 * the run is off the event thread, so one list comparison checks both order and thread. The second
 * test pushes an EventQueue that intercepts postEvent. It pauses a producer thread between
 * draining the queue and posting the batch, which lets the event thread drain a later batch first.
 * The test still expects the earlier batch to run first. flushEventThread waits for posted work
 * before each assertion.
 */
package com.ti.msp430.Gui;

import static org.junit.Assert.assertEquals;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class GuiUpdateQueueTest {

    /**
     * Records n when run on the event dispatch thread and -n otherwise, so an expected list of
     * positive numbers also proves the thread.
     */
    static GuiUpdateEvent adding(final List<Integer> ran, final int n) {
        return new GuiUpdateEvent(new Runnable() {
            public void run() {
                ran.add(SwingUtilities.isEventDispatchThread() ? n : -n);
            }
        });
    }

    /**
     * An empty invokeAndWait returns only after every event posted before it has been dispatched,
     * because the event queue runs events in posting order.
     */
    static void flushEventThread() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void runsQueuedUpdatesOnceInOrderOnTheEventThread() throws Exception {
        final List<Integer> ran = new ArrayList<Integer>();
        for (int i = 1; i <= 3; i++) {
            GuiUpdateQueue.put(adding(ran, i));
        }
        GuiUpdateQueue.processAll();
        // This call finds the queue already drained, so an expected list holding each number once
        // shows that nothing runs twice.
        GuiUpdateQueue.processAll();
        flushEventThread();
        assertEquals(Arrays.asList(1, 2, 3), ran);
    }

    @Test
    public void aBatchDrainedFirstRunsFirstThoughTheEventThreadDrainsTheNextBeforeItIsPosted() throws Exception {
        final List<Integer> ran = new ArrayList<Integer>();
        // One-element array so the anonymous event-thread runnable can publish its thread to the
        // intercepting queue, since captured locals must be final.
        final Thread[] eventThread = new Thread[1];
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch eventThreadRuns = new CountDownLatch(1);
        final CountDownLatch producerDrained = new CountDownLatch(1);
        final CountDownLatch eventThreadPosted = new CountDownLatch(1);
        final Thread producer = new Thread(new Runnable() {
            public void run() {
                GuiUpdateQueue.processAll();
            }
        });
        // the producer, between its drain and its post, waits until the event thread has posted or is held back
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
            public void postEvent(AWTEvent event) {
                if (Thread.currentThread() == producer) {
                    producerDrained.countDown();
                    try {
                        eventThreadRuns.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // The wait is capped at 10 seconds, so the test cannot hang if the event
                    // thread neither posts nor blocks.
                    long end = System.currentTimeMillis() + 10000;
                    while (eventThreadPosted.getCount() > 0 && eventThread[0].getState() != Thread.State.BLOCKED
                            && System.currentTimeMillis() < end) {
                        Thread.yield();
                    }
                }
                super.postEvent(event);
                if (Thread.currentThread() == eventThread[0]) {
                    eventThreadPosted.countDown();
                }
            }
        });
        // This first event occupies the event thread until release is counted down, so the
        // processAll started by put(1) queues behind it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                eventThread[0] = Thread.currentThread();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                eventThreadRuns.countDown();
            }
        });
        GuiUpdateQueue.put(adding(ran, 1));     // its processAll waits behind the held event thread
        producer.start();
        // From here the producer has drained item 1 and sits inside postEvent, so item 2 enters
        // the queue after that drain.
        producerDrained.await();
        GuiUpdateQueue.put(adding(ran, 2));
        release.countDown();                    // the event thread's processAll drains 2 while 1 is not yet posted
        producer.join();
        flushEventThread();
        // A second flush also covers any work posted while the first flush was running, because it
        // is queued after that work.
        flushEventThread();
        assertEquals(Arrays.asList(1, 2), ran);
    }
}
