/*
 * Renders a table cell as a label. A selected cell gets the table's selection colours. Otherwise
 * the cell gets the table's foreground and the background colour that the model's CellAttribute
 * keeps for that cell, or the table's own background when no colour is set or the model keeps no
 * attributes.
 */
package com.ti.msp430.Table.table;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** Cell renderer that uses the background colour an AttributiveCellTableModel keeps for a cell. */
public class AttributiveCellRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = 1L;
    private Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    public AttributiveCellRenderer() {
        // Opaque, so the background chosen below is filled in; a non-opaque JLabel paints no
        // background of its own.
        setOpaque(true);
    }

    /** border of the cells that don't have the focus */
    public void setNoFocusBorder(Border border) {
        noFocusBorder = border;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Color background = null;
        TableModel model = table.getModel();
        if (model instanceof AttributiveCellTableModel) {
            // A null colour here means no colour was set for this cell.
            background = ((AttributiveCellTableModel) model).getCellAttribute().getBackground(row, column);
        }
        // Selection takes precedence over the cell's own colour.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground((background != null) ? background : table.getBackground());
        }
        setFont(table.getFont());
        // The look-and-feel focus border marks the focused cell; unfocused cells get
        // noFocusBorder, an empty 1-pixel border unless replaced, so their text keeps an inset.
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
        setText((value == null) ? "" : value.toString());
        // The same label serves every cell, so each property is set on every call; a property left
        // unset would carry over from the previously rendered cell.
        return this;
    }
}
