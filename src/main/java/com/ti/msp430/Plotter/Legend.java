package com.ti.msp430.Plotter;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Legend of a GenericPlotter: one entry per signal, in the colour of its
 * trace, with a check box to show or hide the trace.
 */
public class Legend extends JPanel {

    private static final long serialVersionUID = -1253716590283451062L;

    /** The PlotSignal of each entry */
    private Vector signals = new Vector();

    /** Font of the entries, null for the default one */
    private Font legendFont = null;

    /**
     * @param plotName
     *            name of the plot, given to this panel
     * @param owner
     *            the plotter the legend belongs to; it listens to each
     *            entry through its PlotSignal
     * @param checkBoxDefault
     *            not used: a new entry starts ticked, as its trace starts
     *            shown
     */
    public Legend(String plotName, GenericPlotter owner, boolean checkBoxDefault) {
        setName(plotName);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Add an entry for a signal.
     * 
     * @param index
     *            data set of the signal
     * @param withCheckbox
     *            give the entry a check box that shows or hides the trace
     * @param startPoint
     *            x of the first point of the signal
     */
    public PlotSignal addLegendItem(int index, String name, Color color,
            boolean withCheckbox, double startPoint) {
        PlotSignal sig = new PlotSignal(index, name, color, withCheckbox);
        if (legendFont != null)
            sig.entry.setFont(legendFont);
        signals.addElement(sig);
        add(sig.entry);
        revalidate();
        repaint();
        return sig;
    }

    public int getSignalCount() {
        return signals.size();
    }

    /**
     * @return the signals of the entries; changes to the Vector change the
     *         legend
     */
    public Vector getSignals() {
        return signals;
    }

    /**
     * @return the signal of that data set, or null
     */
    public PlotSignal getSignal(int index) {
        for (int i = 0; i < signals.size(); i++) {
            PlotSignal sig = (PlotSignal) signals.elementAt(i);
            if (sig.index == index)
                return sig;
        }
        return null;
    }

    /**
     * @return the signal of that name, or null
     */
    public PlotSignal getSignal(String name) {
        for (int i = 0; i < signals.size(); i++) {
            PlotSignal sig = (PlotSignal) signals.elementAt(i);
            if (sig.getName().equals(name))
                return sig;
        }
        return null;
    }

    /**
     * @return the data set of the signal, or -1 if there is no such signal
     */
    public int getSignalNumber(String name) {
        PlotSignal sig = getSignal(name);
        return (sig == null) ? -1 : sig.index;
    }

    /**
     * @return the name of the signal of that data set, or null
     */
    public String getLegend(int index) {
        PlotSignal sig = getSignal(index);
        return (sig == null) ? null : sig.getName();
    }

    /**
     * @return the text of the signal's check box, or "" if it has none
     */
    public String getCheckBoxLabel(String name) {
        JCheckBox box = getCheckbox(name);
        return (box == null) ? "" : box.getText();
    }

    /**
     * @return the check box labelled so, or null
     */
    public JCheckBox getCheckbox(String label) {
        PlotSignal sig = getSignal(label);
        if (sig != null && sig.entry instanceof JCheckBox)
            return (JCheckBox) sig.entry;
        return null;
    }

    public void setCheckState(String label, boolean state) {
        JCheckBox box = getCheckbox(label);
        if (box != null)
            box.setSelected(state);
    }

    /**
     * @return true if the signal is ticked (always for one without a check
     *         box), false if it is not or there is no such signal
     */
    public boolean getCheckState(String label) {
        PlotSignal sig = getSignal(label);
        return sig != null && _isOn(sig);
    }

    /**
     * @return true if any signal is ticked
     */
    public boolean getAnySigOn() {
        for (int i = 0; i < signals.size(); i++) {
            if (_isOn((PlotSignal) signals.elementAt(i)))
                return true;
        }
        return false;
    }

    private boolean _isOn(PlotSignal sig) {
        return !(sig.entry instanceof JCheckBox) || ((JCheckBox) sig.entry).isSelected();
    }

    public void removeLegendItem(String name) {
        PlotSignal sig = getSignal(name);
        if (sig != null) {
            signals.removeElement(sig);
            remove(sig.entry);
            revalidate();
            repaint();
        }
    }

    /**
     * Remove all the entries.
     */
    public void removeLegend() {
        signals.removeAllElements();
        removeAll();
        revalidate();
        repaint();
    }

    /**
     * @param font
     *            a font in Font.decode() form, e.g. "helvetica-ITALIC-12"
     */
    public void setLegendFont(String font) {
        legendFont = Font.decode(font);
        for (int i = 0; i < signals.size(); i++)
            ((PlotSignal) signals.elementAt(i)).entry.setFont(legendFont);
        revalidate();
    }

    public void dispose() {
        removeLegend();
    }
}
