package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A wire from an output end point of one bean (the source) to an input end point
 * of another bean (the target). The connection is kept in the source bean's
 * connections and saved with the design; its end points and the segments that
 * draw it on the BeanBox are rebuilt after loading or pasting.
 */
public class Connection implements Selectable, Serializable {
	private static final long serialVersionUID = 1L;

	private BaseBean sourceBean;
	private BaseBean targetBean;
	private String sourceEPName;
	private String targetEPName;
	private int dataType;
	/** the corners of the wire, in BeanBox coordinates */
	private List<Point> coords = new ArrayList<Point>();
	private boolean selectable = true;

	/** the BeanBox the connection is drawn on, null if it is not drawn */
	transient BeanBox bb;
	private transient EndPoint sourceEP;
	private transient EndPoint targetEP;
	private transient List<ConnectionSegment> segments;
	private transient boolean selected;
	/** true while the end points count this connection as connected */
	private transient boolean attached;
	/** the loose end of a connection that is being drawn */
	private transient Point looseEnd;

	/**
	 * Connection made in code between two beans shown on the BeanBox. It is drawn
	 * at once; it is kept only if the source bean's addConnection accepts it.
	 */
	public Connection(BaseBean src, String srcEPName, BaseBean trg, String trgEPName) {
		sourceBean = src;
		sourceEPName = srcEPName;
		targetBean = trg;
		targetEPName = trgEPName;
		if (getSourceEP() != null)
			dataType = sourceEP.getDataType();
		DcBeanWrapper ws = DcBeanWrapper.getWrapper(src);
		DcBeanWrapper wt = DcBeanWrapper.getWrapper(trg);
		if (ws != null && wt != null && ws.getBeanBox() != null && getTargetEP() != null)
			rebuildGraphicalConnection(ws.getBeanBox(), sourceEP, targetEP);
	}

	/**
	 * Connection between two end points; it is not drawn until it is rebuilt.
	 */
	Connection(BeanBox bb, EndPoint src, EndPoint trg) {
		this.bb = bb;
		setEndPoints(src, trg);
	}

	/**
	 * Start drawing a connection at an end point. The loose end follows the mouse
	 * until completeConnection or cancelConnection.
	 */
	Connection(BeanBox bb, EndPoint start) {
		this(bb, start, null);
		looseEnd = start.getAnchor(bb);
	}

	private void setEndPoints(EndPoint src, EndPoint trg) {
		sourceEP = src;
		sourceBean = src.getBean();
		sourceEPName = src.name;
		dataType = src.getDataType();
		targetEP = trg;
		targetBean = trg == null ? null : trg.getBean();
		targetEPName = trg == null ? null : trg.name;
	}

	/**
	 * End the connection being drawn on ep. Only an output may be joined to an
	 * input; the output becomes the source. The source bean must accept the
	 * connection. If not, the connection goes on being drawn.
	 *
	 * @return true if the connection was made
	 */
	public boolean completeConnection(EndPoint ep) {
		EndPoint start = sourceEP;
		if (ep.getType() == start.getType())
			return false;
		List<Point> corners = new ArrayList<Point>(coords);
		if (start.getType() == 1)
			setEndPoints(start, ep);
		else {
			setEndPoints(ep, start);
			Collections.reverse(coords);
		}
		if (sourceBean.addConnection(this)) {
			looseEnd = null;
			return true;
		}
		setEndPoints(start, null);
		coords = corners;
		return false;
	}

	/**
	 * Remove the connection being drawn.
	 */
	public void cancelConnection() {
		removeGraphics();
	}

	/**
	 * Fix the loose end of the connection being drawn as a corner.
	 */
	public void addVertex() {
		if (looseEnd != null)
			coords.add(new Point(looseEnd));
	}

	/**
	 * Remove the last corner of the connection being drawn.
	 */
	public void removeVertex() {
		if (!coords.isEmpty()) {
			coords.remove(coords.size() - 1);
			deleteAndRebuildGraphicalConnection();
		}
	}

