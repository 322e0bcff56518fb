package com.ti.msp430.Gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A transparent panel that paints an image, scaled to its size, behind its
 * children. The image URL may be null, then nothing is painted.
 */
public class BackgroundImagePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private Image image;

    public BackgroundImagePanel(URL imageUrl) {
        setOpaque(false);
        if (imageUrl != null) {
            image = new ImageIcon(imageUrl).getImage();
        }
    }

    /**
     * getImagePreferredSize
     * returns the natural size of the image (0 x 0 without one)
     */
    public Dimension getImagePreferredSize() {
        if (image == null) {
            return new Dimension(0, 0);
        }
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
