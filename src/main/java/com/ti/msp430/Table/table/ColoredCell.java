package com.ti.msp430.Table.table;

import java.awt.Color;

/** Background colours of single table cells. */
public interface ColoredCell {

    /** the cell's own background, or null for the table's */
    Color getBackground(int row, int column);

    void setBackground(Color color, int[] rows, int[] columns);
}
