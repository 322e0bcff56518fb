package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.CompositeBean;
import com.ti.msp430.Common.StaticInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.BeanInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class BeanBox extends JPanel implements MouseListener, MouseMotionListener, ClipboardOwner, Printable {
	private static final long serialVersionUID = 1L;

	/**
	 * The currently selected components.
	 */
    private List selectedComponents = new ArrayList();

	private Properties printPrefs = new Properties();

	/**
	 * The next fields support the rubber band selection
	 */
	private int selectStartX;
	private int selectStartY;

	private Rectangle selectionRect = null;
	private Rectangle repaintRect = null;

	/**
	 * Support reading/writing of cut buffer
	 */
	public int pasteOffset = 0;		// offset of next paste, incremented on paste


	/**
	 * this is the clipboard.  All selected objects in the design are copied here
	 * in cut/copy. This also stores all the connections and rebuilds them
	 * during paste.
	 */
	private List clip;


	/**
	 * This stores the bounds of the data being copied
	 */
	protected Rectangle clipBounds;

	/**
	 * Like selection, always make this connection be the top most item.
	 */
	private Connection onTop = null;

	Connection pendingConnection = null;

	ExtendedUndoManager um=new ExtendedUndoManager();

	boolean connectionsVisible = true;

BeanBox(CompositeBean top) {
	// define and track everything in the beanbox
	setLayout(null);
	// With no layout manager, children keep the bounds set on them. Not being opaque means
	// paintComponent fills the background itself.
	setOpaque(false);

	Clipboard clipboard = getToolkit().getSystemClipboard();
	// The listeners are set up before the model is built.
	init();
	// build model in beanbox
	if (top != null)
		setModel(top);
}

	/**
	 * This should be called so events can be captured
	 */
	void init() {
		addMouseListener(this);
		addMouseMotionListener(this);
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				// The cast holds because the listener is registered with KEY_EVENT_MASK only.
				KeyEvent key = (KeyEvent) e;
				if (key.getID() != KeyEvent.KEY_PRESSED)
					return;
				// The listener is global to the toolkit, so it sees keys typed in every window.
				// Only keys from the window holding this BeanBox act on it.
				if (SwingUtilities.windowForComponent(key.getComponent()) != SwingUtilities.windowForComponent(BeanBox.this))
					return;
				// Delete removes the selection, or the last corner while a connection is pending.
				if (key.getKeyCode() == KeyEvent.VK_DELETE) {
					if (pendingConnection == null)
						deleteSelection();
					else
						pendingConnection.removeVertex();
				}
				if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelConnection();
					DesignCenter.getToolBar().clearPendingBean();
					DesignCenter.setStatus("Ready");
				}
				if (key.getKeyCode() == KeyEvent.VK_BACK_SPACE && pendingConnection != null) {
					pendingConnection.removeVertex();
				}
				// Enter opens the customizer only when exactly one wrapper is selected.
				if (key.getKeyCode() == KeyEvent.VK_ENTER && selectedComponents.size() == 1 && selectedComponents.get(0) instanceof DcBeanWrapper) {
					((DcBeanWrapper) selectedComponents.get(0)).customize();
				}
			}
		}, AWTEvent.KEY_EVENT_MASK);

		// set up the tool tip timing
		ToolTipManager.sharedInstance().setInitialDelay(10);
		// These delays apply to the shared tooltip manager, so they affect the whole application.
		ToolTipManager.sharedInstance().setDismissDelay(5000);
		ToolTipManager.sharedInstance().setReshowDelay(10);
	}

	class BeanBoxPopupMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;
		public BeanBoxPopupMenu(final int x, final int y) {
			JMenuItem fp;			// menuitem to paste
			if (DesignCenter.isPasteEnabled()) {
				fp = new JMenuItem("Paste");
				fp.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The bounds are read back from the system clipboard when nothing was
						// copied in this box.
						if (clipBounds == null)
							clipBounds = getClipBoundsFromClipBoard();
						if (clipBounds != null) {
							// This places the copied block's top-left corner at the click.
							// Example: clipBounds.x=40 and a click at x=100 give cx=60.
							int cx = x-clipBounds.x;
							int cy = y-clipBounds.y;
							paste(cx, cy);
						} else
							StaticInfo.warning("Nothing in clipboard");
					}
			    });
				fp.setEnabled(DesignCenter.isPasteEnabled());
				add(fp);
			}
		}
	}

	/**
	 * Set the BeanBox model.  This removes all of the contents of the beanbox
	 * and remakes them
	 */
	private void setModel(CompositeBean finalModel) {

		// remove all objects from the beanbox
		removeAll();

		// build the new finalModel
		if (finalModel != null) {
			StaticInfo.debug("Reading contents of top level composite...");

			List beans = finalModel.getBeans();
			if (beans != null) {
				BaseBean tb;
				// Create objects first
				for (Iterator it = beans.iterator(); it.hasNext();) {

					tb = (BaseBean) it.next();

					// Loaded beans use the class name as their label, unlike pasted beans, which
					// use the Prefix value.
					DcBeanWrapper wb = new DcBeanWrapper(tb, tb.getClass().getName(), tb.getClass().getName());
					wb.init(this);
					this.add(wb);

					int xd = wb.getPreferredSize().width;
					int yd = wb.getPreferredSize().height;
					StaticInfo.debug(tb.getClass().getName() + " " + tb.getName() + " at x=" + tb.getX() + " y=" + tb.getY());
					wb.setBounds(tb.getX(), tb.getY(), xd, yd);
				}
				// by this point both input and output blocks have both been
				// created... let's build the connections

				rebuildConnections(beans);
				// The connections are rebuilt only after every wrapper exists, since both ends
				// must be found.
				setComponentArea();
				repaint();
				validate();

			}
		}
		// there's nothing to undo
		um.discardAllEdits();
	}

	public void cut() {
		copySelection();
		// The paste offset goes back to 0, and the deletion is recorded for undo.
		pasteOffset = 0;	// on cut, make next paste be at same position
		deleteSelection();
	}

	public void copy() {
		copySelection();
		DesignCenter.updateUIItems();
	}

	public void paste() {
		// Pastes step by three snaps per call. The offsets run 3, 6, ... 24 snaps, then wrap to 0.
		// With a SNAP_SIZE of 10 that is 30 through 240, then 0.
		pasteOffset += DesignCenter.SNAP_SIZE * 3;
		if (pasteOffset > (DesignCenter.SNAP_SIZE * 3 * 8))
			pasteOffset = 0;
		paste(pasteOffset, pasteOffset);		// offset snap size
	}

	/**
	 * See if there's a TransferObject on the clip board.  If so, return
	 * the bounds stored with it, otherwise null.
	 */
	Rectangle getClipBoundsFromClipBoard() {
		TransferObject transfer = getTransferObjectFromClipBoard();
		if (transfer == null)
			return null;
		return new Rectangle(transfer.x, transfer.y, transfer.width, transfer.height);
	}

	private CompositeBean getModelFromClipboard() {
		TransferObject transfer = getTransferObjectFromClipBoard();
		return transfer == null ? null : transfer.model;
	}

	private TransferObject getTransferObjectFromClipBoard() {
		Transferable content = getToolkit().getSystemClipboard().getContents(this);
		if (content == null)
			return null;
		TransferObject transfer = null;
		try {
			// Only the model flavor is read. Any other content, or any failure below, yields null.
			if (content.isDataFlavorSupported(TransferableModel.modelFlavor)) {
				byte[] bTemplate = (byte[]) content.getTransferData(TransferableModel.modelFlavor);

				ByteArrayInputStream bais = new ByteArrayInputStream(bTemplate);
				ObjectInputStream ois = new ObjectInputStream(bais);
				transfer = (TransferObject) ois.readObject();
			}
		} catch (UnsupportedFlavorException e) {
			StaticInfo.error("Unknown data flavor " + e);
		} catch (IOException e) {
			System.out.println("IO exception " + e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.out.println("Class not found exception " + e);
		}
		return transfer;

	}

	public void paste(int cx, int cy) {
		CompositeBean model = getModelFromClipboard();
		if (model != null) {
			List pasteSet = _pasteSelection(model, cx, cy);
			validate();
			// The edit keeps the list of pasted wrappers and connections so that undo can remove
			// them.
			um.addEdit(new UndoablePasteBlockEdit(this, pasteSet));
			DesignCenter.updateUIItems();
		} else
			StaticInfo.warning("Nothing in clipboard");
	}

	/**
	 * Given a tree of model, build real beans from it.  Return a List of all of the objects
	 * that are added.  The connections from this new list of objects are also added to the
	 * return value.
	 */
	public List _pasteSelection(CompositeBean model, int cx, int cy) {
		List pasteSet = new ArrayList();

		// The model's bean list is used without a null check here.
		List beans = model.getBeans();
		BaseBean tb;
		int sc = beans.size();

		for (int i = 0; i < sc; i++) {
			tb = (BaseBean) beans.get(i);
			// A singleton is skipped when a bean of its class, or of a subclass, is already
			// present.
			if (tb.IsSingleton() && !getBeans(tb).isEmpty()) {
				StaticInfo.warning("Only one instance of this object is allowed.");
				continue;
			}
			// Beans are shifted by the paste offset and clamped at 0. Example: x=20 with cx=-50
			// lands at 0. This changes the beans of the freshly read clipboard model.
			tb.setX(tb.getX() + cx);
			if (tb.getX() < 0)
				tb.setX(0);
			tb.setY(tb.getY() + cy);
			if (tb.getY() < 0)
				tb.setY(0);
			// label it with its prefix, as placing it does, so that a default name is recognised
			BeanInfo bi = TabbedToolBar.getBeanInfo(tb.getClass().getName());
			String label = bi == null ? tb.getClass().getName() : (String) bi.getBeanDescriptor().getValue("Prefix");
			DcBeanWrapper wb = new DcBeanWrapper(tb, label, tb.getClass().getName());
			wb.init(this);
			add(wb);
			pasteSet.add(wb);


			int xd = wb.getPreferredSize().width;
			int yd = wb.getPreferredSize().height;
			StaticInfo.debug("tb.getX()=" + tb.getX());
			wb.setBounds(tb.getX(), tb.getY(), xd, yd);
		}

		repaint();

		for (int i = 0; i < beans.size(); i++) {
			tb = (BaseBean) beans.get(i);
			// find all connections where there is a valid input and output src
			List list = (List) tb.getConnections().clone();
			StaticInfo.debug(tb + " connections.size()=" + list.size(), 0);
			// This iterates the copy taken above, because deleteConnection changes the bean's own
			// list.
			for (int j = 0; j < list.size(); j++) {
				Connection tempConnection = (Connection) list.get(j);
				DcBeanWrapper wsrc = DcBeanWrapper.getWrapper(tempConnection.getSourceBean());
				if (wsrc != null) {
					DcBeanWrapper wtrg = DcBeanWrapper.getWrapper(tempConnection.getTargetBean());
					// A connection whose target bean was not pasted is dropped from the pasted
					// source bean. One whose source was not pasted is ignored.
					if (wtrg == null)
						wsrc.getBean().deleteConnection(tempConnection);
					else {
						if (!pasteSet.contains(tempConnection))
							pasteSet.add(tempConnection);
						EndPoint ep_src = wsrc.findEP(tempConnection.getSourceEPName());
						EndPoint ep_trg = wtrg.findEP(tempConnection.getTargetEPName());
						ep_src.repaint();	// refresh the endpoints
						ep_trg.repaint();

						// read in the coordinates from the blob
						tempConnection.setCoords(tempConnection.readCoords());

						// The graphics are rebuilt from the stored corners first, then offset by
						// the same amount as the beans, so the corners stay aligned with the moved
						// end points.
						tempConnection.rebuildGraphicalConnection(this, ep_src, ep_trg);
						tempConnection.offsetConnection(cx, cy);

					}
				}
			}
			List conn = tb.getConnections();
			StaticInfo.debug(tb + " (After) connections.size()=" + conn.size());
		}
		repaint();
		// give the pasted beans unique names and update their connections
		for (int i = 0; i < pasteSet.size(); i++)
			if (pasteSet.get(i) instanceof DcBeanWrapper) {
				// Only names of the form label plus digits are renumbered. A name the user chose
				// is kept as it is. The pasted bean is already in the panel, so its own number
				// counts. Copying Blk03 alone pastes as Blk04.
				DcBeanWrapper tmpWrapper = (DcBeanWrapper) pasteSet.get(i);
				if (hasDefaultName(tmpWrapper.getBean(), tmpWrapper.getBeanLabel()))
					createUniqueName(tmpWrapper.getBean(), tmpWrapper.getBeanLabel());
				// The connections are refreshed after renaming, once every pasted wrapper and
				// connection exists.
				updateConnections(tmpWrapper);
			}


		// The pasted objects become the new selection.
		setSelection(pasteSet);
		repaint();



		return pasteSet;
	}

	/**
	 * Delete all of the current selection and put it in the undo buffer
	 */
	public void deleteSelection() {
		// Make a list of all components to remove, starting with the wrappers
		List components = new ArrayList();
		// The undo edit is built before anything is removed, so it can capture the objects while
		// they are still in place.
		components.addAll(selectedComponents);
		// now add the connections
		List list = getConnections();
		// Connections touching a selected wrapper go into the undo record even if they are not
		// selected. Deleting the wrapper removes them too, and undo must restore them.
		for (int i = 0; i < list.size(); i++) {
			Connection cc = (Connection) list.get(i);
			if (!cc.getSelected() && (cc.isSourceSelected() || cc.isTargetSelected()))
				components.add(cc);
		}

		// Add a copy of the selectedComponents to the undo buffer
		um.addEdit(new UndoableDeleteBlockEdit(this, components));
		DesignCenter.updateUIItems();
		// now that's done let's nuke them
		_deleteSelection();
	}

	/**
	 * Delete all of the current selection without putting it in the undo buffer
	 */
	public void _deleteSelection() {
		// first delete the connections
		for (int i = 0; i < selectedComponents.size(); i++)
			if (selectedComponents.get(i) instanceof Connection) {
				// Selected connections are deleted first. Each wrapper's remaining links are then
				// removed by removeConnections before the wrapper leaves the panel.
				Connection cc = (Connection) selectedComponents.get(i);
				cc.deleteConnection();
				cc = null;
			}
		// next delete all of the other objects
		for (int i = 0; i < selectedComponents.size(); i++)
			if (selectedComponents.get(i) instanceof DcBeanWrapper) {
				DcBeanWrapper tb = (DcBeanWrapper) selectedComponents.get(i);
				tb.closeCustomizer();
				removeConnections(tb.getBean());
				this.remove(tb);
				tb = null;
			}

		// The deleted objects may still be listed, so the selection is emptied.
		deselectAll();			// make sure that if there was something wrong
		// the selectedComponents get fixed up
		DesignCenter.updateUIItems();
		repaint();
	}

	/**
	* copySelection works by creating a copy of each selected object and then
	* copying that into selection set.  The connections that are of interest
	* are then hooked up, and the pastebuffer list is constructed.  When it
	* comes time to paste, this list is then added again to the beanbox.
	*/
	public void copySelection() {
		clip = new ArrayList();
		clipBounds = null;
		// first copy all these boxes, and hook up the connections
		Hashtable epTable = new Hashtable();
		DcBeanWrapper tmpBox, tmpCopy;
		List boxes = new ArrayList();

		// first copy all of the boxes
		for (int i = 0; i < selectedComponents.size(); i++) {
			if (selectedComponents.get(i) instanceof DcBeanWrapper) {
				tmpBox = (DcBeanWrapper) selectedComponents.get(i);
				tmpCopy = makeBeanCopy(tmpBox);
				clip.add(tmpCopy);
				// Keep track of the bound rectangle
				if (clipBounds == null)
					clipBounds = tmpBox.getBounds();
				else
					clipBounds = clipBounds.union(tmpBox.getBounds());
				boxes.add(tmpBox);
			}
		}
		// a copy reads its ports again, which rebuilds the end points on the canvas: pair them once all are copied
		for (int i = 0; i < boxes.size(); i++) {
			List oldEP = ((DcBeanWrapper) boxes.get(i)).getEndPoints();
			// clip holds the copied wrappers first, in the same order as boxes, and connections
			// only after them. So clip.get(i) is the copy of boxes.get(i), and the j-th end point
			// of each copy pairs with the j-th end point of its original.
			List newEP = ((DcBeanWrapper) clip.get(i)).getEndPoints();
			for (int j = 0; j < oldEP.size(); j++) {
				epTable.put(oldEP.get(j), newEP.get(j));
			}
		}

		// second, hookup the connections
		Connection cc;
		for (int i = 0; i < selectedComponents.size(); i++) {
			if (selectedComponents.get(i) instanceof Connection) {
				cc = (Connection) selectedComponents.get(i);
				if (clipBounds == null)
					clipBounds = cc.getBounds();
				else
					clipBounds = clipBounds.union(cc.getBounds());
				// Only connections with both ends selected are copied. hookup may refuse and
				// return null, and then the connection is left out.
				if (cc.isSourceSelected() && cc.isTargetSelected()) {
					// hookup stores the new connection on the copied source bean. That is how
					// connections travel in the composite below, which holds beans only.
					Connection tmp = hookup((EndPoint) epTable.get(cc.getSourceEP()), (EndPoint) epTable.get(cc.getTargetEP()), cc);
					if (tmp != null) {
						clip.add(tmp);
						tmp.setCoords(cc.readCoords());
					}
				}
			}
		}
		// At this point, clip has all the wrappers and all the connections

		// This next section of code creates a composite bean and stores the
		// resultant in a blob
		CompositeBean cb = new CompositeBean();
		List list = new ArrayList();

		for (int i = 0; i < clip.size(); i++) {
			if (clip.get(i) instanceof DcBeanWrapper) {
				list.add((((DcBeanWrapper) clip.get(i)).getBean()));
			}
		}
		cb.setBeans(list);		// store list in template

		// Copy data to clipboard here
		if (clipBounds != null) {

			// Nothing is put on the clipboard when nothing was selected, so the previous content
			// stays.
			TransferObject transfer = new TransferObject(cb, clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(transfer);
				oos.close();
			} catch (IOException e) {
				System.out.println("IO exception " + e);
			}

			TransferableModel transferable = new TransferableModel(baos.toByteArray());

			Clipboard clipboard = getToolkit().getSystemClipboard();

			// Passing this as owner makes lostOwnership run when another owner replaces the
			// contents.
			StaticInfo.debug("setting clip contents " + transferable);
			// The second param in the next call is an implemented
			// ClipboardOwner interface.  All this object has to do
			// is implement the lostOwnership() method
			clipboard.setContents(transferable, this);
		}

	}

	void moveSelection(int xd, int yd, List connections) {

		// first perform error checks i.e. not too far up/left/right/down
		// check limits through all moves
		Dimension d = this.getSize();
		int maxDelta;
		int setDeltaX;
		int setDeltaY;
		for (int i = 0; i < selectedComponents.size(); i++) {
			Selectable sc = (Selectable) selectedComponents.get(i);
			if (sc instanceof DcBeanWrapper) {
				DcBeanWrapper wb = (DcBeanWrapper) sc;
				Rectangle r = wb.getBounds();
				// Each selected wrapper can only narrow the delta. Rightward moves are limited by
				// the room left to the panel edge, leftward moves by the distance to 0. The whole
				// group then moves by one amount and stays inside. Example: a wrapper at x=30 with
				// width 50, in a panel 200 wide: xd=150 becomes 120, and xd=-45 becomes -30.
				maxDelta = Math.min(xd, d.width - (r.x + r.width));
				setDeltaX = Math.max(0, r.x + maxDelta) - r.x;

				maxDelta = Math.min(yd, d.height - (r.y + r.height));
				setDeltaY = Math.max(0, r.y + maxDelta) - r.y;

				xd = setDeltaX;
				yd = setDeltaY;
			}
		}

		// only move on pixels that make sense to (DesignCenter.SNAP_SIZE)
		xd = xd / DesignCenter.SNAP_SIZE * DesignCenter.SNAP_SIZE;
		yd = yd / DesignCenter.SNAP_SIZE * DesignCenter.SNAP_SIZE;

		if (xd == 0 && yd == 0)
			return;

		for (int i = 0; i < selectedComponents.size(); i++) {
			if (selectedComponents.get(i) instanceof DcBeanWrapper) {
				DcBeanWrapper wb = (DcBeanWrapper) selectedComponents.get(i);
				Point p = wb.getLocation();
				wb.setLocation(p.x + xd, p.y + yd);
			}
		}
		for (int i = 0; i < connections.size(); i++) {
			Connection c = (Connection) connections.get(i);
			// Connections with exactly one end moving are recomputed. Connections with both ends
			// moving shift whole, so their corners keep their shape. Connections with neither end
			// moving are left alone.
			if (c.isSourceSelected() ^ c.isTargetSelected())
				c.update();
			else if (c.isSourceSelected() && c.isTargetSelected()) {
				c.setCoords(c.readCoords());
				c.offsetConnection(xd, yd);
			}
		}
		um.setModified();
	}

	/**
	 * Called when another owner takes the system clipboard. The selection is cleared.
	 */
	public void lostOwnership(Clipboard cb, Transferable c) {
		System.out.println("Lost ownership!");
		deselectAll();
	}

	/**
	* deselectAll()
	*/
	public void deselectAll() {
		selectedComponents.clear();
		setSelectedComponents();
	}

	/**
	 * Add the specified component to the selection, and update.
	 */
	public void addToSelection(Selectable wb) {
		selectedComponents.add(wb);
		setSelectedComponents();
	}

	public void removeFromSelection(Selectable wb) {
		selectedComponents.remove(wb);
		setSelectedComponents();
	}

	/**
	 * selectAll()
	 */
	public void selectAll() {
		selectedComponents.clear();
		selectedComponents.addAll(getWrappers());
		selectedComponents.addAll(getConnections());
		setSelectedComponents();
	}

	/**
	 * setSelection(List list)
	 * set selected components from list
	 */
	public void setSelection(List list) {
		selectedComponents.clear();
		selectedComponents.addAll(list);
		setSelectedComponents();
	}

	/**
	 * setSelection(Selectable sb)
	 * set selected components to just this component
	 */
	public void setSelection(Selectable sb) {
		setSelection(sb, false);
	}

	public void setSelection(Selectable sb, boolean state) {
		if (state == false) {
			selectedComponents.clear();
			selectedComponents.add(sb);
		} else {
			if (selectedComponents.contains(sb))
				selectedComponents.remove(sb);
			else
				selectedComponents.add(sb);
		}
		setSelectedComponents();
	}

	/**
	 * setSelection
	 * Construct the selection based on the rectangle passed in (x,y,width,height)
	 * If flag is false, wrappers that are already selected stay selected
	 */
	public boolean setSelection(int x, int y, int width, int height, boolean flag) {
		// first rationalize the rectangle: make sure the width
		// and height are positive numbers.  This is the selection rectangle
		if (width < 0) {
			// The rectangle is normalised so that dragging up or left works. Example: x=100 with
			// width=-40 becomes x=60 with width=40.
			x += width;
			width *= -1;
		}
		if (height < 0) {
			y += height;
			height *= -1;
		}
		Rectangle rr = new Rectangle(x, y, width, height);

		List sc = new ArrayList();
		List wrappers = getWrappers();
		// add all of the beans whose centers are in the bounded area
		for (int i = 0; i < wrappers.size(); i++) {
			DcBeanWrapper wb = (DcBeanWrapper) wrappers.get(i);
			Rectangle r = wb.getBounds();

			// A wrapper is chosen by its centre, not its whole bounds. When flag is false,
			// wrappers that are already selected stay in.
			int cx = r.x + r.width / 2;
			int cy = r.y + r.height / 2;
			// check in the event this wrapper was already selected in
			// a prev selection
			if (rr.contains(cx, cy) || (!flag && wb.getSelected())) {
				sc.add(wb);
			}
		}

		// next up, check the completely enclosed connections and add them in next
		List connections = getConnections();
		for (int i = 0; i < connections.size(); i++) {
			Connection cc = (Connection) connections.get(i);
			// A connection joins only when both of its end wrappers are in the new set.
			// Connections selected earlier are otherwise dropped.
			if (sc.contains(cc.getSourceEP().wrapper) && sc.contains(cc.getTargetEP().wrapper))
				sc.add(cc);
		}

		// if resulting select set is the same as the old one, don't do anything
		if (selectedComponents.size() == sc.size()) {
			// An equal set returns false and changes nothing, so repeated drag events do not redo
			// the selection.
			int i;
			for (i = 0; i < sc.size(); i++)
				if (!selectedComponents.contains(sc.get(i))) {
					break;
				}
			if (i == sc.size()) {
				return false;
			}
		}

		// selectedComponents must stay an ArrayList, because getSelection casts it for clone.
		selectedComponents = sc;
		setSelectedComponents();
		return true;
	}

	/**
	 * getSelection()
	 * Get list of selected wrapper objects so we can move them
	 */
	public List getSelection() { return (List) ((ArrayList) selectedComponents).clone(); }

	/**
	 * setSelectedComponents()
	 * Update all of the items in the selection by setting each of the boolean
	 * flags on their corresponding objects
	 */
	private void setSelectedComponents() {
		Selectable sc;
		Component[] comp = getComponents();
		for (int i = 0; i < comp.length; i++) {
			// Every child must be a ConnectionSegment or a Selectable, or the cast fails. A
			// segment stands for its connection.
			if (comp[i] instanceof ConnectionSegment)
				sc = (((ConnectionSegment) comp[i]).getConnection());
			else
				sc = (Selectable) comp[i];
			boolean sa = selectedComponents.contains(sc);
			if (sc.getSelected() != sa)
				sc.setSelected(sa);
		}
		// make sure selectedComponents doesn't have a 'data leak'
		for (Iterator e = selectedComponents.iterator(); e.hasNext();) {
			sc = (Selectable) e.next();
			// Entries whose flag did not end up set, such as objects no longer in the panel, are
			// dropped from the list.
			if (!sc.getSelected())
				e.remove();
		}

		// Now, first correct the one on top, and move it off top
		// The next statement updates the connection in case it changed
		// because the beans moved
		onTop = getCurrentConnection(onTop);
		// The earlier top connection is looked up again, because moving beans may have replaced
		// it. It is pushed back, and only a lone selected connection is raised.
		if (onTop != null)
			onTop.bringForward(false);
		onTop = null;
		// if it's just one connection, update it onTop
		if (selectedComponents.size() == 1 && selectedComponents.get(0) instanceof Connection) {
			onTop = (Connection) selectedComponents.get(0);
			onTop.bringForward(true);
		}

	}

	/**
	 * scrollToVisible(DcBeanWrapper wb)
	 * Scroll the viewport so the wrapper is visible
	 */
	public void scrollToVisible(DcBeanWrapper wb) {
		// Traverse up to the viewport, if things have been set up right
		Component comp = getParent();
		while (!(comp instanceof JViewport) && comp != null)
			comp = comp.getParent();
		if (comp == null)
			return;

		Rectangle r = wb.getBounds();
		Rectangle currentViewRect = ((JViewport) comp).getViewRect();
		int newX = currentViewRect.x;
		int newY = currentViewRect.y;
		if (currentViewRect.y > r.y)
			newY = r.y;
		// These rules are applied after the top and left rules. For a wrapper taller or wider than
		// the view, the bottom or right edge wins. Example: view y=0 with height 300, and a
		// wrapper at y=350 with height 40, give newY=90.
		if (currentViewRect.y + currentViewRect.height < r.y + r.height)
			newY = r.y + r.height - currentViewRect.height;
		if (currentViewRect.x > r.x)
			newX = r.x;
		if (currentViewRect.x + currentViewRect.width < r.x + r.width)
			newX = r.x + r.width - currentViewRect.width;

		// move it to the new location
		((JViewport) comp).setViewPosition(new Point(newX, newY));
	}

	/**
	 * getWrappers()
	 * Get a List of all DcBeanWrappers
	 */
	public List getWrappers() {
		int n = getComponentCount();
		List list = new ArrayList();
		for (int i = 0; i < n; i++)
			if (getComponent(i) instanceof DcBeanWrapper)
				list.add(((DcBeanWrapper) getComponent(i)));
		return list;
	}

	/**
	 * getConnections()
	 * add the segment's connection to the current list if it isn't already in the list
	 */
	List getConnections() {
		List list = new ArrayList();
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof ConnectionSegment) {
				Connection c = ((ConnectionSegment) getComponent(i)).getConnection();
				// A connection draws as several segments, so it is listed once, in the order of
				// its first segment.
				if (list.lastIndexOf(c) == -1)
					list.add(c);
			}
		}
		return list;
	}

	public DcBeanWrapper findLastComponent() {
		int sz = getComponentCount();
		if (sz > 0)
			for (int i = sz - 1; i >= 0; i--)
				if (getComponent(i) instanceof DcBeanWrapper)
					return (DcBeanWrapper) getComponent(i);

		return null;
	}

	/**
	 * Get all of the beans whose class is of the same type (or a derivative)
	 * of the BaseBean
	 */
	public List getBeans(BaseBean bb) {
		List allBeans = getBeans();
		List returns = new ArrayList();
		BaseBean tb;
		for (Iterator e = allBeans.iterator(); e.hasNext();) {
			tb = (BaseBean) e.next();
			// This matches bb's class and its subclasses, and includes bb itself if it is in the
			// panel.
			if (bb.getClass().isAssignableFrom(tb.getClass()))
				returns.add(tb);
		}
		return returns;
	}

	/**
	 * getBeans()
	 * get a list of all of the beans (in the order in which they appear in the
	 * beanbox, but it is not part of the API to depend on the order here)
	 */
	public List getBeans() {
		int cc = getComponentCount();
		List list = new ArrayList();

		for (int i = 0; i < cc; i++)
			if (getComponent(i) instanceof DcBeanWrapper)
				list.add((((DcBeanWrapper) getComponent(i)).getBean()));

		return list;
	}

	/**
	 * Unlike setComponentArea, this uses only the union's width and height, ignoring its offset,
	 * and it can shrink the panel.
	 */
	public void setMinimumComponentArea() {
		Rectangle union = null;
		int sz = getComponentCount();
		for (int i = 0; i < sz; i++) {
			if (union == null)
				union = getComponent(i).getBounds();
			else
				union = union.union(getComponent(i).getBounds());

		}
		if (union != null) {
			setPreferredSize(new Dimension(union.width, union.height));
			this.setSize(new Dimension(union.width, union.height));
		}
	}

	public void setComponentArea() {
		StaticInfo.debug("BeanBox.setComponentArea");
		Rectangle union = null;
		int sz = getComponentCount();
		for (int i = 0; i < sz; i++) {
			if (union == null)
				union = getComponent(i).getBounds();
			else
				union = union.union(getComponent(i).getBounds());
		}
		if (union != null) {
			Dimension size = getSize();
			// The preferred size adds a margin of 120 to the right and 60 below the furthest
			// child. It only ever grows. Example: children spanning x=40 to 240 need a width of
			// 360.
			Dimension minPreferredSize = new Dimension(union.width + union.x + 120, union.height + union.y + 60);
			if (minPreferredSize.height > size.height || minPreferredSize.width > size.width) {
				setPreferredSize(new Dimension(Math.max(minPreferredSize.width, size.width), Math.max(minPreferredSize.height, size.height)));
			}
			union = null;
			minPreferredSize = null;
		}
		StaticInfo.debug("BeanBox.setComponentArea preferred size=" + this.getPreferredSize() + ", size=" + this.getSize());
	}


	public void paintComponent(Graphics g) {
			// The panel is not opaque, so it paints its own background and grid before the
			// children are drawn.
			Dimension preferredSize = getSize();
			// paint the entire background
			g.setColor(DesignCenter.getBackgroundColor());
			g.fillRect(0, 0, preferredSize.width, preferredSize.height);

			if (DesignCenter.getGridLineStyle() != DesignCenter.NONE) {
				g.setColor(DesignCenter.getGridColor());
				int dots_spacing = 2 * DesignCenter.SNAP_SIZE;
				// Grid columns start at x=10 and rows at y=0, spaced two snaps apart.
				if (DesignCenter.getGridLineStyle() == DesignCenter.DOTS)
					for (int x = 10; x < preferredSize.width; x += dots_spacing) {
						for (int y = 0; y < preferredSize.height; y += dots_spacing) {
							g.drawLine(x, y, x, y);	// draw a point
						}
					}
				if (DesignCenter.getGridLineStyle() == DesignCenter.LINES) {
					for (int x = 10; x < preferredSize.width; x += dots_spacing)
						g.drawLine(x, 0, x, preferredSize.height);
					for (int y = 0; y < preferredSize.height; y += dots_spacing)
						g.drawLine(0, y, preferredSize.width, y);
				}
			}

		super.paintComponent(g);

		if (selectionRect != null) {
			g.setColor(Color.red);
			g.drawRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
		}

	}

	/**
	* rebuildConnections()
	* Given a list of beans, this function rebuilds the graphical connections
	* between them from the connection information stored in each bean.
	*/
	public void rebuildConnections(List beans) {
		StaticInfo.debug("in rebuild connections");
		BaseBean tb;
		for (Iterator it = beans.iterator(); it.hasNext();) {
			tb = (BaseBean) it.next();
			StaticInfo.debug("bean=" + tb);
			List list = tb.getConnections();
			StaticInfo.debug("connections.size()=" + list.size());
			for (int j = 0; j < list.size(); j++) {
				Connection tempConnection = (Connection) list.get(j);
				DcBeanWrapper wsrc = DcBeanWrapper.getWrapper(tempConnection.getSourceBean());
				if (wsrc == null) {
					StaticInfo.error(DesignCenter.getFrame(), "Wrapper for " + tempConnection.getSourceBean().getName() + " not found",
							DesignCenter.APP_NAME);
					continue;
				}
				DcBeanWrapper wtrg = DcBeanWrapper.getWrapper(tempConnection.getTargetBean());
				if (wtrg == null) {
					StaticInfo.error(DesignCenter.getFrame(), "Wrapper for " + tempConnection.getTargetBean().getName() + " not found",
							DesignCenter.APP_NAME);
					continue;
				}
				// find the endpoints on the child for the EndPoint
				EndPoint ep_src = wsrc.findEP(tempConnection.getSourceEPName());
				EndPoint ep_trg = wtrg.findEP(tempConnection.getTargetEPName());
				ep_src.repaint();	// refresh the endpoints
				ep_trg.repaint();

				// read in the coordinates from the blob
				tempConnection.setCoords(tempConnection.readCoords());

				tempConnection.rebuildGraphicalConnection(this, ep_src, ep_trg);
			}
		}
	}

	// Printable interface
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// Everything is printed on one page.
		if (pageIndex > 0) { /* We have only one page, and 'page' is zero-based */
			return Printable.NO_SUCH_PAGE;
		}

		Rectangle dimPage = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
		// The block starts at the origin, so the printed extent reaches from (0,0) to the furthest
		// child.
		Rectangle dimBlock = new Rectangle(0, 0, 0, 0);

		// Add up the window: be sure to get all the displayed panels
		int n = getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = getComponent(i);
			Rectangle tmp = comp.getBounds();
			dimBlock = dimBlock.union(tmp);
		}

		double blkwidth = dimBlock.width;
		double blkheight = dimBlock.height;

		double scrwidth = pf.getImageableWidth();
		double scrheight = pf.getImageableHeight();

		double widthscale = scrwidth / blkwidth;
		double heightscale = scrheight / blkheight;

		// The drawing is shrunk to fit the page but never enlarged. Example: a block 1000 wide on
		// a page 500 wide prints at 0.5. With no children the double division gives Infinity, and
		// the scale stays 1.0.
		double scale = Math.min(Math.min(1.0, widthscale), Math.min(1.0, heightscale));

		// Take the relevant coordinate of the paper to the origin
		// of this window
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		// g2 is the same object as g, so print(g) below draws with this translation and scale.
		g2.scale(scale, scale);

		// and paint the component in there
		print(g);

		return Printable.PAGE_EXISTS;
	}

	public void printWindow() {
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat pf = pj.defaultPage();
		PageFormat chosen = pj.pageDialog(pf);
		// pageDialog returns the original object when cancelled. Printing then stops.
		if (pf == chosen) {
			return;
		}
		pj.setPrintable(this, chosen);
		boolean doIt = pj.printDialog();
		if (doIt) {
			try {
				pj.print();
			} catch (Exception e) {
				StaticInfo.warning("Printing failed:\n" + e.toString());
			}
		}
	}

	/**
	* This method removes the connections in the beanbox that lead to or
	* from the specified bean.
	*/

	public void removeConnections(BaseBean deletedBean) {
		List list = getBeans();
		Connection tc;
		BaseBean tb;

		// first remove the connections that target the deleted bean
		Vector v;
		for (int i = 0; i < list.size(); i++) {
			tb = (BaseBean) list.get(i);
			// work on a copy to avoid concurrent modification while deleting
            v = (Vector) tb.getConnections().clone();
            for (int j = 0; j < v.size(); j++) {
				tc = (Connection) v.get(j);
				if (tc.getTargetBean() == deletedBean) {
					tc.deleteConnection();
				}
			}
		}
		// then remove the deleted bean's own connections
        v = (Vector) deletedBean.getConnections().clone();
        for (int i = 0; i < v.size(); i++) {
			tc = (Connection) v.elementAt(i);
			tc.deleteConnection();
		}
		repaint();
	}

	public DcBeanWrapper makeBeanCopy(DcBeanWrapper top) {

		// Get the bean to copy
		BaseBean objToClone = top.getBean();

		BaseBean clonedBean = null;
		DcBeanWrapper clonedWrapper = null;
		if (objToClone != null) {
			clonedBean = (BaseBean) objToClone.clone();

			// Add the wrapper for this bean
			clonedWrapper = new DcBeanWrapper(clonedBean, top.getBeanLabel(), top.getBeanName());
			clonedWrapper.init(this);
		}
		return clonedWrapper;
	}

	/**
	* hookup reconstructs the connection in the clip buffer and returns the
	* new connection between the two end points.  Note: it is possible that
	* it cannot make the connection, in which case it returns null.
	*/
	Connection hookup(EndPoint ep1, EndPoint ep2, Connection old_cc) {
		Connection cc = null;

		// make ep1 the endpoint of type 1
		if (ep1.getType() != 1) {
			EndPoint etmp = ep1;
			ep1 = ep2;
			ep2 = etmp;
		}
		// After the swap, matching types mean two inputs or two outputs, which cannot connect.
		if (ep1.getType() == ep2.getType()) {
			StaticInfo.debug("Error: can't connect two outputs or inputs");
			return null;
		}

		// The connection is stored on the bean of the type-1 end point. addConnection may refuse
		// it, and then this returns null.
		BaseBean src_bb = ep1.getBean();

		// Construct a connection between the two
		if (old_cc == null)
			cc = new Connection(this, ep1, ep2);
		else
			cc = old_cc.copy(ep1, ep2);

		// add the new connection to the source bean
		if (src_bb.addConnection(cc))
			return cc;
        
        return null;
    }



	public Connection getCurrentConnection(Connection oldCon) {
		if (oldCon == null)
			return null;
		// This returns null when the wrapper of either bean is no longer in the panel.
		DcBeanWrapper srcBox = DcBeanWrapper.getWrapper(oldCon.getSourceBean());
		if (srcBox == null)
			return null;
		// force the end points to be recreated if something moved
		srcBox.updateEndPoint(oldCon);

		srcBox = DcBeanWrapper.getWrapper(oldCon.getTargetBean());
		if (srcBox == null)
			return null;
		srcBox.updateEndPoint(oldCon);

		// both beans can be found, let's find the right connection
		List list = getConnections();
		for (int i = 0; i < list.size(); i++) {
			Connection tc = (Connection) list.get(i);
			// The match uses beans and end point names, not identity, because updateEndPoint may
			// have replaced the connection object.
			if (tc.getSourceBean() == oldCon.getSourceBean() && tc.getTargetBean() == oldCon.getTargetBean()
					&& tc.getSourceEPName().equals(oldCon.getSourceEPName()) && tc.getTargetEPName().equals(oldCon.getTargetEPName()))
				return tc;
		}
		return null;
	}

	private boolean hasDefaultName(BaseBean bb, String label) {
		String name = bb.getName();
		if (!name.startsWith(label))
			return false;
		// A default name is the label followed by at least two characters, all of them digits.
		// With label Blk, Blk07 qualifies but Blk7 and Blkx1 do not.
		if (name.length() < label.length() + 2)
			return false;
		char c[] = name.toCharArray();
		for (int i = label.length(); i < c.length; i++) {
			if (!Character.isDigit(c[i]))
				return false;
		}
		return true;
	}

	private void createUniqueName(BaseBean newBean, String label) {
		if (label == null || label.equals(""))
			return;
		// Get a unique number and make a name for it
		int maxNumber = -1;
		String lowerLabel = label.toLowerCase();
		List list = getBeans();
		for (Iterator e = list.iterator(); e.hasNext();) {
			BaseBean tb = (BaseBean) e.next();
			String name = tb.getName().toLowerCase();
			// The label match ignores case. A suffix that does not parse counts as -1.
			if (name.length() > lowerLabel.length() && name.startsWith(lowerLabel)) {
				String sNum = name.substring(label.length());
				if (sNum.length() > 0) {
					int i = -1;
					try {
						i = Integer.parseInt(sNum);
					} catch (NumberFormatException nfe) {
					}
					maxNumber = Math.max(maxNumber, i);
				}
			}
		}
		// make a name for this instance
		String leastUnusedName = Integer.toString(maxNumber + 1);
		StringBuffer sb = new StringBuffer(leastUnusedName);
		// The next number is the highest existing suffix plus one, padded to two digits. Blk00 and
		// Blk03 give Blk04, and 99 gives 100 with no padding.
		for (int i = leastUnusedName.length(); i < 2; i++)
			sb.insert(0, '0');
		sb.insert(0, label);

		newBean.setName(sb.toString());
	}

	/**
	 * doInsert
	 * helper method used by addBean
	 */
	public void doInsert(DcBeanWrapper wb, int x, int y) {

		// add it to the window, snapped to the grid
		int xd = wb.getPreferredSize().width;
		int yd = wb.getPreferredSize().height;
		// The position snaps down to the grid by truncation. With a SNAP_SIZE of 10, a click at
		// x=37 places the bean at 30.
		wb.setBounds(x / DesignCenter.SNAP_SIZE * DesignCenter.SNAP_SIZE, y / DesignCenter.SNAP_SIZE * DesignCenter.SNAP_SIZE, xd, yd);
		wb.init(this);
		add(wb);
		setSelection(wb);
		wb.repaint();
		validate();
		updateConnections(wb);
	}

	public void updateConnections(DcBeanWrapper wb) {

		BaseBean moved = wb.getBean();

		List list = getBeans();
		StaticInfo.debug("moved=" + wb.getBean(), 2);
		for (int i = 0; i < list.size(); i++) {
			BaseBean tb = (BaseBean) list.get(i);
			List tempCons = (List) tb.getConnections().clone();
			for (int j = 0; j < tempCons.size(); j++) {
				Connection c = (Connection) tempCons.get(j);
				// Null entries are skipped.
				if (c == null)
					continue;
				// A connection is stored on its source bean. This refreshes the bean's own
				// connections and every connection that targets it.
				if (c.getTargetBean() == moved || tb == moved)
					c.update();
			}
		}
	}

	public void rebuildAllConnections(List list) {
		Connection tmpConnection;
		for (int i = 0; i < list.size(); i++) {
			tmpConnection = (Connection) list.get(i);
			tmpConnection.deleteAndRebuildGraphicalConnection();
		}
		validate();
		repaint();
	}

	public void rebuildAllConnections() {
		rebuildAllConnections(getConnections());
	}

	public void addBean(DcBeanWrapper wb, int x, int y) {
		TabbedToolBar tbp = DesignCenter.getToolBar();
		doInsert(wb, x, y);
		tbp.clearPendingBean();
		DesignCenter.setStatus("Ready");
		// The undo edit is recorded after the insert, for the wrapper now in the panel.
		um.addEdit(new UndoableAddPrimitiveEdit(this, wb));
		DesignCenter.updateUIItems();
	}

	public void removeAll() {
		// invoke delete on every component in turn
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof DcBeanWrapper) {
				DcBeanWrapper tb = (DcBeanWrapper) components[i];
				tb.closeCustomizer();
				List connections = tb.getBean().getConnections();
				// This walks backwards because deleteConnection takes entries out of this same
				// list. Failures are swallowed so that one bad connection does not stop the
				// clearing.
				if (connections != null)
					for (int j = connections.size() - 1; j >= 0; j--) {
						try {
							Connection c = (Connection) connections.get(j);
							c.deleteConnection();
						} catch (Exception e) {}
					}
			}
		}
		// The selection is emptied before the children go, so it holds no removed objects.
		selectedComponents.clear();
		repaint();

		super.removeAll();
	}
	
	public void addSegment(Component seg, int index) {
		add(seg,index);
		seg.setVisible(isConnectionsVisible());
	}

	public void addSegment(Component seg) {
		add(seg);
		seg.setVisible(isConnectionsVisible());
	}

	public void setConnectionsVisible(boolean flag) {
		connectionsVisible = flag;
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof ConnectionSegment)
				components[i].setVisible(flag);
		}
	}
	
	public boolean isConnectionsVisible() {
		return connectionsVisible;
	}

	public void doEndPoints(EndPoint ep) {
		// While connections are hidden, clicks on end points do nothing.
		if (!isConnectionsVisible())
			return;
		
		// The first end point clicked starts a pending connection and clears the selection.
		if (pendingConnection == null) {
			deselectAll();
			pendingConnection = new Connection(this, ep);
			DesignCenter.setStatus("Click to add a corner, backspace to remove a corner, or escape to cancel");
		} else {
			// The second click completes it. On failure the pending connection stays open for
			// another end point.
			if (pendingConnection.completeConnection(ep)) {
				pendingConnection.deleteAndRebuildGraphicalConnection();
				pendingConnection = null;
				DesignCenter.setStatus("Ready");
			} else
				DesignCenter.setStatus("Cannot complete connection, select a different endpoint, or ESCAPE to cancel.");
		}
	}

	public void cancelConnection() {
		if (pendingConnection != null) {
			pendingConnection.cancelConnection();
		}
		pendingConnection = null;
		DesignCenter.setStatus("Ready");
	}
	
	// MouseListener interface events
	public void mousePressed(MouseEvent me) {
		// While a connection is pending, each press adds a corner and leaves the selection alone.
		if (pendingConnection != null) {
			pendingConnection.addVertex();
			return;			// don't change the selections
		}
		// isMetaDown is set for the right button, which opens the paste menu.
		if (me.isMetaDown())
			new BeanBoxPopupMenu(me.getX(), me.getY()).show(this, me.getX(), me.getY());
		// holding control keeps the current selection
		if ((me.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != InputEvent.CTRL_DOWN_MASK) {
			// A plain press clears the selection. A press with Control held keeps it.
			deselectAll();
		}
	}

	public void mouseReleased(MouseEvent me) {

		//check if there is a selection rectangle
		if (selectionRect != null) {
			//the rectangle selection should have been already updated in the
			// MouseDragged() call; all we have to is to clear the rectangle
			selectionRect = null;
			validate();
			repaint();
			return;
		}
		// A right release cancels a pending bean insert.
		if (me.isMetaDown()) {
			//Pressing the right mouse button cancels insert or wire mode
			DesignCenter.getToolBar().clearPendingBean();
			DesignCenter.setStatus("Ready");
			return;
		}
		return;
	}

	public void mouseClicked(MouseEvent me) {

    	
    	// code to add the beans to the window
		TabbedToolBar tbc = DesignCenter.getToolBar();
		PendingBean pb = (tbc.getPendingBean());
		if (pb != null) {
			// The pending bean is named before it is wrapped. The number comes from the beans
			// already in the panel.
			if (pb.pendingBeanLabel != null && !pb.pendingBeanLabel.equals(""))
				createUniqueName(pb.pendingBean, pb.pendingBeanLabel);
			DcBeanWrapper wb = new DcBeanWrapper(pb.pendingBean, pb.pendingBeanLabel, pb.pendingBeanName);
			addBean(wb, me.getX(), me.getY());
		}
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	// MouseMotionListener interface events
	public void mouseDragged(MouseEvent me) {
		int x = me.getX();
		int y = me.getY();

		// Dragging is ignored while a connection is pending.
		if (pendingConnection != null)
			return;

		// if not already dragging choose a start point
		if (selectionRect == null) {
			// The first drag event only records the start point. Selection begins on the next
			// event.
			selectionRect = new Rectangle(x, y, 0, 0);
			repaintRect = new Rectangle(selectionRect);
			selectStartX = x;
			selectStartY = y;
		} else {
			// if dragging has already started add the union of old and new boxes
			// and repaint their union
			boolean flag = ((me.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != InputEvent.CTRL_DOWN_MASK);
			setSelection(selectStartX, selectStartY, x - selectStartX, y - selectStartY, flag);
			repaintRect.setBounds(selectionRect);
			selectionRect.x = Math.min(selectStartX, x);
			selectionRect.y = Math.min(selectStartY, y);

			int dx = Math.abs(x - selectStartX);
			int dy = Math.abs(y - selectStartY);

			selectionRect.width = dx;
			selectionRect.height = dy;

			repaintRect.add(selectionRect);
			// The repaint area is grown by one pixel so that the old border lines get cleared.
			repaintRect.grow(1, 1);
			repaint(repaintRect.x, repaintRect.y, repaintRect.width, repaintRect.height);
		}

	}

	public boolean isConnectionPending() {
		return pendingConnection != null;
	}

	public void mouseMoved(MouseEvent me) {
		// The pending connection's loose end follows the mouse.
		if (pendingConnection != null) {
			pendingConnection.stretch(me.getX(), me.getY());
		}
	}
}
