package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.CompositeBean;

import java.io.Serializable;

/**
 * What cut and copy put on the clipboard: the copied beans (with their connections)
 * and the bounds of the copied area.
 */
public class TransferObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public CompositeBean model;
	public int x, y, width, height;

	public TransferObject(CompositeBean model, int x, int y, int width, int height) {
		this.model = model;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
