package com.ti.msp430.Table.table;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Table header that shows titled column groups above the column titles. */
public class GroupableTableHeader extends JTableHeader {

    private static final long serialVersionUID = 1L;
    private final List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();

    public GroupableTableHeader(TableColumnModel model) {
        super(model);
        // groups are fixed to their columns' places
        setReorderingAllowed(false);
    }

    public void addColumnGroup(ColumnGroup group) {
        columnGroups.add(group);
    }

    /**
     * getColumnGroups
     * returns the groups holding column, outermost first
     */
    public List<ColumnGroup> getColumnGroups(TableColumn column) {
        List<ColumnGroup> path = new ArrayList<ColumnGroup>();
        for (ColumnGroup group : columnGroups) {
            if (group.getGroupPath(column, path)) {
                break;
            }
        }
        return path;
    }
}
