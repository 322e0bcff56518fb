/*
 * Models a connection point of a data-view object, with a direction, a side, a parent bean, a
 * package pin and a map of device connections. It can be built with defaults or parsed from a JDOM
 * element whose name becomes the port name. isConnected asks the parent for this port's
 * connections, so setParent must be called first.
 */
package com.ti.msp430.Application.DataView;

import com.ti.msp430.Application.Beans.AppBaseBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.jdom2.Element;

public class Port extends DataViewObj {
	
	private static final long serialVersionUID = 1L;
	public enum Direction {
		INPUT,
		OUTPUT
	}
	
	public enum Side {
		BOTTOM, TOP, LEFT, RIGHT
	}

	private Direction direction;
	private Side side;
	private AppBaseBean parent;
	/**
	 * Maps device element names, kept in sorted key order, to the "name" attributes of their port
	 * children in document order.
	 */
	private TreeMap<String,ArrayList<String>> deviceConnections;
	private String pkgPin;

	public Port() {
		super();
		direction = Direction.INPUT;
		side = Side.LEFT;
		deviceConnections = new TreeMap<String, ArrayList<String>>();
		parent = null;
	}
	public Port(Element ele) {
		super();
		this.name = ele.getName();
		// A missing or unrecognised side text yields BOTTOM here, unlike the no-arg constructor's
		// LEFT.
		setSide(ele.getChildText("side"));
		setDirection(ele.getChildText("direction"));

		deviceConnections = new TreeMap<String, ArrayList<String>>();
		Element child = ele.getChild("device_connection");
		if(child != null) {
			for(Element devChild : child.getChildren()) {
				String devName = devChild.getName();
				Iterator dIte =devChild.getChildren("port").iterator();
				ArrayList<String> ports = new ArrayList<String>();
				while(dIte.hasNext()) {
					Element portEle = (Element) dIte.next();
					// A port element without a "name" attribute adds null to the list.
					ports.add(portEle.getAttributeValue("name"));
				}
				// If two device elements share a name, the later one replaces the earlier list.
				deviceConnections.put(devName, ports);
			}
		}
	}
	@Override
	protected void init() {
		super.init();
		deviceConnections = new TreeMap<String, ArrayList<String>>();
		parent = null;
	}
	public void setParent(AppBaseBean parent) {
		this.parent = parent;
	}
	
	public AppBaseBean getParent() {
		return this.parent;
	}
	
	public boolean isConnected() {
		// The parent is looked up by this port's name, and a null parent throws
		// NullPointerException.
		ArrayList<?> list = parent.getConnectionsForPort(this.getName());
		return !list.isEmpty();
	}
	public TreeMap<String,ArrayList<String>> getDeviceConnections() {
		return deviceConnections;
	}
	
	public void setPackagePin(String name) {
		this.pkgPin = name;
	}
	public String getPackagePin() {
		return this.pkgPin;
	}
	public void setDirection(Direction dir) {
		this.direction = dir;
	}
		
	/**
	 * Matching is case-sensitive, so "Output" or null leaves INPUT.
	 */
	public void setDirection(String dir) {
		this.direction = Direction.INPUT;
		if(dir == null) return;
		if(dir.equals("input")) this.direction = Direction.INPUT;
		else if(dir.equals("output")) this.direction = Direction.OUTPUT;
		
	}
	
	public Direction getDirection() {
		return direction;
	}
	
	/**
	 * Returns upper-case text, while setDirection(String) accepts only lower-case values.
	 */
	public String getDirectionStr() {
		
		String ret = "unknown";
		switch(direction) {
		case INPUT : ret = "INPUT"; break;
		case OUTPUT : ret = "OUTPUT";break;
		}
		return ret;
	}
	
	public void setSide(Side side) {
		this.side = side;
	}
	
	public void setSide(String dir) {
		this.side = Side.BOTTOM;
		if(dir == null) return;
		if(dir.equals("bottom")) this.side = Side.BOTTOM;
		else if(dir.equals("top")) this.side = Side.TOP;
		else if(dir.equals("left")) this.side = Side.LEFT;
		else if(dir.equals("right")) this.side = Side.RIGHT;
	
	}
	
	public Side getSide() {
		return side;
	}
	
	/**
	 * Returns the same lower-case words that setSide(String) accepts, so the value round-trips.
	 */
	public String getSideStr() {
		
		String ret = "unknown";
		switch(side) {
		case BOTTOM : ret = "bottom"; break;
		case TOP : ret = "top";break;
		case LEFT : ret = "left"; break;
		case RIGHT : ret = "right";break;
		}
		return ret;
	}	
}
