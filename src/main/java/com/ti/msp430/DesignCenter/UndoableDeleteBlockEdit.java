package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo and redo of deleting (or cutting) a set of bean wrappers and connections.
 */
public class UndoableDeleteBlockEdit extends AbstractUndoableEdit {
	private static final long serialVersionUID = 1L;

	private BeanBox bb;
	/** the wrappers and connections that were deleted */
	private List components;

	public UndoableDeleteBlockEdit(BeanBox bb, List components) {
		this.bb = bb;
		this.components = new ArrayList(components);
	}

	public String getPresentationName() {
		return "Delete";
	}

	public void undo() {
		super.undo();
		restore(bb, components);
	}

	public void redo() {
		super.redo();
		remove(bb, components);
	}

	/**
	 * Put the beans of the wrappers in components back on the BeanBox, then
	 * their connections, and select them. Each bean gets a new wrapper, since a
	 * removed wrapper is no longer registered for its bean; components is
	 * updated to hold the new wrappers.
	 */
	static void restore(BeanBox bb, List components) {
		List before = bb.getConnections();
		for (int i = 0; i < components.size(); i++)
			if (components.get(i) instanceof DcBeanWrapper) {
				DcBeanWrapper old = (DcBeanWrapper) components.get(i);
				BaseBean bean = old.getBean();
				DcBeanWrapper wb = new DcBeanWrapper(bean, old.getBeanLabel(), old.getBeanName());
				bb.doInsert(wb, bean.getX(), bean.getY());
				components.set(i, wb);
			}
		// a bean added again may connect itself (AppBaseBean.addNotify): only the deleted connections come back
		List made = bb.getConnections();
		for (int i = 0; i < made.size(); i++)
			if (!before.contains(made.get(i)))
				((Connection) made.get(i)).deleteConnection();
		for (int i = 0; i < components.size(); i++)
			if (components.get(i) instanceof Connection) {
				Connection c = (Connection) components.get(i);
				if (before.contains(c))
					components.remove(i--);	// it was not deleted
				else if (isShown(bb, c.getSourceBean()) && isShown(bb, c.getTargetBean()) && c.getSourceBean().addConnection(c))
					c.rebuildGraphicalConnection(bb, c.getSourceEP(), c.getTargetEP());
			}
		bb.setSelection(components);
		bb.validate();
		bb.repaint();
	}

	private static boolean isShown(BeanBox bb, BaseBean bean) {
		DcBeanWrapper w = DcBeanWrapper.getWrapper(bean);
		return w != null && w.getParent() == bb;
	}

	/**
	 * Delete the wrappers and connections in components from the BeanBox. The
	 * other connections to these beans go too, and are added to components so
	 * that they come back with them.
	 */
	static void remove(BeanBox bb, List components) {
		List beans = new ArrayList();
		for (int i = 0; i < components.size(); i++)
			if (components.get(i) instanceof DcBeanWrapper)
				beans.add(((DcBeanWrapper) components.get(i)).getBean());
		List connections = bb.getConnections();
		for (int i = 0; i < connections.size(); i++) {
			Connection c = (Connection) connections.get(i);
			if (!components.contains(c) && (beans.contains(c.getSourceBean()) || beans.contains(c.getTargetBean())))
				components.add(c);
		}
		bb.setSelection(components);
		bb._deleteSelection();
	}
}
