/*
 * Builds a modal dialog that loads the plotter's grid flags, Y range mode and Y limits into check
 * boxes, radio buttons and numeric fields, then centers itself and shows itself from the
 * constructor. Because the dialog is modal, the constructor does not return until the dialog is
 * closed. Changing a control only toggles whether the min/max fields can be edited. Nothing
 * reaches the plotter until Apply or Close, and each of them queues a Runnable on GuiUpdateQueue
 * that copies the control state into the plotter and repaints it.
 */
package com.ti.msp430.Plotter;

import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.Gui.GuiUpdateEvent;
import com.ti.msp430.Gui.GuiUpdateQueue;
import com.ti.msp430.Gui.NumericField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

///<summary>
///Popup window for customizing different plot details
///</summary>
public class PlotCustomizerDialog extends JDialog implements ActionListener, ItemListener {
    private static final long serialVersionUID=1L;

    /**
     * Plotter whose settings are read in the constructor and written back only inside the queued
     * Runnable from invokeApply.
     */
    private GenericPlotter	plotter;

    private JCheckBox horizGridCheck;
    private JCheckBox vertGridCheck;
    private JRadioButton autoRangeRadio;
    private JRadioButton manualRangeRadio;

    private NumericField yMin;
    private NumericField yMax;

    private JButton applyButton;
    private JButton closeButton;

