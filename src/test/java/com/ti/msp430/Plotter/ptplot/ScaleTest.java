/*
 * Tests Scale's range, tick and replacement rules. Inverted, overflowing or NaN ranges, and a min
 * above the max, are expected to leave the previous range in place, while a zero-width range is
 * widened. The tick test checks the step, the pixel spacing and the alignment of ticks on a
 * 600x300 plot through assertTicks. The last test checks that replaceBottomScale takes the old
 * scale out of the plot.
 */
package com.ti.msp430.Plotter.ptplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The range a scale shows, where its ticks (and so the grid lines) fall, and a new bottom scale. */
public class ScaleTest {

    @Test
    public void rangeRefusesInvertedOrInfiniteAndWidensOneValue() {
        Scale s = new Scale(false);
        // The valid range that every rejected call below must leave intact.
        s.setRange(-2, 3);
        // an empty plot asks for (MAX_VALUE, -MAX_VALUE), or a span that overflows
        s.setRange(Double.MAX_VALUE, -Double.MAX_VALUE);
        s.setRange(-Double.MAX_VALUE, Double.MAX_VALUE);
        s.setRange(Double.NaN, 1);
        // 4 would lie above the max of 3, so this call is also expected to be ignored.
        s.setMin(4);
        assertEquals(-2, s.getMin(), 0);
        assertEquals(3, s.getMax(), 0);
        s.setRange(0, 0);           // all-zero data
        // A zero-width range at 0 is widened by 1 on each side.
        assertEquals(-1, s.getMin(), 0);
        assertEquals(1, s.getMax(), 0);
        s.setRange(-5, -5);         // a single negative point
        // At -5 the range widens by 0.5 each side, not by the 1 used at zero.
        assertEquals(-5.5, s.getMin(), 1e-12);
        assertEquals(-4.5, s.getMax(), 1e-12);
    }

    @Test
    public void ticksAreRoundStepsWithinTheRangeAndRoomyOnTheGraphArea() {
        Plot p = new Plot();
        p.graphArea.setSize(600, 300);
        p.setXRange(-3.7, 96.2);
        p.setYRange(-0.0031, 0.0011);
        // The scale is pixels per unit: 600 pixels over 96.2 - (-3.7) = 99.9 units, about 6.006.
        assertEquals(600 / 99.9, p.getBottomScale().getScale(), 1e-9);

        // A step of 10 times 6.006 px gives about 60 px, which meets the minimum, and the first
        // multiple of 10 at or above -3.7 is 0.
        assertTicks(p.getBottomScale(), 10, 60);
        assertEquals(0, p.getBottomScale().getTickPosList().get(0), 0);
        // The span of 0.0042 over 300 px is about 71429 px per unit, so a step of 1e-3 gives about
        // 71 px; the first multiple at or above -0.0031 is -3e-3.
        assertTicks(p.getLeftScale(), 1e-3, 40);
        assertEquals(-3e-3, p.getLeftScale().getTickPosList().get(0), 1e-15);
    }

    @Test
    public void aNewBottomScaleTakesTheOldOnesPlace() {
        Plot p = new Plot();
        Scale old = p.getBottomScale();
        Scale time = new Scale(false);
        p.replaceBottomScale(time);
        assertNull(old.getParent());
        assertEquals(2, p.scaleAndGraph.getComponentCount());  // the graph area and the new scale
    }

    /**
     * Checks the step within a relative 1e-9 and that one step spans at least space pixels. It
     * also checks that the first tick lies within one step above min, the last within one step
     * below max, and that the ticks are evenly spaced.
     */
    private static void assertTicks(Scale s, double step, int space) {
        assertEquals(step, s.getTickStep(), step * 1e-9);
        assertTrue(s.getTickStep() * s.getScale() >= space);
        List<Double> ticks = s.getTickPosList();
        assertTrue(ticks.get(0) >= s.getMin() && ticks.get(0) < s.getMin() + step);
        double last = ticks.get(ticks.size() - 1);
        assertTrue(last <= s.getMax() && last > s.getMax() - step);
        for (int i = 1; i < ticks.size(); i++)
            assertEquals(step, ticks.get(i) - ticks.get(i - 1), step * 1e-9);
    }
}