	/**
	 * Move the loose end of the connection being drawn.
	 */
	public void stretch(int x, int y) {
		looseEnd = new Point(x, y);
		deleteAndRebuildGraphicalConnection();
	}

	/**
	 * Delete the connection: from its source bean and from the BeanBox.
	 * It may be called more than once.
	 */
	public void deleteConnection() {
		removeGraphics();
		bb = null;
		selected = false;
		if (sourceBean != null && sourceBean.getConnections().contains(this))
			sourceBean.deleteConnection(this);
	}

	/**
	 * Draw the connection on bb between these end points (after loading or pasting).
	 */
	public void rebuildGraphicalConnection(BeanBox bb, EndPoint src, EndPoint trg) {
		removeGraphics();
		this.bb = bb;
		sourceEP = src;
		targetEP = trg;
		buildGraphics();
	}

	public void deleteAndRebuildGraphicalConnection() {
		removeGraphics();
		buildGraphics();
	}

	/**
	 * Re-route the connection after a bean at one of its ends moved.
	 */
	public void update() {
		deleteAndRebuildGraphicalConnection();
	}

	/**
	 * Move all corners (the beans at both ends moved, or the connection was pasted).
	 */
	public void offsetConnection(int dx, int dy) {
		for (Point p : coords)
			p.translate(dx, dy);
		deleteAndRebuildGraphicalConnection();
	}

	/**
	 * @return a copy of the corners
	 */
	public List<Point> readCoords() {
		List<Point> copy = new ArrayList<Point>();
		for (Point p : coords)
			copy.add(new Point(p));
		return copy;
	}

	public void setCoords(List<Point> coords) {
		this.coords = coords;
	}

	/**
	 * @return a new connection like this one between other end points
	 */
	Connection copy(EndPoint src, EndPoint trg) {
		Connection c = new Connection(bb, src, trg);
		c.coords = readCoords();
		c.selectable = selectable;
		return c;
	}

	private void buildGraphics() {
		EndPoint src = getSourceEP();
		EndPoint trg = getTargetEP();
		if (bb == null || src == null || src.wrapper.getParent() != bb
				|| (trg == null ? looseEnd == null : trg.wrapper.getParent() != bb))
			return;
		// the wire leaves and enters the pins straight, and goes from a corner
		// across, then up or down to the next
		List<Point> route = new ArrayList<Point>();
		Point from = src.getAnchor(bb);
		route.add(from);
		boolean across = src.isHorizontal();
		for (Point corner : coords) {
			addLeg(route, from, corner, across, false);
			from = corner;
			across = true;
		}
		addLeg(route, from, trg == null ? looseEnd : trg.getAnchor(bb), across, trg != null && trg.isHorizontal());

		segments = new ArrayList<ConnectionSegment>();
		for (int i = 1; i < route.size(); i++)
			if (!route.get(i - 1).equals(route.get(i))) {
				ConnectionSegment seg = new ConnectionSegment(this, route.get(i - 1), route.get(i));
				segments.add(seg);
				if (selected)
					bb.addSegment(seg, 0);
				else
					bb.addSegment(seg);
			}
		if (trg != null) {
			src.setConnected(src.getConnected() + 1);
			trg.setConnected(trg.getConnected() + 1);
			attached = true;
		}
		bb.repaint(getBounds());
	}

	private static void addLeg(List<Point> route, Point a, Point b, boolean leaveAcross, boolean enterAcross) {
		if (leaveAcross && !enterAcross)
			route.add(new Point(b.x, a.y));
		else if (!leaveAcross && enterAcross)
			route.add(new Point(a.x, b.y));
		else if (leaveAcross) {
			int x = (a.x + b.x) / 2;
			route.add(new Point(x, a.y));
			route.add(new Point(x, b.y));
		} else {
			int y = (a.y + b.y) / 2;
			route.add(new Point(a.x, y));
			route.add(new Point(b.x, y));
		}
		route.add(new Point(b));
	}

