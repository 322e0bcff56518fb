package com.ti.msp430.DesignCenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** This class is a modal dialog that asks for the name of a new project.
 *  The name is "" if the dialog is cancelled.
 */
public class NewProjectDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private JTextField nameField;

    private JButton okButton, cancelButton;

    private String projectName = "";

    public NewProjectDialog() {
	super(DesignCenter.getFrame(), "Project New", true);
	getContentPane().setLayout(new BorderLayout());

	// Create the name panel
	JPanel namePanel = new JPanel(new BorderLayout(5, 5));
	namePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
	namePanel.add(new JLabel("Project name:"), BorderLayout.WEST);
	nameField = new JTextField(20);
	namePanel.add(nameField, BorderLayout.CENTER);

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

	getContentPane().add(namePanel, BorderLayout.CENTER);
	getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	getRootPane().setDefaultButton(okButton);
	setResizable(false);
	pack();

	// Center the dialog
	Rectangle frameBounds = DesignCenter.getFrame().getBounds();
	Dimension boxSize = getSize();
	setLocation(
		frameBounds.x + (frameBounds.width - boxSize.width) / 2,
		frameBounds.y + (frameBounds.height - boxSize.height) / 2);
    }

    /** Respond to the push button clicks. */
    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == okButton) {
	    projectName = nameField.getText().trim();
	}
	dispose();
    }

    /** @return the project name, or "" if cancelled */
    public String getProjectName() {
	return projectName;
    }
}
