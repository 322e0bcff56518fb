package com.ti.msp430.DesignCenter;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager that also tracks whether the design changed since it was last saved.
 */
public class ExtendedUndoManager extends UndoManager {
	private static final long serialVersionUID = 1L;

	/** set by changes that are not undoable edits (connections, moves) */
	private boolean modified = false;

	/** the edit that was next to undo when the design was saved */
	private UndoableEdit savedEdit = null;

	public synchronized boolean isModified() {
		return modified || editToBeUndone() != savedEdit;
	}

	public synchronized void setModified() {
		modified = true;
	}

	/**
	 * Remember the current state as the saved one.
	 */
	public synchronized void markSaveEdit() {
		savedEdit = editToBeUndone();
		modified = false;
	}

	public synchronized void discardAllEdits() {
		super.discardAllEdits();
		savedEdit = null;
		modified = false;
	}

	public synchronized void undo() {
		super.undo();
		DesignCenter.updateUIItems();
	}

	public synchronized void redo() {
		super.redo();
		DesignCenter.updateUIItems();
	}
}
