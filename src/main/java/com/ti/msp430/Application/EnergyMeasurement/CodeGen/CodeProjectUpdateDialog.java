/*
 * Shows a modal dialog for choosing an existing project source directory, then updates the user
 * configuration in it. Layout, centring and button handling follow the same pattern as the
 * generation dialog. Browse updates outDir and the read-only text field, OK passes outDir to an
 * exporter from ProjectExporterFactory and calls updateUserConfig, and Cancel closes. Unlike
 * generation, OK asks for no confirmation and does not check whether the directory has content.
 */
package com.ti.msp430.Application.EnergyMeasurement.CodeGen;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.DataView.EnergyMeasurementException;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DesignCenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class CodeProjectUpdateDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * This field is static, so a directory chosen in one dialog is shown again in the next one
     * opened while the class stays loaded. It starts at the user's home directory.
     */
    private static File outDir = new File(System.getProperty("user.home"));
    private JButton browseButton;
    private JTextField  outDirLabel;
    private JButton okButton;
    private JButton cancelButton;

    public CodeProjectUpdateDialog() {
        super(DesignCenter.getFrame(), "Settings", true);
        getContentPane().setLayout(new BorderLayout());

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

        {   // Output directory
            JPanel outputPanel = new JPanel();
            outputPanel.setBorder(BorderFactory.createTitledBorder("Output Directory"));
            outputPanel.setLayout(new FlowLayout());
            // Shows the directory kept from the last approved choice, or the home directory on
            // first use.
            outDirLabel = new JTextField(outDir.getAbsolutePath());
            outDirLabel.setEditable(false);
            outputPanel.add(outDirLabel);
            browseButton = new JButton("Browse");
            outputPanel.add(browseButton);
            browseButton.addActionListener(this);

            centerPanel.add(outputPanel);
        }

        JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        bottomPanel.setLayout(new FlowLayout());

        okButton = new JButton("OK");
        okButton.setPreferredSize(new Dimension(80, 24));
        okButton.addActionListener(this);
        bottomPanel.add(okButton);

        cancelButton = new JButton("CANCEL");
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(this);
        bottomPanel.add(cancelButton);

        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        getRootPane().setDefaultButton(okButton);

        setResizable(false);

        pack();

        Rectangle frameRect = DesignCenter.getFrame().getBounds();
        Dimension dialogSize = getSize();
        setLocation(frameRect.x + (frameRect.width - dialogSize.width)/2,
                    frameRect.y + (frameRect.height - dialogSize.height)/2);

        // Blocks here until OK or Cancel disposes the modal dialog.
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == okButton)
            okButtonHandler();

        if (ae.getSource() == cancelButton)
            dispose();

        if (ae.getSource() == browseButton)
            browseForOutputDir();
    }

    private void browseForOutputDir() {

        // Creates the remembered directory if it does not exist. The result of mkdirs is ignored.
        outDir.mkdirs();

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isDirectory();
            }

            @Override
            public String getDescription() {
                return "Any folder";
            }
        });
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setApproveButtonToolTipText("Select the existing project directory");
        fileChooser.setDialogTitle("Source existing source directory");
        // Browsing starts at the remembered directory, unlike the generation dialog, which starts
        // at the project path.
        fileChooser.setCurrentDirectory(outDir);
        int rc = fileChooser.showDialog(this, "Select");
        if (rc != JFileChooser.APPROVE_OPTION)
            return;
        // Writing the static field keeps this choice for later dialogs, even if OK is never
        // pressed.
        outDir = fileChooser.getSelectedFile();
        outDirLabel.setText(outDir.getAbsolutePath());
    }

    private void okButtonHandler() {
        ProjectExporter builder;
        try {
            builder = ProjectExporterFactory.buildProjectExporter(outDir, DesignCenter.instance().getProjectName(),
                    Controller.instance());
            // A null exporter leaves the project untouched, and the dialog closes silently.
            if (builder != null)
                builder.updateUserConfig();
        } catch (EnergyMeasurementException e) {
            // The failure is only reported, and the dispose below still runs.
            StaticInfo.error(this, "Code project not updated: a template file could not be processed.");
        }
        dispose();
    }
}
