package com.ti.msp430.DesignCenter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo and redo of placing a bean on the BeanBox. Undo removes the bean with its
 * connections; redo puts them back.
 */
public class UndoableAddPrimitiveEdit extends AbstractUndoableEdit {
	private static final long serialVersionUID = 1L;

	private BeanBox bb;
	/** the wrapper, and the connections removed with it */
	private List components = new ArrayList();
	private String name;

	public UndoableAddPrimitiveEdit(BeanBox bb, DcBeanWrapper wrapper) {
		this.bb = bb;
		components.add(wrapper);
		name = "Add " + wrapper.getBean().getName();
	}

	public String getPresentationName() {
		return name;
	}

	public void undo() {
		super.undo();
		UndoableDeleteBlockEdit.remove(bb, components);
	}

	public void redo() {
		super.redo();
		UndoableDeleteBlockEdit.restore(bb, components);
	}
}
