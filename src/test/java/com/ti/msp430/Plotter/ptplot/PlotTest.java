/*
 * Tests Plot by calling the PlotPanel mouse handlers directly with synthetic button-1 events
 * instead of dispatching them through AWT. The zoom test takes the full range from the plot itself
 * and checks each drag against quarter fractions of it. Other tests cover extents over
 * all-negative data after erasing, hidePoint painting into a BufferedImage through an overridden
 * getGraphics, and block scroll increments.
 */
package com.ti.msp430.Plotter.ptplot;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.SwingConstants;

import org.junit.Test;

/** Zooming with the mouse, ranges over negative data, erasing a drawn point, and page scrolling. */
public class PlotTest {

    /**
     * Builds a button-1 event at (x, y) on the graph area and routes it by id; any id other than
     * pressed or dragged is treated as a release.
     */
    private static void mouse(Plot p, int id, int x, int y) {
        MouseEvent e = new MouseEvent(p.graphArea, id, 0, InputEvent.BUTTON1_DOWN_MASK,
                x, y, 1, false, MouseEvent.BUTTON1);
        if (id == MouseEvent.MOUSE_PRESSED)
            p.graphArea.mousePressed(e);
        else if (id == MouseEvent.MOUSE_DRAGGED)
            p.graphArea.mouseDragged(e);
        else
            p.graphArea.mouseReleased(e);
    }

    /**
     * A drag is one press at the start point, a single drag event to the end point, and a release
     * there.
     */
    private static void drag(Plot p, int x1, int y1, int x2, int y2) {
        mouse(p, MouseEvent.MOUSE_PRESSED, x1, y1);
        mouse(p, MouseEvent.MOUSE_DRAGGED, x2, y2);
        mouse(p, MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    /**
     * The 1e-9 tolerance allows for floating-point error when pixels are turned into data values.
     */
    private static void assertRange(Plot p, double x1, double x2, double y1, double y2) {
        assertEquals(x1, p.getXMin(), 1e-9);
        assertEquals(x2, p.getXMax(), 1e-9);
        assertEquals(y1, p.getYMin(), 1e-9);
        assertEquals(y2, p.getYMax(), 1e-9);
    }

    @Test
    public void dragZoomsInToTheRectangleUpLeftZoomsOutAndClickShowsAll() {
        Plot p = new Plot();
        p.graphArea.setSize(400, 200);
        // Eleven points with x from 0 to 10 and y from -50 to 50.
        for (int i = 0; i <= 10; i++)
            p.addPoint(0, new PlotPoint(i, i * 10 - 50, i > 0), false);
        p.fullZoomOut(false);
        // The expected ranges are read back from the plot after fullZoomOut, so the test holds
        // whatever full range the plot chooses.
        double x0 = p.getXMin(), x1 = p.getXMax(), y0 = p.getYMin(), y1 = p.getYMax();
        double w = x1 - x0, h = y1 - y0;

        drag(p, 100, 50, 300, 150);  // middle half of each axis
        // Screen y grows downward, but the dragged box is centred, so the middle half maps to
        // y0+h/4..y0+3h/4 either way.
        assertRange(p, x0 + w / 4, x0 + 3 * w / 4, y0 + h / 4, y0 + 3 * h / 4);
        mouse(p, MouseEvent.MOUSE_RELEASED, 300, 150);  // a stray second release changes nothing
        assertRange(p, x0 + w / 4, x0 + 3 * w / 4, y0 + h / 4, y0 + 3 * h / 4);

        drag(p, 300, 150, 100, 50);  // up-left over half the panel: twice the range
        // Doubling a range w/2 wide, centred at x0+w/2, about the same centre gives exactly
        // x0..x1, and likewise for y.
        assertRange(p, x0, x1, y0, y1);

        drag(p, 100, 50, 300, 150);
        // A press and release at the same pixel is expected to restore the full range, just as
        // fullZoomOut did.
        drag(p, 200, 100, 200, 100); // a click
        assertRange(p, x0, x1, y0, y1);
    }

    @Test
    public void rangesFollowAllNegativeData() {
        Plot p = new Plot();
        for (double v : new double[] { -5, -2, -8 })
            p.addPoint(0, new PlotPoint(v, v * 100, true), false);
        // Index 2 is (-8, -800), so what remains is x -5..-2 and y -500..-200.
        p.erasePoint(0, 2);          // extents are recomputed from what is left
        assertEquals(-2, p.getXTop(), 0);
        assertEquals(-200, p.getYTop(), 0);
        assertEquals(-500, p.getYBottom(), 0);

        Vector pts = p.eraseTrace(0);
        // Zooming to the erased points is expected to give exactly their bounding box, with no
        // margin.
        p.zoomToData(pts);
        assertRange(p, -5, -2, -500, -200);
        p.fullZoomOut(false);        // nothing left to show: the range stays
        assertRange(p, -5, -2, -500, -200);
    }

    @Test
    public void hidePointDrawsOverThePointInTheBackgroundColour() {
        final BufferedImage screen = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Plot p = new Plot();
        // The subclass routes drawing into the image, so the test can read back the pixels that
        // hidePoint paints.
        p.graphArea = p.new PlotPanel() {
            public Graphics getGraphics() {  // a fresh context on each call, as on screen
                Graphics g = screen.getGraphics();
                g.setColor(getForeground());
                return g;
            }
        };
        p.graphArea.setSize(400, 200);
        p.setImpulses();
        // In range 0..10 by 0..100 on a 400x200 panel, the point (5, 50) falls at pixel (200,
        // 100).
        p.addPoint(0, new PlotPoint(5, 50, false), false);
        p.setXRange(0, 10);
        p.setYRange(0, 100);
        Graphics g = screen.getGraphics();
        g.setColor(Color.red);       // the impulse as drawn: x=200, y from 100 down to 200
        g.fillRect(0, 0, 400, 200);

        p.hidePoint(0, 0);
        // Pixel (200, 150) lies on the impulse's line and must now be white.
        assertEquals(Color.white.getRGB(), screen.getRGB(200, 150));
    }

    @Test
    public void pageScrollingAViewNarrowerThanAUnitMovesAWholePage() {
        Plot p = new Plot();
        Rectangle view = new Rectangle(0, 0, 400, 200);
        // For a 400x200 view the block increment is expected to be the full view width or height,
        // whichever the direction.
        assertEquals(400, p.graphArea.getScrollableBlockIncrement(view, SwingConstants.HORIZONTAL, 1));
        assertEquals(200, p.graphArea.getScrollableBlockIncrement(view, SwingConstants.VERTICAL, -1));
    }
}
