package com.ti.msp430.Plotter;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A signal of a GenericPlotter: its name, data set and colour, and its entry
 * in the legend, a check box that shows or hides the trace, or a plain label.
 */
public class PlotSignal implements ItemListener {

    private final String name;

    /** Data set of the signal in the plot */
    final int index;

    /**
     * Legend entry: a JCheckBox, ticked while the trace is shown, or a JLabel
     * for a signal without one
     */
    final JComponent entry;

    /** True until the first point of a new curve is added */
    private boolean newCurve = true;

    private Vector listeners = new Vector();

    PlotSignal(int index, String name, Color color, boolean withCheckbox) {
        this.index = index;
        this.name = name;
        if (withCheckbox) {
            JCheckBox box = new JCheckBox(name, true);
            box.addItemListener(this);
            entry = box;
        } else {
            entry = new JLabel(name);
        }
        entry.setForeground(color);
    }

    public String getName() {
        return name;
    }

    /**
     * @return true if the next point starts a new curve, not joined to the
     *         previous point
     */
    public boolean newCurve() {
        return newCurve;
    }

    public void newCurve(boolean newCurve) {
        this.newCurve = newCurve;
    }

    public void addDisplayEventListener(DisplayEventListener l) {
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeDisplayEventListener(DisplayEventListener l) {
        listeners.removeElement(l);
    }

    /**
     * Tell the listeners that the check box was ticked or unticked.
     */
    public void itemStateChanged(ItemEvent e) {
        DisplayEvent ev = new DisplayEvent(entry);
        Vector l = (Vector) listeners.clone();
        for (int i = 0; i < l.size(); i++)
            ((DisplayEventListener) l.elementAt(i)).displayEvent(ev);
    }
}
