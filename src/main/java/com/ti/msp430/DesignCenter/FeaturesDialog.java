/*
 * Shows a modal dialog that switches the application's advanced-mode flag. The constructor records
 * the current flag, builds two grouped radio buttons and the OK and Cancel buttons, then shows
 * itself, so it returns only after the dialog closes. Every radio change writes the flag at once,
 * OK just closes, and Cancel writes the recorded flag back first.
 */
package com.ti.msp430.DesignCenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

/** This class is a modal dialog that lets the user choose between the
 *  "basic" and "advanced" execution mode. The mode is applied as soon as a
 *  radio button changes and restored if the dialog is cancelled.
 */
public class FeaturesDialog extends JDialog implements ActionListener,
		ItemListener {

    private static final long serialVersionUID = 1L;

    private JRadioButton modeBasicRadio, modeAdvancedRadio;

    /**
     * Flag value when the dialog was built, used by Cancel to undo changes.
     */
    boolean origMode;

    private JButton okButton, cancelButton;

    public FeaturesDialog() {
	super(DesignCenter.getFrame(), "Features", true);
	getContentPane().setLayout(new BorderLayout());
	origMode = DesignCenter.instance().isShowAdvancedMode();

	// Create the mode button group
	modeBasicRadio = new JRadioButton("Basic");
	modeAdvancedRadio = new JRadioButton("Advanced");
	ButtonGroup modeGroup = new ButtonGroup();
	modeGroup.add(modeBasicRadio);
	modeGroup.add(modeAdvancedRadio);

	// Create mode selection panel
	JPanel modeSelectPanel = new JPanel();
	modeSelectPanel.setLayout(new BorderLayout());
	Border modeBorder = BorderFactory.createTitledBorder("Execution Mode:");
	modeBorder = BorderFactory.createCompoundBorder(modeBorder,
		BorderFactory.createEmptyBorder(5, 5, 5, 5));
	modeBorder = BorderFactory.createCompoundBorder(modeBorder,
		modeSelectPanel.getBorder());
	modeSelectPanel.setBorder(modeBorder);
	modeSelectPanel.add(modeBasicRadio, BorderLayout.NORTH);
	modeSelectPanel.add(modeAdvancedRadio, BorderLayout.CENTER);
	// The basic button is set before its listener exists, and the advanced call below leaves the
	// basic button unchanged, so building the dialog fires no item event.
	modeBasicRadio.setSelected(!origMode);
	modeBasicRadio.addItemListener(this);
	modeAdvancedRadio.setSelected(origMode);
	modeAdvancedRadio.addItemListener(this);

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

	getContentPane().add(modeSelectPanel, BorderLayout.CENTER);
	getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	// Pressing Enter acts as OK and keeps the current selection.
	getRootPane().setDefaultButton(okButton);
	setResizable(false);
	pack();

	// Center the dialog
	Rectangle frameBounds = DesignCenter.getFrame().getBounds();
	Dimension boxSize = getSize();
	// A frame at x=100, width 800, and a dialog 200 wide give x = 100 + (800 - 200) / 2 = 400.
	setLocation(
		frameBounds.x + (frameBounds.width - boxSize.width) / 2,
		frameBounds.y + (frameBounds.height - boxSize.height) / 2);
	// Because the dialog is modal, this call blocks until dispose runs.
	setVisible(true);
    }

    /** Respond to the push button clicks. */
    public void actionPerformed(ActionEvent event) {
	if (event.getSource() instanceof JButton) {
	    JButton buttonClicked = (JButton) event.getSource();
	    if (buttonClicked == okButton) {
		okButtonHandler();
	    }
	    if (buttonClicked == cancelButton) {
		cancelButtonHandler();
	    }
	}
    }

    public void itemStateChanged(ItemEvent e) {
	// Reads the radio buttons rather than the event, so each change pushes the mode that is
	// selected now.
	DesignCenter.instance().setShowAdvancedMode(getShowAdvancedMode());
    }

    private void cancelButtonHandler() {
	// Restores the recorded flag to undo every change made while the dialog was open.
	DesignCenter.instance().setShowAdvancedMode(origMode);
	dispose();
    }

    private void okButtonHandler() {
	// The mode was already applied when the radio changed.
	dispose();
    }

    private boolean getShowAdvancedMode() {
	// Advanced is reported whenever basic is not selected.
	if (modeBasicRadio.isSelected())
	    return false;
	return true;
    }
}
