package com.ti.msp430.DesignCenter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo and redo of a paste. Undo deletes the pasted wrappers and connections;
 * redo puts them back.
 */
public class UndoablePasteBlockEdit extends AbstractUndoableEdit {
	private static final long serialVersionUID = 1L;

	private BeanBox bb;
	/** the pasted wrappers and connections */
	private List pasteSet;

	public UndoablePasteBlockEdit(BeanBox bb, List pasteSet) {
		this.bb = bb;
		this.pasteSet = new ArrayList(pasteSet);
	}

	public String getPresentationName() {
		return "Paste";
	}

	public void undo() {
		super.undo();
		UndoableDeleteBlockEdit.remove(bb, pasteSet);
	}

	public void redo() {
		super.redo();
		UndoableDeleteBlockEdit.restore(bb, pasteSet);
	}
}
