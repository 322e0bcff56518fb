/*
 * Works on the live display settings held by DesignCenter, not on a copy. The constructor first
 * snapshots the four current values, then builds the colour buttons, the grid radio group, the
 * checkbox and the OK/Cancel row, and every control sends its events to the one actionPerformed.
 * Each control writes its new value straight to the matching DesignCenter setter, so the design
 * changes while the dialog is open, and Cancel writes the snapshot back. The dialog is modal and
 * the constructor ends by showing it, so creating it blocks the caller until OK or Cancel disposes
 * it.
 */
package com.ti.msp430.DesignCenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** This class is a modal dialog for the display settings of the design:
 *  background colour, grid style and colour, and whether connections are
 *  shown. The settings are applied as soon as they change and restored if
 *  the dialog is cancelled.
 */
public class SettingsDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private JButton backgroundButton, gridColorButton;

    private JRadioButton noneRadio, dotsRadio, linesRadio;

    private JCheckBox showConnectionsBox;

    private JButton okButton, cancelButton;

    /**
     * Values read when the dialog opens; Cancel restores these, not whatever the controls last
     * showed.
     */
    private Color origBackground, origGridColor;

    private int origGridStyle;

    private boolean origShowConnections;

    public SettingsDialog() {
	super(DesignCenter.getFrame(), "Display", true);
	getContentPane().setLayout(new BorderLayout());
	// The snapshot must be taken before any control exists, since every later action changes these
	// values at once.
	origBackground = DesignCenter.getBackgroundColor();
	origGridColor = DesignCenter.getGridColor();
	origGridStyle = DesignCenter.getGridLineStyle();
	origShowConnections = DesignCenter.isShowConnections();

	// Create the colour buttons
	JPanel colorPanel = new JPanel(new GridLayout(2, 1, 5, 5));
	colorPanel.setBorder(BorderFactory.createTitledBorder("Colors:"));
	backgroundButton = new JButton("Background...");
	backgroundButton.addActionListener(this);
	colorPanel.add(backgroundButton);
	gridColorButton = new JButton("Grid...");
	gridColorButton.addActionListener(this);
	colorPanel.add(gridColorButton);

	// Create the grid style button group
	noneRadio = new JRadioButton("None");
	dotsRadio = new JRadioButton("Dots");
	linesRadio = new JRadioButton("Lines");
	ButtonGroup gridGroup = new ButtonGroup();
	JPanel gridPanel = new JPanel(new GridLayout(3, 1));
	gridPanel.setBorder(BorderFactory.createTitledBorder("Grid:"));
	// The ButtonGroup keeps at most one style selected, and all three radios share the dialog as
	// their listener.
	for (JRadioButton radio : new JRadioButton[] {noneRadio, dotsRadio, linesRadio}) {
	    gridGroup.add(radio);
	    gridPanel.add(radio);
	    radio.addActionListener(this);
	}
	// Only the radio whose constant equals the current style is selected, and a style matching
	// none of the three leaves all of them clear; setSelected fires no action event, so this does
	// not call setGridLineStyle.
	noneRadio.setSelected(origGridStyle == DesignCenter.NONE);
	dotsRadio.setSelected(origGridStyle == DesignCenter.DOTS);
	linesRadio.setSelected(origGridStyle == DesignCenter.LINES);

	showConnectionsBox = new JCheckBox("Show connections", origShowConnections);
	showConnectionsBox.addActionListener(this);

	JPanel settingsPanel = new JPanel(new BorderLayout(5, 5));
	settingsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	settingsPanel.add(colorPanel, BorderLayout.WEST);
	settingsPanel.add(gridPanel, BorderLayout.CENTER);
	settingsPanel.add(showConnectionsBox, BorderLayout.SOUTH);

	// Create dialog buttons
	JPanel buttonPanel = new JPanel();
	buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	buttonPanel.setLayout(new FlowLayout());
	okButton = new JButton("OK");
	okButton.setPreferredSize(new Dimension(80, 24));
	okButton.addActionListener(this);
	buttonPanel.add(okButton);
	cancelButton = new JButton("Cancel");
	cancelButton.setPreferredSize(new Dimension(80, 24));
	cancelButton.addActionListener(this);
	buttonPanel.add(cancelButton);

	getContentPane().add(settingsPanel, BorderLayout.CENTER);
	getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	// Pressing Enter in the dialog acts as OK, which keeps the changes already applied.
	getRootPane().setDefaultButton(okButton);
	setResizable(false);
	pack();

	// Center the dialog
	Rectangle frameBounds = DesignCenter.getFrame().getBounds();
	// pack has already set the size, so the centring works: a frame at x 100 and 800 wide, with a
	// dialog 300 wide, gives x = 100 + (800 - 300) / 2 = 350.
	Dimension boxSize = getSize();
	setLocation(
		frameBounds.x + (frameBounds.width - boxSize.width) / 2,
		frameBounds.y + (frameBounds.height - boxSize.height) / 2);
	// The dialog is modal, so this call returns only after dispose.
	setVisible(true);
    }

    /** Apply each change at once; restore the old settings on Cancel. */
    public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	if (source == backgroundButton) {
	    // The chooser starts from the current colour and returns null when closed without a
	    // choice, in which case the colour is left as it is.
	    Color c = JColorChooser.showDialog(this, "Background",
		    DesignCenter.getBackgroundColor());
	    if (c != null)
		DesignCenter.setBackgroundColor(c);
	} else if (source == gridColorButton) {
	    Color c = JColorChooser.showDialog(this, "Grid",
		    DesignCenter.getGridColor());
	    if (c != null)
		DesignCenter.setGridColor(c);
	} else if (source == noneRadio) {
	    DesignCenter.setGridLineStyle(DesignCenter.NONE);
	} else if (source == dotsRadio) {
	    DesignCenter.setGridLineStyle(DesignCenter.DOTS);
	} else if (source == linesRadio) {
	    DesignCenter.setGridLineStyle(DesignCenter.LINES);
	} else if (source == showConnectionsBox) {
	    DesignCenter.setShowConnections(showConnectionsBox.isSelected());
	} else if (source == okButton) {
	    dispose();
	} else if (source == cancelButton) {
	    // All four settings are written back, including any that were never changed.
	    DesignCenter.setBackgroundColor(origBackground);
	    DesignCenter.setGridColor(origGridColor);
	    DesignCenter.setGridLineStyle(origGridStyle);
	    DesignCenter.setShowConnections(origShowConnections);
	    dispose();
	}
    }
}
