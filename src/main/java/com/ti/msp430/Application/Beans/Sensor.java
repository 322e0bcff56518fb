package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.DataView.Port;
import com.ti.msp430.BaseBeans.BaseBean;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Sensor extends AppBaseBean
{
	private static final long serialVersionUID = 1L;
	int position = 0;
	protected transient CopyOnWriteArrayList<SensorPositionEventListener> positionListeners;


    public Sensor() {
    	super();
    	// init() is overridable and runs here before any subclass constructor body. Overrides must
    	// not depend on subclass fields set in their constructors. It must come before
    	// readXmlConfig so the listener list exists.
    	init();
    	readXmlConfig();
    }
    public String getSensorType() {
    	return this.getClass().getSimpleName();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
    	// positionListeners is transient and is not written.
    	oos.defaultWriteObject();
    }

    public Object clone() {
    	Sensor copy = (Sensor) super.clone();
    	// init gives the copy its own new listener list, and readXmlConfig rebuilds its ports from
    	// the XML file.
    	copy.init();
    	copy.readXmlConfig();
    	return copy ;
    }
    
	protected void init() {
		super.init();
		positionListeners = new CopyOnWriteArrayList<SensorPositionEventListener>();
	}	

    public void readXmlConfig() {
		String xml = getSensorType();
		// The file name is the simple class name; for Rogowski this reads "Rogowski.xml" from the
		// sensor directory. If the file is missing, the ports are left unchanged, but the change
		// notification below still fires.
		File fXMLFile = new File(Application.appinstance().getSensorDir() + "/" +xml +".xml");
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities while parsing the sensor configuration
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		if (fXMLFile.exists()) {
	        try {
				Document doc = builder.build(fXMLFile);
				Element rootElement = doc.getRootElement();
				// Old connections and ports are dropped only after parsing succeeds, so a parse
				// error leaves the previous ports in place.
				this.deleteConnections();
		        ports.clear();
				Element attributes = rootElement.getChild("Ports");
				if (attributes != null) {
					List children = attributes.getChildren();
					for (int i = 0; i < children.size(); i++ ) {
						Element el = (Element) children.get(i);
						// The element name becomes the port key, and a later element with the same
						// name replaces the earlier one.
						String key = el.getName();
						Port port = new Port(el);
						port.setParent(this);
						ports.put(key, port);
					}
				}
			} catch (IOException e) {
				Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, e);
			} catch (JDOMException e) {
				Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, e);
			}
		}
		guiEventNotify(3);	// ports changed

    }
   
	// setPosition sets the position of the sensor and notifies 
	// all registered classes that the position of the sensor has changed
	public int getPosition() {
		return position;
	}
	/**
	 * Listeners are notified even when the position does not change.
	 */
	public void setPosition(int pos) {
		position = pos;
		SensorPositionEvent evt = new SensorPositionEvent();
		evt.sensor = this;

		List<SensorPositionEventListener> syncedPositionListeners;

		// Make sure that both the iterator() and the multiple calls to synchronizedList()
		// are always wrapped inside a block synchronized on the return value from synchronizedList().
		synchronized (syncedPositionListeners=Collections.synchronizedList(positionListeners)) {
			// Iteration runs over a CopyOnWriteArrayList snapshot, so listeners added or removed
			// during dispatch affect only later events.
			for (SensorPositionEventListener listener : syncedPositionListeners) {
				listener.sensorPositionEvent(evt);
			}
		}
	
	}
	
	// This function allows classes to register for sensor-position-changed events
	public void addSensorPositionEventListener(SensorPositionEventListener listener) {
		// addIfAbsent keeps registration unique, so each listener gets one event per notification.
		positionListeners.addIfAbsent(listener);
	}
	
	// This function unregisters the event listeners
	public void removeSensorPositionEventListener(SensorPositionEventListener listener) {
		List<SensorPositionEventListener> syncedPositionListeners;
		synchronized (syncedPositionListeners=Collections.synchronizedList(positionListeners)) {
			// Removing a listener that is not registered does nothing.
			if (syncedPositionListeners.contains(listener)) {
				syncedPositionListeners.remove(listener);
			}
		}
	}

	public void updatePositionListeners() {
		SensorPositionEvent evt = new SensorPositionEvent();
		evt.sensor = this;

		List<SensorPositionEventListener> syncedPositionListeners;

		// Make sure that both the iterator() and the multiple calls to synchronizedList()
		// are always wrapped inside a block synchronized on the return value from synchronizedList().
		synchronized (syncedPositionListeners=Collections.synchronizedList(positionListeners)) {
			for (SensorPositionEventListener listener : syncedPositionListeners) {
				listener.sensorPositionEvent(evt);
			}
		}

	}

	// Remove any references of this bean
	public void removeNotify() {
		super.removeNotify();
		deleteConnections();   
	}
	

	/*
	 * Find beans of this type
	 * - controllers match by part name prefix, sensors by exact sensor type
	 */
	@Override
	public List<AppBaseBean> findBeansOfType(List<BaseBean> beans, String deviceType){
        List<AppBaseBean> results = new ArrayList<AppBaseBean>();
        for (BaseBean bean: beans) {
            if (bean instanceof Controller) {
                Controller controller = (Controller) bean;
                // Other bean types never match, and the list is empty when nothing matches.
                if (controller.getPartName().startsWith(deviceType))
                    results.add(controller);
            } 
            else if (bean instanceof Sensor) {
            	Sensor sensor = (Sensor) bean;
            	String sensorType = sensor.getSensorType();
            	if(deviceType.equals(sensorType))
            		results.add(sensor);
            }
        }
        return results;
	}
	
}