    public PlotCustomizerDialog(GenericPlotter p) {
        super(DesignCenter.getFrame(),"Plot Display Options",true);
        plotter = p;
        this.getContentPane().setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

        JPanel gridPanel = new JPanel();
        gridPanel.setLayout(new BorderLayout());
        gridPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Grid Display"),
                BorderFactory.createEmptyBorder(5,5,5,5)),gridPanel.getBorder()));

        horizGridCheck = new JCheckBox("Horizontal Grid");
        horizGridCheck.setToolTipText("Display horizontal grid lines");
        horizGridCheck.setSelected(plotter.getHorizontalGrid());
        horizGridCheck.addItemListener(this);

        vertGridCheck  = new JCheckBox("Vertical Grid");
        vertGridCheck.setToolTipText("Display vertical grid lines");
        vertGridCheck.setSelected(plotter.getVerticalGrid());
        vertGridCheck.addItemListener(this);

        gridPanel.add(horizGridCheck,BorderLayout.NORTH);
        gridPanel.add(vertGridCheck,BorderLayout.CENTER);
        panel.add(gridPanel);

        JPanel yRangePanel = new JPanel();
        yRangePanel.setLayout(new BorderLayout());
        yRangePanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Y Axis Range Control"),
                BorderFactory.createEmptyBorder(5,5,5,5)),yRangePanel.getBorder()));

        ButtonGroup autoGroup = new ButtonGroup();
        autoRangeRadio = new JRadioButton("Auto Range");
        autoRangeRadio.setToolTipText("Y axis will automatically change range with data");
        // A true getYRangeType() means auto range, because invokeApply passes true for auto. The
        // manual button gets the opposite value, so exactly one button of the group starts
        // selected.
        autoRangeRadio.setSelected(plotter.getYRangeType());
        autoRangeRadio.addItemListener(this);
        autoGroup.add(autoRangeRadio);

        manualRangeRadio = new JRadioButton("Manual Range");
        manualRangeRadio.setToolTipText("Contstrain Y axis to the specific minimum and maximum values");
        manualRangeRadio.setSelected(plotter.getYRangeType()?false:true);
        manualRangeRadio.addItemListener(this);
        autoGroup.add(manualRangeRadio);

        JPanel yMinMaxPanel = new JPanel();
        JPanel yMinPanel = new JPanel();
        yMinPanel.setLayout(new BoxLayout(yMinPanel,BoxLayout.X_AXIS));
        yMinPanel.add(new JLabel("Minimum Y Value"));
        // The second argument, 6, is passed to NumericField along with the plotter's current
        // limit, so the field starts from the existing minimum.
        yMin = new NumericField(plotter.getYMin(),6);
        yMinPanel.add(yMin);
        yMinMaxPanel.add(yMinPanel,BorderLayout.NORTH);
        JPanel yMaxPanel = new JPanel();
        yMaxPanel.setLayout(new BoxLayout(yMaxPanel,BoxLayout.X_AXIS));
        yMaxPanel.add(new JLabel("Maximum Y Value"));
        yMax = new NumericField(plotter.getYMax(),6);
        yMaxPanel.add(yMax);
        yMinMaxPanel.add(yMaxPanel,BorderLayout.CENTER);
        // The limit fields are editable only in manual mode, which matches the rule
        // itemStateChanged keeps after later clicks.
        yMin.setEnabled(manualRangeRadio.isSelected());
        yMax.setEnabled(manualRangeRadio.isSelected());

        yRangePanel.add(autoRangeRadio,BorderLayout.NORTH);
        yRangePanel.add(manualRangeRadio,BorderLayout.CENTER);
        yRangePanel.add(yMinMaxPanel,BorderLayout.SOUTH);

        panel.add(yRangePanel);

        JPanel actionPanel = new JPanel();
        actionPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        actionPanel.setLayout(new FlowLayout());

        applyButton = new JButton("Apply");
        applyButton.setPreferredSize(new Dimension(80,24));
        applyButton.addActionListener(this);
        actionPanel.add(applyButton);

        closeButton = new JButton("Close");
        closeButton.setPreferredSize(new Dimension(80,24));
        closeButton.addActionListener(this);
        actionPanel.add(closeButton);

        this.getContentPane().add(panel,BorderLayout.CENTER);
        this.getContentPane().add(actionPanel,BorderLayout.SOUTH);
        // Close is the default button, so pressing Enter applies the settings and then disposes
        // the dialog.
        this.getRootPane().setDefaultButton(closeButton);

        this.setResizable(false);
        this.pack();

        // The dialog centers on the main frame, or on the plotter's own frame when the main frame
        // is null. For example, a frame at x=100 with width 800 and a dialog 200 wide gives x =
        // 100 + (800-200)/2 = 400.
        Rectangle frameRect = (DesignCenter.getFrame() != null ? DesignCenter.getFrame() : plotter.getFrame()).getBounds();
        Dimension dialog = this.getSize();
        this.setLocation(frameRect.x+(frameRect.width-dialog.width)/2,frameRect.y+(frameRect.height-dialog.height)/2);
        this.setVisible(true);
    }

    /**
     * The widget values are read when the queued Runnable runs, not when it is queued, so a later
     * Apply sees whatever the controls hold at that moment. The X range type is passed back
     * unchanged, so only the Y mode changes.
     */
    protected void invokeApply() {
        GuiUpdateQueue.put(new GuiUpdateEvent(new Runnable() {
            public synchronized void run() {
                plotter.setVerticalGrid(vertGridCheck.isSelected());
                plotter.setHorizontalGrid(horizGridCheck.isSelected());
                if (autoRangeRadio.isSelected()) {
                    plotter.setRangeType(plotter.getXRangeType(),true);
                    // Auto mode resets the lower Y bound to 0.0 and keeps the plotter's current
                    // upper bound. A current maximum of 500 gives the range 0..500, and the typed
                    // field values are ignored.
                    plotter.setYRange(0.0,plotter.getYMax());
                }
                if (manualRangeRadio.isSelected()) {
                    plotter.setRangeType(plotter.getXRangeType(),false);
                    // Manual mode takes both bounds from the numeric fields as typed.
                    plotter.setYRange(yMin.getValue(),yMax.getValue());
                }
                plotter.repaint();
            }
        }));
    }
    /**
     * Close applies before it disposes, so closing never throws away edits. Sources are matched by
     * identity, and each event triggers at most one apply.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource()==closeButton) {
            invokeApply();
            dispose();
        }
        if (e.getSource()==applyButton) {
            invokeApply();
        }
    }

    /**
     * Runs for every check box and radio change. Enabled state depends only on the radio
     * selection, so grid check box changes leave the fields as they were, and the button group
     * keeps the two branches from both applying.
     */
    public void itemStateChanged(ItemEvent e) {
        if (autoRangeRadio.isSelected()) {
            this.yMin.setEnabled(false);
            this.yMax.setEnabled(false);
        }
        if (manualRangeRadio.isSelected()) {
            this.yMin.setEnabled(true);
            this.yMax.setEnabled(true);
        }
    }
}
