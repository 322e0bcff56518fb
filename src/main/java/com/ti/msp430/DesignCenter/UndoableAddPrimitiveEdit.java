package com.ti.msp430.DesignCenter;

import java.util.Collections;

/**
 * Undo and redo of placing a bean on the BeanBox. Undo removes the bean with its
 * connections; redo puts them back, as for a paste.
 */
public class UndoableAddPrimitiveEdit extends UndoablePasteBlockEdit {
	private static final long serialVersionUID = 1L;

	private String name;

	public UndoableAddPrimitiveEdit(BeanBox bb, DcBeanWrapper wrapper) {
		super(bb, Collections.singletonList(wrapper));
		name = "Add " + wrapper.getBean().getName();
	}

	public String getPresentationName() {
		return name;
	}
}
