/*
 * Shows a bean as a Swing panel. updateJPanel wraps the panel from createDisplayPanel in a
 * transparent BorderLayout holder kept in beanIcon, and init and updateIcon install that holder.
 * The inner panel is built once and reused until it is cleared, as clone does.
 */
package com.ti.msp430.BaseBeans;

import java.awt.BorderLayout;
import java.beans.Beans;

import javax.swing.JPanel;

public class JPanelBean extends BaseBean {
private static final long serialVersionUID = 1L;
	
	protected transient JPanel displayPanel;
	
	public Object clone() {
		JPanelBean that = (JPanelBean)super.clone();
		// The panel is transient and a copy must build its own, so the clone starts without one.
		that.displayPanel = null;
		return that;
	}
	
	/** Creates the displayPanel */
	public JPanel createDisplayPanel() {
		// Returning null leaves the holder empty and skips the resize notice in updateJPanel.
		return null;
	}
	
	public boolean displayBeanName() {
		return false;
	}

	public JPanel updateJPanel () {
		// Reuses the existing icon holder when there is one; otherwise it makes a new one.
		JPanel iconPanel = (JPanel) this.beanIcon;
		if (iconPanel == null) {
			iconPanel = new JPanel();
			iconPanel.setLayout(new BorderLayout());
			iconPanel.setOpaque(false);
		}
		// Only a missing panel triggers a rebuild, and the holder is emptied first so the new
		// panel is its only child.
		if (displayPanel == null) {
			iconPanel.removeAll();
			displayPanel = createDisplayPanel();
			if (displayPanel != null) {
				iconPanel.setMinimumSize(displayPanel.getMinimumSize());
				iconPanel.setPreferredSize(displayPanel.getPreferredSize());
				iconPanel.add(displayPanel, BorderLayout.CENTER);
			}
		}
		if (displayPanel != null) {
			iconPanel.validate();
			iconPanel.setMinimumSize(displayPanel.getMinimumSize());
			iconPanel.setPreferredSize(displayPanel.getPreferredSize());
			// notify listeners that the bean was resized
			guiEventNotify (3);
		}
		return iconPanel;
	}
	
	/**
	 * Outside design time the icon is left unchanged.
	 */
	public void updateIcon () {
		if (Beans.isDesignTime()){
			beanIcon = updateJPanel();
			if (beanIcon == null) {
				super.updateIcon();
			}
		}
	}
	
	/** call the init() tasks **/
	protected void init () {
		super.init();

		// updateJPanel never returns null, so the icon can be disabled directly.
		beanIcon = updateJPanel();
		
		beanIcon.setEnabled(false);
	}
}
