package com.ti.msp430.Gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/** Splash screen shown while the program starts; the caller closes it after the timeout. */
public class Splash extends JWindow {

    private static final long serialVersionUID = 1L;

    public Splash(JFrame owner, String line1, String line2, String copyright, int timeoutSeconds) {
        super(owner);
        JPanel panel = new JPanel(new GridLayout(3, 1, 0, 10));
        panel.setBackground(Color.white);
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.darkGray, 2),
                BorderFactory.createEmptyBorder(20, 40, 20, 40)));
        JLabel title = new JLabel(line1, SwingConstants.CENTER);
        title.setFont(title.getFont().deriveFont(Font.BOLD, 20f));
        panel.add(title);
        panel.add(new JLabel(line2, SwingConstants.CENTER));
        panel.add(new JLabel("Copyright \u00a9 " + copyright, SwingConstants.CENTER));
        setContentPane(panel);
        pack();
    }

    /**
     * showSplash
     * shows the splash screen in the middle of the screen
     */
    public void showSplash() {
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * clear
     * closes the splash screen
     */
    public void clear() {
        setVisible(false);
        dispose();
    }
}
