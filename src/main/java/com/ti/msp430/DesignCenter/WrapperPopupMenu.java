/*
 * Builds a fresh right-click menu for one wrapper, and every item only forwards to the wrapper's
 * customizer or to the bean box's cut, copy and delete. Which items appear is fixed when the menu
 * is built, so the menu reflects the enabled state at that moment.
 */
package com.ti.msp430.DesignCenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Right-click menu of a bean on the design canvas.
 */
public class WrapperPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    /**
     * @param bb the bean box holding the bean, which is selected
     * @param wrapper the wrapper of the bean
     */
    public WrapperPopupMenu(final BeanBox bb, final DcBeanWrapper wrapper) {
        JMenuItem item = new JMenuItem("Properties...");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wrapper.customize();
            }
        });
        add(item);
        addSeparator();
        // When DesignCenter reports Cut or Copy unavailable, that item is left out entirely rather
        // than shown disabled; Properties and Delete are always present.
        if (DesignCenter.isCutEnabled()) {
            item = new JMenuItem("Cut");
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    bb.cut();
                }
            });
            add(item);
        }
        if (DesignCenter.isCopyEnabled()) {
            item = new JMenuItem("Copy");
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    bb.copy();
                }
            });
            add(item);
        }
        item = new JMenuItem("Delete");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Delete acts on the bean box's current selection, which can be more than this one
                // wrapper.
                bb.deleteSelection();
            }
        });
        add(item);
    }
}
