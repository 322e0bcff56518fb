/*
 * Places children row by row, left to right, in cells that all share one size: the largest
 * preferred width and the largest preferred height among the children. Each child keeps its
 * preferred size and is centred in its cell, and the whole grid is centred in the container's area
 * inside the insets. The column count is either fixed or derived from a fixed row count. The
 * components are read from the parent on every call, which is why the add and remove hooks are
 * empty.
 */
package com.ti.msp430.DesignCenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Grid layout with a fixed number of columns (as many rows as needed). Every
 * cell is as large as the largest child's preferred size; children keep their
 * preferred size, centred in their cell, and the grid is centred in the container.
 */
public class CenteredColumnGridLayout implements LayoutManager {

    private final int rows;
    private final int cols;
    private final int hgap;
    private final int vgap;

    public CenteredColumnGridLayout(int cols, int hgap, int vgap) {
        // A row count of zero lets the number of rows follow the number of children.
        this(0, cols, hgap, vgap);
    }

    /** rows or cols is 0 for "as many as needed". */
    protected CenteredColumnGridLayout(int rows, int cols, int hgap, int vgap) {
        this.rows = rows;
        this.cols = cols;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    private int columnCount(int n) {
        // With cols 0, as in the row-fixed subclass, this is the rounded-up value of n / rows. For
        // example, rows 3 with 7 children gives (7 + 2) / 3 = 3 columns.
        return (cols > 0) ? cols : (n + rows - 1) / rows;
    }

    private Dimension cellSize(Container parent) {
        Dimension cell = new Dimension(0, 0);
        for (Component c : parent.getComponents()) {
            Dimension d = c.getPreferredSize();
            cell.width = Math.max(cell.width, d.width);
            cell.height = Math.max(cell.height, d.height);
        }
        return cell;
    }

    /** size of the grid without the insets */
    private Dimension gridSize(Container parent) {
        int n = parent.getComponentCount();
        if (n == 0) {
            return new Dimension(0, 0);
        }
        int c = columnCount(n);
        // Rounded-up row count: 7 children in 3 columns give 3 rows, and the last row is partly
        // empty.
        int r = (n + c - 1) / c;
        Dimension cell = cellSize(parent);
        // Gaps fall only between cells. Three 40-pixel columns with hgap 10 give 3*40 + 2*10 =
        // 140.
        return new Dimension(c * cell.width + (c - 1) * hgap, r * cell.height + (r - 1) * vgap);
    }

    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            Dimension d = gridSize(parent);
            return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        // The minimum equals the preferred size, so the layout never asks for less room than the
        // full grid.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int n = parent.getComponentCount();
            if (n == 0) {
                return;
            }
            Insets in = parent.getInsets();
            Dimension grid = gridSize(parent);
            Dimension cell = cellSize(parent);
            int c = columnCount(n);
            // A container narrower than the grid gives a negative offset, and the grid overflows
            // equally on both sides. For example, an inner width of 100 with a grid of 140 starts
            // at in.left - 20.
            int x0 = in.left + (parent.getWidth() - in.left - in.right - grid.width) / 2;
            int y0 = in.top + (parent.getHeight() - in.top - in.bottom - grid.height) / 2;
            for (int i = 0; i < n; i++) {
                Component comp = parent.getComponent(i);
                Dimension d = comp.getPreferredSize();
                // i % c picks the column and i / c the row. A 30-pixel-wide child in a 40-pixel
                // cell is shifted right by 5.
                int x = x0 + (i % c) * (cell.width + hgap) + (cell.width - d.width) / 2;
                int y = y0 + (i / c) * (cell.height + vgap) + (cell.height - d.height) / 2;
                comp.setBounds(x, y, d.width, d.height);
            }
        }
    }
}
