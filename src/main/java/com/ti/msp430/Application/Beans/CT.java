package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.DataView.Port;
import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.DesignCenter.Connection;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.Gui.BackgroundImagePanel;

import java.beans.Beans;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * <b>Important data</b><br>
 * 
 * V_RMS - peak voltage across the burden resistor of the current transformer
 * at the maximum RMS current (measured between V_POS and V_NEG) 
 */


public class CT extends Sensor {

	private static final long serialVersionUID = 1L;

	private int turnsRatio;
	private double burdenResistance;
	private int maxCurrent;
	
	public CT() {
		super();
		this.turnsRatio = 2000;			// secondary turns per primary turn
		this.burdenResistance = 10.0;	// Ohm
		this.maxCurrent = 60;			// A
	}

	public void updateIcon(){
		
		if (!Beans.isDesignTime()) return;
		if(beanIcon==null){
			super.updateIcon();
		}
	}
	
	protected void init(){
		super.init();
		
		URL myUrl = getClass().getResource("images/CTIcon.png");
		BackgroundImagePanel myIcon = new BackgroundImagePanel(myUrl);
		myIcon.setPreferredSize(myIcon.getImagePreferredSize());
		beanIcon = myIcon;
		beanIcon.setEnabled(false);
		
	}

	/*
	 * Builds a regex for the endpoint that pairs with the one already connected
	 * to DesiredConn: same "A"/"SD" channel prefix, opposite polarity suffix.
	 * Returns an empty string when no special pattern applies.
	 */
	private String getSearchPatternForPort(String DesiredConn, String thisConn) {
		String searchPattern = "";
        if (thisConn.equals("V_NEG") || thisConn.equals("V_POS")) {
			ArrayList<Connection> cons = this.getConnectionsForPort(DesiredConn);
			if (!cons.isEmpty()) {
				String EPPrefix;
				String EPSuffix;
        		if (cons.get(0).getSourceEPName().startsWith("A")) {
        			if (thisConn.equals("V_NEG")) {
        				EPSuffix = "-$";
        			}
        			else {
        				EPSuffix = "\\+$";
        			}

					EPPrefix = cons.get(0).getSourceEPName().substring(0,2);
					searchPattern = "^" + EPPrefix + ".*" + EPSuffix;

        		}
        		else if (cons.get(0).getSourceEPName().startsWith("SD")) {
        			if (thisConn.equals("V_NEG")) {
        				EPSuffix = "N0$";
        			}
        			else {
        				EPSuffix = "P0$";
        			}
					EPPrefix = cons.get(0).getSourceEPName().substring(0,3);
					searchPattern = "^" + EPPrefix + ".*" + EPSuffix;
     			}
			}
		}
		return searchPattern;
	}
	
	
	/*
	 * Collects the ports of displayed beans this port may connect to.
	 * When the other CT port is already connected, only ports matching
	 * the paired endpoint pattern are returned.
	 */
	public ArrayList<Port> getMyLegalConnectionsForPort(Port thisPort) {
		ArrayList<Port> matchingPorts = new ArrayList<Port>();   
		String searchPattern = "";
		List<BaseBean> beans = DcBeanWrapper.getDisplayedBeans();
		// If the opposite port is already connected, restrict to the paired endpoint
		if (ports.get("V_NEG").equals(thisPort) &&
				ports.get("V_POS").isConnected()) {
			searchPattern = getSearchPatternForPort("V_POS", "V_NEG");
		} 
		else if ( ports.get("V_POS").equals(thisPort) &&
				ports.get("V_NEG").isConnected()) {
			searchPattern = getSearchPatternForPort("V_NEG", "V_POS");
		}
		
		
	    TreeMap<String,ArrayList<String>> connectionsInfo = thisPort.getDeviceConnections();
	    for (String deviceName: connectionsInfo.keySet()) {
	    	List<AppBaseBean> matchingBeans = findBeansOfType(beans, deviceName);

			for (AppBaseBean beanToTest :matchingBeans) {
				if (searchPattern.isEmpty()) {
		    		for (String portName: connectionsInfo.get(deviceName)) {
		    			ArrayList<Port> portmatches = beanToTest.getMatchingPorts(portName);
						for(Port p:portmatches)
			    			matchingPorts.add(p);
	    			}
				}
				else {
					ArrayList<Port> portmatches = beanToTest.getMatchingPorts(searchPattern);
					for(Port p:portmatches)
		    			matchingPorts.add(p);
				}
		    }
	    }
	    
	    return matchingPorts;
	} 
	
	// If connected, get the Controller this CT is hanging off of 
	public Controller getConnectedController() {
		Controller cont = null;
        for (Port port : this.getPorts().values()) {
            ArrayList<Port> connected = this.getPortsConnectedToPort(port.getName());
            if (!connected.isEmpty()) {
            	cont = (Controller)connected.get(0).getParent();
            }
        }
		return cont;
	}

	public int getTurnsRatio() {
		return turnsRatio;
	}

	public void setTurnsRatio(int turnsRatio) {
		this.turnsRatio = turnsRatio;
	}

	public double getBurdenResistance() {
		return burdenResistance;
	}

	public void setBurdenResistance(double burdenResistance) {
		this.burdenResistance = burdenResistance;
	}

	public int getMaxCurrent() {
		return maxCurrent;
	}

	public void setMaxCurrent(int maxCurrent) {
		this.maxCurrent = maxCurrent;
	}
	
	// sqrt(2) * secondary current at max current * burden resistance
	public double getVrms() {
		return java.lang.Math.sqrt(2) * maxCurrent / turnsRatio * burdenResistance;	
	}

}
