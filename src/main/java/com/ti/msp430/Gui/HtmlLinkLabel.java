/*
 * A blue, underlined label with a hand cursor that opens its link in the desktop browser when
 * clicked. Any error in opening it goes to StaticInfo.error instead of being thrown.
 */
package com.ti.msp430.Gui;

import com.ti.msp430.Common.StaticInfo;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import javax.swing.JLabel;

/** An underlined label that opens its link in the desktop browser when clicked. */
public class HtmlLinkLabel extends JLabel {

    private static final long serialVersionUID = 1L;
    private String link;

    public HtmlLinkLabel(String text, String url) {
        super("<html><u>" + text + "</u></html>");
        setForeground(Color.blue);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setLink(url);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // The link field is read at click time, so a later setLink changes where the
                    // click goes without adding another listener.
                    Desktop.getDesktop().browse(new URI(link));
                } catch (Exception ex) {
                    StaticInfo.error("Could not open " + link + "\n" + ex);
                }
            }
        });
    }

    public void setLink(String url) {
        link = url;
        setToolTipText(url);
    }
}
