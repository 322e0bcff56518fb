/*
 * Tests PlotWrapper and GenericPlotter as the program drives them. Live points added from the test
 * thread must show up in the scales after a refresh. Each legend checkbox toggles a signal, and
 * the Y range and the title follow which signals stay shown. Ranges are set under a decimal-comma
 * default locale and must read back exactly. The last test checks that clone gives a distinct
 * plotter with the same name.
 */
package com.ti.msp430.Plotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** A PlotWrapper following live data, a GenericPlotter's legend showing, hiding and clearing traces, its ranges, and its copy. */
public class PlotterJobsTest {

    @Test
    public void liveAddsRefitTheScalesAtTheNextRefresh() throws Exception {
        PlotWrapper w = new PlotWrapper(20L);
        w.graphArea.setSize(400, 200);
        // Five points with x from 10 to 14 and y = -i*i, from 0 down to -16, which gives the
        // bounds asserted below.
        for (int i = 0; i <= 4; i++)
            w.addPoint(0, new PlotPoint(10 + i, -i * i, true));
        // The sleep lets the wrapper's refresh happen, and the empty invokeAndWait then waits out
        // any refresh already queued on the event thread.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertTrue(w.getXMin() <= 10 && w.getXMax() >= 14);
        // The check yMax < 10 expects the Y scale to be fitted to the data, not merely wide enough
        // to contain it.
        assertTrue(w.getYMin() <= -16 && w.getYMax() >= 0 && w.getYMax() < 10);
    }

    @Test
    public void legendCheckBoxesHideAndShowTraces() {
        GenericPlotter gp = new GenericPlotter("legendtest");
        gp.init(true, false, false);
        gp.addPoint("a", 0, 1, true, false, false, null);
        gp.addPoint("a", 1, 2, true, false, false, null);
        gp.addPoint("b", 0, 100, true, false, false, null);
        PlotWrapper w = gp.getPlotter();
        // With both traces shown, the top of Y is b's value of 100.
        assertEquals(100, w.getYTop(), 0);

        gp.getLegend().getCheckbox("b").doClick();
        assertTrue(gp.isSignalDisabled("b"));
        // With b hidden only a's values 1 and 2 remain, so the top drops to 2.
        assertEquals(2, w.getYTop(), 0);
        gp.getLegend().getCheckbox("a").doClick();
        assertEquals("NO LEGEND SIGNALS SELECTED!", w.getTitle());

        gp.getLegend().getCheckbox("b").doClick();
        assertEquals(100, w.getYTop(), 0);
        assertEquals("legendtest", w.getTitle());

        gp.clearTrace("a");          // only that signal leaves the legend
        assertNull(gp.getLegend().getCheckbox("a"));
        assertNotNull(gp.getLegend().getCheckbox("b"));
    }

    @Test
    public void rangesReadBackAsSetInAnyLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);  // decimal comma
        try {
            GenericPlotter gp = new GenericPlotter("rangetest");
            gp.init(true, false, false);
            // Fractions and an exponent are compared with delta 0, so any rounding or misreading
            // of the decimal separator fails the test.
            gp.setYRange(-2.5, 4e-7);
            gp.setXRange(0.5, 12.25);
            assertEquals(-2.5, gp.getYMin(), 0);
            assertEquals(4e-7, gp.getYMax(), 0);
            assertEquals(12.25, gp.getXMax(), 0);
        } finally {
            // Restoring the default in finally stops the German locale from leaking into later
            // tests in the same JVM.
            Locale.setDefault(before);
        }
    }

    @Test
    public void cloneCopiesThePlotter() {
        GenericPlotter gp = new GenericPlotter("clonetest");
        // clone returns Object, hence the cast.
        GenericPlotter copy = (GenericPlotter) gp.clone();
        assertNotSame(gp, copy);
        assertEquals("clonetest", copy.getplotName());
    }
}