	private void removeGraphics() {
		if (segments != null)
			for (ConnectionSegment seg : segments) {
				Container parent = seg.getParent();
				if (parent != null) {
					parent.remove(seg);
					parent.repaint(seg.getX(), seg.getY(), seg.getWidth(), seg.getHeight());
				}
			}
		segments = null;
		if (attached) {
			sourceEP.setConnected(Math.max(0, sourceEP.getConnected() - 1));
			targetEP.setConnected(Math.max(0, targetEP.getConnected() - 1));
			attached = false;
		}
	}

	/**
	 * Draw this connection above (or below) everything else on the BeanBox.
	 */
	public void bringForward(boolean top) {
		if (segments == null)
			return;
		for (ConnectionSegment seg : segments)
			if (seg.getParent() == bb)
				bb.setComponentZOrder(seg, top ? 0 : bb.getComponentCount() - 1);
		bb.repaint(getBounds());
	}

	/**
	 * @return the area the connection is drawn in
	 */
	public Rectangle getBounds() {
		Rectangle r = null;
		if (segments != null)
			for (ConnectionSegment seg : segments)
				r = r == null ? seg.getBounds() : r.union(seg.getBounds());
		return r == null ? new Rectangle() : r;
	}

	public void setSelected(boolean selected) {
		if (selected && !selectable)
			return;
		this.selected = selected;
		if (segments != null)
			for (ConnectionSegment seg : segments)
				seg.repaint();
	}

	public boolean getSelected() {
		return selected;
	}

	/**
	 * A connection that is not selectable can't be selected, so it can't be
	 * deleted on its own.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		if (!selectable)
			setSelected(false);
	}

	public boolean isSourceSelected() {
		return isSelected(sourceBean);
	}

	public boolean isTargetSelected() {
		return isSelected(targetBean);
	}

	private static boolean isSelected(BaseBean bean) {
		DcBeanWrapper w = bean == null ? null : DcBeanWrapper.getWrapper(bean);
		return w != null && w.getSelected();
	}

	public BaseBean getSourceBean() {
		return sourceBean;
	}

	public BaseBean getTargetBean() {
		return targetBean;
	}

	public String getSourceEPName() {
		return sourceEPName;
	}

	public String getTargetEPName() {
		return targetEPName;
	}

	public int getDataType() {
		return dataType;
	}

	/**
	 * @return the source end point, looked up again on the bean's wrapper when the
	 *         wrapper or its end points were rebuilt (or after loading)
	 */
	public EndPoint getSourceEP() {
		if (isStale(sourceEP, sourceBean))
			setSourceEP(findEP(sourceBean, sourceEPName, sourceEP));
		return sourceEP;
	}

	public EndPoint getTargetEP() {
		if (isStale(targetEP, targetBean))
			setTargetEP(findEP(targetBean, targetEPName, targetEP));
		return targetEP;
	}

	public void setSourceEP(EndPoint ep) {
		sourceEP = moveConnected(sourceEP, ep);
	}

	public void setTargetEP(EndPoint ep) {
		targetEP = moveConnected(targetEP, ep);
	}

	private static boolean isStale(EndPoint ep, BaseBean bean) {
		return bean != null && (ep == null || ep.getParent() == null || ep.wrapper != DcBeanWrapper.getWrapper(bean));
	}

	private static EndPoint findEP(BaseBean bean, String name, EndPoint old) {
		DcBeanWrapper w = DcBeanWrapper.getWrapper(bean);
		EndPoint ep = w == null ? null : w.findEP(name);
		return ep == null ? old : ep;
	}

	/**
	 * While the connection is drawn, the end point it is attached to counts it.
	 */
	private EndPoint moveConnected(EndPoint from, EndPoint to) {
		if (attached && from != to) {
			from.setConnected(Math.max(0, from.getConnected() - 1));
			to.setConnected(to.getConnected() + 1);
		}
		return to;
	}
}
