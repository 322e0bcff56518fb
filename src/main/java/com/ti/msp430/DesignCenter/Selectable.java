package com.ti.msp430.DesignCenter;

/**
 * An object on the BeanBox that can be selected: a bean wrapper or a connection.
 */
public interface Selectable {
	/**
	 * Select or deselect this object.
	 */
	public void setSelected(boolean selected);

	/**
	 * @return true if this object is selected
	 */
	public boolean getSelected();
}
