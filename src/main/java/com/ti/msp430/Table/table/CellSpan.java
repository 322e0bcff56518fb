package com.ti.msp430.Table.table;

/**
 * Cells of a table combined into larger cells. The top-left cell of a combined
 * block is visible and holds the block's size; the others are hidden and point
 * back to it.
 */
public interface CellSpan {

    /**
     * getSpan
     * returns {rows, columns} of the block for a visible cell, or the negative
     * offset {-rows, -columns} to the block's top-left cell for a hidden one
     */
    int[] getSpan(int row, int column);

    boolean isVisible(int row, int column);

    /**
     * combine
     * joins the cells in the given rows and columns into one; does nothing if
     * any of them already belongs to a combined cell
     */
    void combine(int[] rows, int[] columns);

    /**
     * split
     * splits the combined cell that holds (row, column) back into single cells
     */
    void split(int row, int column);
}
