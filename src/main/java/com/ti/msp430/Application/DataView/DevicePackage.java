/*
 * Holds a device package's pin names grouped by side. It is built empty or parsed from an XML
 * element whose optional left, bottom, right and top children each list pin names separated by
 * spaces. Lookups go from a side to its pins, or from a pin back to its side.
 */
package com.ti.msp430.Application.DataView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import org.jdom2.Element;

public class DevicePackage extends DataViewObj {

	private static final long serialVersionUID = 1L;
	private TreeMap<String,ArrayList<String>> pins = null;

	public DevicePackage() {
		super();
		pins = new TreeMap<String,ArrayList<String>>();
	}
	
	public DevicePackage(Element ele) {
		super();
		this.setName(ele.getChildText("name"));
		pins = new TreeMap<String,ArrayList<String>>();
		
		String[] dirs = new String[]{"left", "bottom", "right", "top"};
		for(String dir : dirs) {
			if (ele.getChildText(dir) != null) {
				String[] pstr = ele.getChildText(dir).split(" ");
				ArrayList<String> list = new ArrayList<String>();
				list.addAll(Arrays.asList(pstr));
				pins.put(dir, list);
			}
		}
	}	

	public ArrayList<String> getPins(String side) {
		
		if(pins == null) return null;
		return this.pins.get(side);
		
	}
	
	public String getSideForPin(String pin) {
		String side = null;
		if(pins != null) {
			// Keys iterate in sorted order (bottom, left, right, top), so a pin listed on two
			// sides resolves to the first of these; a pin on no side gives null.
			for (String key : pins.keySet()) {
				ArrayList<String> list = pins.get(key);
				if(list.contains(pin)) {
					side = key;
					break; 
				}
			}
		}
		return side;
	}
}
