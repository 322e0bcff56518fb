package com.ti.msp430.DesignCenter;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The desktop pane holding the BeanBoxFrame. A maximized frame always
 * takes the full size of the desktop, also when the desktop is resized.
 */
public class DcDesktopPane extends JDesktopPane {

    private static final long serialVersionUID = 1L;

    /**
     * Adds a frame to the desktop.
     *
     * @param frame the frame to add
     * @param maximize true to make the frame fill the desktop
     */
    public void add(JInternalFrame frame, boolean maximize) {
        add(frame);
        if (maximize) {
            try {
                frame.setMaximum(true);
            } catch (PropertyVetoException e) {
                // the frame stays as it is
            }
        }
        doLayout();
    }

    /**
     * Fits the maximized frames to the desktop.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        for (JInternalFrame frame : getAllFrames()) {
            if (frame.isMaximum()) {
                frame.setBounds(0, 0, getWidth(), getHeight());
            }
        }
    }
}
