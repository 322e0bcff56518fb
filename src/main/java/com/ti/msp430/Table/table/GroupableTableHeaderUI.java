/*
 * Paints a GroupableTableHeader one column at a time from the left edge. For each column it stacks
 * the titles of the groups that hold it, outermost on top, and then puts the column's own title in
 * the remaining header height. A group's title is painted once, at the first of its columns
 * reached, with the group's full width. getPreferredSize sizes the header to the tallest such
 * stack.
 */
package com.ti.msp430.Table.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Paints a GroupableTableHeader: each group's title spans its columns, above their titles. */
public class GroupableTableHeaderUI extends BasicTableHeaderUI {

    @Override
    public void paint(Graphics g, JComponent c) {
        GroupableTableHeader gh = (GroupableTableHeader) header;
        TableColumnModel cm = header.getColumnModel();
        Set<ColumnGroup> painted = new HashSet<ColumnGroup>();
        int x = 0;
        for (int col = 0; col < cm.getColumnCount(); col++) {
            TableColumn column = cm.getColumn(col);
            Rectangle cell = new Rectangle(x, 0, column.getWidth(), header.getHeight());
            for (ColumnGroup group : gh.getColumnGroups(column)) {
                int height = group.getHeight(header);
                // The set stops a group from being painted twice. Its height is still skipped for
                // every column it covers, so that the column titles line up beneath it.
                if (painted.add(group)) {
                    paintCell(g, new Rectangle(x, cell.y, group.getWidth(), height),
                            header.getDefaultRenderer(), group.getHeaderValue(), col);
                }
                cell.y += height;
                cell.height -= height;
            }
            // The column title fills whatever height is left below its groups.
            paintCell(g, cell, renderer(column), column.getHeaderValue(), col);
            x += column.getWidth();
        }
    }

    private TableCellRenderer renderer(TableColumn column) {
        TableCellRenderer r = column.getHeaderRenderer();
        // Columns without their own header renderer fall back to the header's default renderer.
        return (r != null) ? r : header.getDefaultRenderer();
    }

    private void paintCell(Graphics g, Rectangle r, TableCellRenderer renderer, Object value, int col) {
        Component comp = renderer.getTableCellRendererComponent(header.getTable(), value, false, false, -1, col);
        // rendererPane, installed by BasicTableHeaderUI, paints the component into r without
        // adding it to the header.
        rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
        g.setColor(header.getTable().getGridColor());
        // The outline is drawn in the table's grid colour, just inside r, hence the width and
        // height minus one.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    /** the tallest stack of group titles and column title */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        GroupableTableHeader gh = (GroupableTableHeader) header;
        TableColumnModel cm = header.getColumnModel();
        int height = 0;
        for (int col = 0; col < cm.getColumnCount(); col++) {
            TableColumn column = cm.getColumn(col);
            // The column title's height plus the title height of each enclosing group; for
            // example, a 16-pixel title under two 16-pixel groups needs 48.
            int h = renderer(column).getTableCellRendererComponent(header.getTable(),
                    column.getHeaderValue(), false, false, -1, col).getPreferredSize().height;
            for (ColumnGroup group : gh.getColumnGroups(column)) {
                h += group.getHeight(header);
            }
            height = Math.max(height, h);
        }
        // The width stays as BasicTableHeaderUI computes it; only the height reflects the stacked
        // titles.
        return new Dimension(super.getPreferredSize(c).width, height);
    }
}
