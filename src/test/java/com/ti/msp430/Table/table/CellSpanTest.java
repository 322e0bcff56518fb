/*
 * Tests the cell spans of an AttributiveCellTableModel. Combining a 2x2 block gives its top-left
 * cell a span of {2,2} and hides the other cells with {-1,-1}. An overlapping combine is refused,
 * and splitting any cell of the block returns every cell to a visible 1x1.
 */
package com.ti.msp430.Table.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CellSpanTest {

    @Test
    public void combinesAndSplitsCells() {
        CellSpan span = new AttributiveCellTableModel(4, 3).getCellAttribute();
        span.combine(new int[] {1, 2}, new int[] {0, 1});
        assertArrayEquals(new int[] {2, 2}, span.getSpan(1, 0));
        assertFalse(span.isVisible(2, 1));
        assertArrayEquals(new int[] {-1, -1}, span.getSpan(2, 1));

        // cells already combined are not combined again
        span.combine(new int[] {2, 3}, new int[] {1, 2});
        // The refused combine leaves (3,2), which lies outside the existing block, at 1x1.
        assertArrayEquals(new int[] {1, 1}, span.getSpan(3, 2));
        assertArrayEquals(new int[] {-1, -1}, span.getSpan(2, 1));

        // splitting from a hidden cell splits the whole block
        span.split(2, 1);
        for (int r = 1; r <= 2; r++) {
            for (int c = 0; c <= 1; c++) {
                assertTrue(span.isVisible(r, c));
                assertArrayEquals(new int[] {1, 1}, span.getSpan(r, c));
            }
        }
    }
}
