/*
 * Table model whose cells also carry a span and a background colour, kept in a CellAttribute sized
 * once from the constructor's row and column counts. The renderer reads the colours through
 * getCellAttribute. Spans are stored as int pairs: the visible top-left cell of a block holds the
 * block's size, and each hidden cell holds negative offsets back to it. combine and split rewrite
 * these pairs for a whole block at a time.
 */
package com.ti.msp430.Table.table;

import java.awt.Color;
import javax.swing.table.DefaultTableModel;

/** Table model that also keeps, for each cell, its span and background colour. */
public class AttributiveCellTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;
    protected CellAttribute cellAtt;

    public AttributiveCellTableModel(int numRows, int numColumns) {
        super(numRows, numColumns);
        // The attribute grid is sized only here; indexes past these counts throw
        // ArrayIndexOutOfBoundsException in every accessor.
        cellAtt = new CellAttribute(numRows, numColumns);
    }

    /**
     * getCellAttribute
     * returns the cells' spans and colours (a CellSpan and a ColoredCell)
     */
    public CellAttribute getCellAttribute() {
        return cellAtt;
    }

    /** Spans and colours of the cells of a table of fixed size. */
    public static class CellAttribute implements CellSpan, ColoredCell, java.io.Serializable {

        private static final long serialVersionUID = 1L;
        private final int[][][] span;
        private final Color[][] background;

        public CellAttribute(int numRows, int numColumns) {
            span = new int[numRows][numColumns][];
            background = new Color[numRows][numColumns];
            for (int r = 0; r < numRows; r++) {
                for (int c = 0; c < numColumns; c++) {
                    // Every cell starts as its own visible 1x1 block.
                    span[r][c] = new int[] {1, 1};
                }
            }
        }

        public int[] getSpan(int row, int column) {
            return span[row][column];
        }

        public boolean isVisible(int row, int column) {
            return span[row][column][0] > 0 && span[row][column][1] > 0;
        }

        public void combine(int[] rows, int[] columns) {
            // Both arrays must list consecutive ascending indices, because the marking loops below
            // write to row0 + r and col0 + c rather than to the listed values.
            int row0 = rows[0];
            int col0 = columns[0];
            for (int r : rows) {
                for (int c : columns) {
                    if (span[r][c][0] != 1 || span[r][c][1] != 1) {
                        return;
                    }
                }
            }
            for (int r = 0; r < rows.length; r++) {
                for (int c = 0; c < columns.length; c++) {
                    // Example: combining rows {2,3} with columns {4,5} stores {0,0}, {0,-1},
                    // {-1,0} and {-1,-1} in the four cells.
                    span[row0 + r][col0 + c] = new int[] {-r, -c};
                }
            }
            // Written last because the loop stored {0,0} at the top-left cell, which isVisible
            // would treat as hidden.
            span[row0][col0] = new int[] {rows.length, columns.length};
        }

        public void split(int row, int column) {
            int[] offset = span[row][column];
            if (!isVisible(row, column)) {
                // The negative offsets lead to the block's top-left cell; for example, {-1,-1} at
                // (3,5) leads to (2,4).
                row += offset[0];
                column += offset[1];
            }
            int[] size = span[row][column];
            for (int r = 0; r < size[0]; r++) {
                for (int c = 0; c < size[1]; c++) {
                    // Resets every cell of the block to 1x1; on an uncombined cell this rewrites
                    // only that cell.
                    span[row + r][column + c] = new int[] {1, 1};
                }
            }
        }

        public Color getBackground(int row, int column) {
            return background[row][column];
        }

        public void setBackground(Color color, int[] rows, int[] columns) {
            for (int r : rows) {
                for (int c : columns) {
                    // A null colour makes the renderer fall back to the table's background for
                    // these cells.
                    background[r][c] = color;
                }
            }
        }
    }
}
