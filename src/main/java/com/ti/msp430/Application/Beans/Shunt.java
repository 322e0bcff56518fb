package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.DataView.Port;
import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.DesignCenter.Connection;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.Gui.BackgroundImagePanel;
import com.ti.msp430.HidEvents.HidDataEvent;
import com.ti.msp430.HidEvents.HidDataEventListener;
import com.ti.msp430.HidEvents.HidDataQueue;

import java.beans.Beans;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class Shunt extends Sensor implements HidDataEventListener  
{
  private static final long serialVersionUID = 1L;
  
  private double resistance = 200.0;
  private int resistanceUnit = 0;
  private int maxCurrent = 60;

  final static int UNIT_MICRO_OHM = 0;	// MicroOhm
  final static int UNIT_MILLI_OHM = 1;	// milliOhm
  final static int UNIT_OHM = 2;	// Ohm
  
	@Override
	public void updateIcon()
	{
		// Builds a default icon only at design time and only when init has not already set one.
		if (Beans.isDesignTime() && beanIcon == null)
			super.updateIcon();
	}

  protected void init()
  {
    super.init();
    
    /*
     * create a bean icon
     */
    final URL iconURL = getClass().getResource("images/ShuntIcon.png");
    final BackgroundImagePanel bgp = new BackgroundImagePanel(iconURL);
    bgp.setPreferredSize(bgp.getImagePreferredSize());
    beanIcon = bgp; 
    // The icon starts disabled.
    beanIcon.setEnabled(false);
  }
  
  /**
   * Builds a regex for the other voltage input's pins. It returns "" when destPortName is not
   * V_NEG or V_POS, when srcPortName has no connections, or when the first connection's source
   * starts with neither "A" nor "SD".
   */
  private String getSearchPatternForPort(String srcPortName, String destPortName)
  {
    String pattern = "";
    if((destPortName.equals("V_NEG") || destPortName.equals("V_POS")))
    {
    	ArrayList<Connection> conns = getConnectionsForPort(srcPortName);
    	if(!conns.isEmpty())
    	{       
    		String pinSuffix = "";
          
    		if(conns.get(0).getSourceEPName().startsWith("A"))
    		{
    			// are we dealing with V_NEG or V_POS
    			if(destPortName.equals("V_NEG"))
    				pinSuffix = "-$";	// pin name ends with a '-'
    			else
    				pinSuffix = "\\+$"; // pin name (ADC port) ends with a "+": "..+ " -> "\\+$"

    			// Connection is a pin from the ADC 
    			String pin = conns.get(0).getSourceEPName().substring(0,2);  
    			// For a source "A3+", pin is "A3", and V_NEG gives "^A3.*-$". Such names need at
    			// least 2 characters, or substring throws.
    			pattern = "^" + pin + ".*" + pinSuffix;
    		}
    		else if(conns.get(0).getSourceEPName().startsWith("SD"))
    		{
    			// are we dealing with V_NEG or V_POS
    			if(destPortName.equals("V_NEG"))
    				pinSuffix = "N0$";	// pin name (ADC port) ends with an "N0" : "..N0" -> "N0$"
    			else
    				pinSuffix = "P0$"; // pin name (ADC port) ends with a "P0" : "..P0" -> "P0$"
    			// Connection is a pin from the ADC 
    			String pin = conns.get(0).getSourceEPName().substring(0,3);  
    			// For a source "SD1P0", pin is "SD1", and V_POS gives "^SD1.*P0$". Such names need
    			// at least 3 characters.
    			pattern = "^" + pin + ".*" + pinSuffix;
    		}
    	}
    }
    
    return pattern;
  }
  
  /**
   * The ports map must hold both V_NEG and V_POS, otherwise the lookups below throw.
   */
  public ArrayList<Port> getMyLegalConnectionsForPort(Port port) 
  {
  	ArrayList<Port> legalList = new ArrayList<Port>();
  	String portToRemovePattern = "";
    
    //currently active beans
    List<BaseBean> beans = DcBeanWrapper.getDisplayedBeans();
    
    // if the other voltage port is already connected, only ports matching its pin pattern are legal
    if(ports.get("V_NEG").equals(port) && ports.get("V_POS").isConnected())
    	portToRemovePattern = getSearchPatternForPort("V_POS", "V_NEG");
    else if(ports.get("V_POS").equals(port) && ports.get("V_NEG").isConnected())
    	portToRemovePattern = getSearchPatternForPort("V_NEG", "V_POS");
    
    TreeMap<String, ArrayList<String>> map = port.getDeviceConnections();
    Set<String> deviceTypes = map.keySet();

    for(String deviceType : deviceTypes)
    {
      List<AppBaseBean> listForDeviceType = findBeansOfType(beans, deviceType);

      for(AppBaseBean b : listForDeviceType)
      {
        ArrayList<String> connectionMap = map.get(deviceType);
        // With no pattern, every connection name listed for the device type is matched. Otherwise
        // only the pattern is used, and the listed names are ignored.
        if(portToRemovePattern.isEmpty())
        {
	      	for(String connection : connectionMap)
	      	{
	          ArrayList<Port> matchingPorts = b.getMatchingPorts(connection);
	          for(Port p : matchingPorts)
	          {
	            legalList.add(p);
	          }
	      	}
        }
        else
        {
        	ArrayList<Port> matchingPorts = b.getMatchingPorts(portToRemovePattern);
          for(Port p : matchingPorts)
          {
            legalList.add(p);
          }
        }
      }
    }
    return legalList;
  }
  
  // Find the connected controller, if any
  
  public Controller getConnectedController()
  {
  	Controller controller = null;
  	// Each port with a connection overwrites the result, so the last such port in iteration order
  	// wins. The result is null when no port is connected, and the cast requires that port's parent
  	// to be a Controller.
  	for(Port port : getPorts().values())
  	{
  		// Any of the ports must be connected to the same controller: take the first...
  		ArrayList<Port> ports = getPortsConnectedToPort(port.getName());
    	if(!ports.isEmpty())
    		controller = (Controller)ports.get(0).getParent();
  	}
  	return controller;
  }

  public synchronized void HidDataEvent(HidDataEvent hidDataEvent)
  {  	
  	// Only command 0x019A is handled; other commands are ignored.
  	if(hidDataEvent.cmd == 0x019A)
  	{
	  		String dataStr = "Data: ";
	  		for(int i = 0, n = hidDataEvent.data.length; i < n; i++)
	  		{
	  			// Masking turns a signed byte into 0..255, so -1 prints as 0xFF rather than a
	  			// sign-extended value.
	  			int val = hidDataEvent.data[i] & 0xFF;
	  			dataStr += String.format(" 0x%02X", val);
	  		}
	  		System.out.println("Shunt CMD received \n" + dataStr);
  	}
  }

  public synchronized void HidDataUpdate()
  {
  	
  }

  public void removeNotify()
  {
    super.removeNotify();
    // Once removed from the hierarchy, the shunt drops its connections and stops receiving HID
    // data.
    deleteConnections();
    HidDataQueue.removeListener(this);
  }

  public double getResistance() {
		return resistance;
	}

	public void setResistance(double resistance) {
		this.resistance = resistance;
	}

	public int getResistanceUnit() {
		return resistanceUnit;
	}

	public void setResistanceUnit(int resistanceUnit) {
		this.resistanceUnit = resistanceUnit;
	}

	public int getMaxCurrent() {
		return maxCurrent;
	}

	public void setMaxCurrent(int maxCurrent) {
		this.maxCurrent = maxCurrent;
	}

	public double getVrms()
	{
		double multFactor;
		
  	switch (resistanceUnit)
  	{
  		case UNIT_MICRO_OHM :
  			multFactor = 1.0e-6;
  			break;
  		case UNIT_MILLI_OHM :
  			multFactor = 1.0e-3;
  			break;
  		case UNIT_OHM :
  			multFactor = 1.0;
  			break;
  		// An unknown unit code is treated as ohms.
  		default :
  			multFactor = 1.0;
  	}

		// With the defaults (resistance 200, unit 0, maxCurrent 60): sqrt(2) * 60 * 200 * 1e-6 ≈
		// 0.0170.
		return Math.sqrt(2.0) * maxCurrent * resistance * multFactor;  // sqrt(2) * max current * resistance value
	}
} 	// End of Shunt class
