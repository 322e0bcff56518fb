package com.ti.msp430.Table.table;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** A titled group of table columns (or of other groups) in a GroupableTableHeader. */
public class ColumnGroup {

    private final String text;
    private final List<Object> members = new ArrayList<Object>();

    public ColumnGroup(String text) {
        this.text = text;
    }

    /**
     * add
     * adds a TableColumn or a ColumnGroup to this group
     */
    public void add(Object member) {
        members.add(member);
    }

    public String getHeaderValue() {
        return text;
    }

    /**
     * getGroupPath
     * if column is in this group, adds this group and the groups inside it
     * that hold the column (outermost first) to path and returns true
     */
    boolean getGroupPath(TableColumn column, List<ColumnGroup> path) {
        path.add(this);
        for (Object member : members) {
            if (member == column
                    || (member instanceof ColumnGroup && ((ColumnGroup) member).getGroupPath(column, path))) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /** width of all the group's columns */
    int getWidth() {
        int width = 0;
        for (Object member : members) {
            width += (member instanceof TableColumn) ? ((TableColumn) member).getWidth()
                    : ((ColumnGroup) member).getWidth();
        }
        return width;
    }

    /** height of the group's own title cell */
    int getHeight(JTableHeader header) {
        TableCellRenderer renderer = header.getDefaultRenderer();
        return renderer.getTableCellRendererComponent(header.getTable(), text, false, false, -1, 0)
                .getPreferredSize().height;
    }
}
