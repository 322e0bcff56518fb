package com.ti.msp430.BaseBeans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Default bean icon: paints the image found at a URL. Without an image it
 * keeps a fixed size so the bean can still be seen and picked.
 */
public class DrawBean extends JComponent {

    private static final long serialVersionUID = 1L;

    /**
     * size of the icon when there is no image
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(32, 32);

    private transient Image image;

    /**
     * Loads the image to paint.
     *
     * @param url where the image is; may be null
     */
    public void setImage(URL url) {
        image = null;
        Dimension size = DEFAULT_SIZE;
        if (url != null) {
            // ImageIcon loads the image at once, so its size is known here
            ImageIcon icon = new ImageIcon(url);
            if (icon.getIconWidth() > 0) {
                image = icon.getImage();
                size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
            }
        }
        setPreferredSize(size);
        setSize(size);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
