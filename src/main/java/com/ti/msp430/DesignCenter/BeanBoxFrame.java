/*
 * An internal frame that shows a CompositeBean as an editable BeanBox inside a scroll pane.
 * setModel must run before the other instance methods, since they use the box or bean it creates.
 * Each call builds a new box, swaps out any earlier scroll pane, drops the title pane and picks a
 * 16x16 frame icon. setMinimumComponentArea then fits the frame to the box, and getTopLevelBean
 * copies the box's beans back into the model.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.CompositeBean;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * JInternalFrame class for displaying editable Bean box. Currently includes scroll pane.
 */

public class BeanBoxFrame extends JInternalFrame {
private static final long serialVersionUID = 1L;

	private static final String MODEL_ICON_STR =
									"/com/ti/captivate/DesignCenter/images/TestBean16.png";
	private static final String COMPOSITE_ICON_STR =
									"/com/ti/captivate/DesignCenter/images/CompositeTest.png";
	/**
	 * Loaded once by the static block; stays null when the image resource is absent.
	 */
	private static Icon MODEL_ICON = null;
	private static Icon COMPOSITE_ICON = null;
	/**
	 * Every box gets this fixed preferred size, so the vertical scroll unit is 3000/60 = 50
	 * pixels.
	 */
	public static Dimension SIZE = new Dimension (3000,3000);
	public static int HORIZONTAL_SCROLL = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
	public static int VERTICAL_SCROLL = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
	
	private BeanBox bb = null;
	private JScrollPane sp = null;
	private CompositeBean topLevelBean = null;
	
	static {
		URL url = BeanBoxFrame.class.getResource(MODEL_ICON_STR);
		if (url != null) {
			MODEL_ICON = getResizedIcon(new ImageIcon(url));
		}
		url = BeanBoxFrame.class.getResource(COMPOSITE_ICON_STR);
		if (url != null) {
			COMPOSITE_ICON = getResizedIcon(new ImageIcon(url));
		}
	}
	
	BeanBoxFrame () {
		super(DesignCenter.UNTITLED, true, // resizable 
							  	true, // closable
							  	true, // maximizable
							  	true);// iconifiable
	
	}
	void setModel (CompositeBean model) {
		if (model == null) {
			// Bean box is blank so need a top level bean
			topLevelBean = new CompositeBean ();
		} else {
			topLevelBean = model;
		}
		bb = new BeanBox (topLevelBean);
		// Set the preferred size of the BeanBox
		bb.setPreferredSize(SIZE);
		// Removing the old pane keeps repeated setModel calls from stacking views of stale boxes
		// in the content pane.
		if (sp != null) {
			getContentPane().remove(sp);
		}
		sp = new JScrollPane (bb, VERTICAL_SCROLL, HORIZONTAL_SCROLL);
		sp.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		sp.getVerticalScrollBar().setUnitIncrement(SIZE.width/60);
		getContentPane().add(sp);
		setTitle(getLongTitle());
		
		((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
		
		// Icon choice runs in order: the bean's own image bytes, then the composite icon for names
		// with the CONTENTS_OF prefix, then the default model icon.
		byte b[] = topLevelBean.getIconData(); 
		if ((b != null) && (b.length > 0)) {
			setFrameIcon(getResizedIcon(new ImageIcon(b)));
		} else if (topLevelBean.getName().startsWith(DesignCenter.CONTENTS_OF)) {
			setFrameIcon(COMPOSITE_ICON);
		} else {
			setFrameIcon(MODEL_ICON);
		}
	}
	private Insets getScrollPaneInsets () {
		if (sp == null) {
			return new Insets (0,0,0,0);
		}
		Insets in = sp.getBorder().getBorderInsets(sp);
		return in;
	}
	public void setMinimumComponentArea () {
		bb.setMinimumComponentArea();
		Dimension neededSize = bb.getPreferredSize();
		Insets scrollPaneInsets = getScrollPaneInsets();
		// Adds the scroll pane border plus a 20 pixel margin per axis; for example, a 400x300 box
		// with 1-pixel insets gives a 422x322 frame.
		neededSize.setSize(
				neededSize.getWidth()  + scrollPaneInsets.left + scrollPaneInsets.right + 20, 
				neededSize.getHeight() + scrollPaneInsets.top + scrollPaneInsets.bottom + 20);
		setPreferredSize(neededSize);
		setMinimumSize(neededSize);
		// Preferred, minimum and current size are all set, so the frame opens at exactly this
		// area.
		setSize(neededSize);
		sp.revalidate();
	}
	/**
	 * Resize the icon to be 16x16
	 * @param ii	Input icon.
	 * @return		Resized icon, or original icon if null or already 16x16.
	 */
	static Icon getResizedIcon (ImageIcon ii) {
		// Null or 16x16 icons return unchanged; a 32x32 icon becomes a new smoothly scaled 16x16
		// one.
		if ((ii == null) || ((ii.getIconHeight() == 16) && (ii.getIconWidth() == 16))){
			return ii;
		}
		ImageIcon scaled = new ImageIcon(ii.getImage().getScaledInstance(16, 16, 
				Image.SCALE_SMOOTH)); 
		return scaled;
	}
	
	String getLongTitle () {
		StringBuilder buffer = new StringBuilder ();
		// Only the application name is used, whichever bean is loaded.
		buffer.append(DesignCenter.APP_NAME);
		return buffer.toString();
	}
	String getShortTitle () {
		return new StringBuilder(topLevelBean.getName()).toString();
	}
	public BeanBox getBeanBox () {
		return bb;
	}
	public CompositeBean getTopLevelBean () {
		// Syncs the model with the box's current beans, so callers see edits made in the box.
		topLevelBean.setBeans(bb.getBeans());
		return topLevelBean;
	}
}
