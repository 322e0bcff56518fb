/*
 * Displays a table whose cells can be merged, using the model's CellSpan to mark each cell as
 * either a visible top-left anchor of a block or a hidden member pointing back to it. Geometry and
 * hit testing are redirected to the anchor, so getCellRect covers the whole block. The nested UI
 * paints only anchor cells, over the area getCellRect returns.
 */
package com.ti.msp430.Table.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table whose cells may be combined into larger ones, as kept by the CellSpan
 * of its AttributiveCellTableModel.
 */
public class MultiSpanCellTable extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * The model must be an AttributiveCellTableModel, since every span lookup casts getModel() to
     * it.
     */
    public MultiSpanCellTable(TableModel model) {
        super(model);
        setUI(new MultiSpanCellTableUI());
    }

    private CellSpan cellSpan() {
        return ((AttributiveCellTableModel) getModel()).getCellAttribute();
    }

    /** the top-left cell of the combined cell holding (row, column) */
    private int[] anchor(int row, int column) {
        CellSpan span = cellSpan();
        if (span.isVisible(row, column)) {
            return new int[] {row, column};
        }
        // For a hidden cell the span entry serves as an offset back to the anchor, e.g. cell (3,2)
        // with offset {-1,-1} resolves to (2,1).
        int[] offset = span.getSpan(row, column);
        return new int[] {row + offset[0], column + offset[1]};
    }

    /** the whole area of the combined cell holding (row, column) */
    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        if (row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
            return super.getCellRect(row, column, includeSpacing);
        }
        int[] a = anchor(row, column);
        // At the anchor the same entry is read as row and column counts.
        int[] size = cellSpan().getSpan(a[0], a[1]);
        Rectangle r = super.getCellRect(a[0], a[1], includeSpacing);
        // Uniting the anchor's rectangle with the block's last cell covers the whole block; anchor
        // (2,1) spanning {2,3} joins cells (2,1) and (3,3).
        return r.union(super.getCellRect(a[0] + size[0] - 1, a[1] + size[1] - 1, includeSpacing));
    }

    @Override
    public int rowAtPoint(Point p) {
        int row = super.rowAtPoint(p);
        int column = super.columnAtPoint(p);
        // Negative results mean the point lies outside the table and pass through; a click
        // anywhere in a block reports the anchor's row.
        return (row < 0 || column < 0) ? row : anchor(row, column)[0];
    }

    @Override
    public int columnAtPoint(Point p) {
        int row = super.rowAtPoint(p);
        int column = super.columnAtPoint(p);
        return (row < 0 || column < 0) ? column : anchor(row, column)[1];
    }

    /** Paints each combined cell once, over its whole area. */
    static class MultiSpanCellTableUI extends BasicTableUI {

        @Override
        public void paint(Graphics g, JComponent c) {
            Rectangle clip = g.getClipBounds();
            int rows = table.getRowCount();
            int columns = table.getColumnCount();
            CellSpan span = ((MultiSpanCellTable) table).cellSpan();
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    Rectangle r = table.getCellRect(row, column, true);
                    // Skipping hidden cells paints each block once.
                    if (span.isVisible(row, column) && r.intersects(clip)) {
                        paintCell(g, r, row, column);
                    }
                }
            }
            rendererPane.removeAll();
        }

        private void paintCell(Graphics g, Rectangle r, int row, int column) {
            if (table.getShowHorizontalLines() || table.getShowVerticalLines()) {
                g.setColor(table.getGridColor());
                // Width and height minus one keep the outline inside the block's area.
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            }
            Rectangle cell = table.getCellRect(row, column, false);
            if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
                Component editor = table.getEditorComponent();
                // The editor is a child component, so it is only positioned here, not painted.
                editor.setBounds(cell);
                editor.validate();
            } else {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component comp = table.prepareRenderer(renderer, row, column);
                rendererPane.paintComponent(g, comp, table, cell.x, cell.y, cell.width, cell.height, true);
            }
        }
    }
}
