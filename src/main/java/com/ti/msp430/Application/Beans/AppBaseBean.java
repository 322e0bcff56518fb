package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.DataView.Port;
import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.Connection;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.DesignCenter.EndPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 *         Base class for Application beans, giving them named ports and a
 *         high-level API for connecting those ports.
 * 
 */
public class AppBaseBean extends BaseBean {

	// ------------------------------------------------------------------------
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 1;

	// ------------------------------------------------------------------------
	/**
	 * Initializes the BaseBeans.
	 */
	public AppBaseBean() {
		configIsLocked = false;
		// The map is sorted by port name, so every loop over ports.values() in this class visits
		// ports in name order. The input and output arrays built later rely on that shared order.
		ports = new TreeMap<String, Port>();
	}

	// ------------------------------------------------------------------------
	/**
	 * Overloads the clone method.
	 */
	public Object clone() {
		// The clone's ports map is replaced below, so the clone starts with no ports and does not
		// share the original's map. Ports added to either bean afterwards never show up in the
		// other.
		AppBaseBean cloneObj = (AppBaseBean) super.clone();

		// Give the clone its own, empty ports TreeMap
		cloneObj.ports = new TreeMap<String, Port>();

		return cloneObj;
	}

	// ------------------------------------------------------------------------
	/**
	 * Overloads BaseBeans initializer.
	 */
	protected void init() {
		super.init();
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Always show the bean name label.
	 */
	public boolean displayBeanName() {
		return true;
	}
	
	// ------------------------------------------------------------------------
	/**
	 * Overloads deleteConnections to also delete connections to each port.
	 */
	public void deleteConnections() {
		super.deleteConnections();

		// Get the port iterator
		Iterator portIterator = ports.values().iterator();

		while (portIterator.hasNext()) {
			// Delete connections to all device endpoints
			ArrayList<Connection> connections;
			Connection connection;
			// getConnectionsForPort returns a new list, so deleting connections inside this loop
			// does not change the list being iterated.
			connections = getConnectionsForPort(((Port) portIterator.next())
					.getName());
			for (int i = 0; i < connections.size(); i++) {
				connection = connections.get(i);
				connection.deleteConnection();
			}// for connections->endpoints loop
		}// while portIterator loop
	}// deleteConnections()

	// ------------------------------------------------------------------------
	/**
	 * Called after BaseBean initial creation is complete. We need to auto
	 * connect any device ports to controller ports of the same type.
	 */
	public void addNotify() {
		// Do default add notification
		super.addNotify();

		// Automatically connect all device bean ports that have associated port
		// widgets in the controller configuration dialog.
		autoConnectAllDevicePorts();
	}

	// ------------------------------------------------------------------------
	/**
	 * Add a port.
	 * 
	 * @param port
	 */
	public void addPort(Port port) {
		// Add the port to the ports treemap
		ports.put(port.getName(), port);

		// Set this bean object as the port parent.
		port.setParent(this);
	}

	// ------------------------------------------------------------------------
	/**
	 * Remove the specified port.
	 * 
	 * @param port
	 */
	public void removePort(Port port) {
		port.setParent(null);
		// Removal is by name, so whichever port currently holds that name is removed from the map.
		ports.remove(port.getName());
	}

	// ------------------------------------------------------------------------
	/**
	 * Get the port TreeMap.
	 * 
	 * @return
	 */
	public TreeMap<String, Port> getPorts() {
		// This is the live map. Changes made through it skip the setParent call in addPort and
		// removePort.
		return ports;
	}

	// ------------------------------------------------------------------------
	/**
	 * Get a list of ports that match a particular regex string.
	 * 
	 * @param string
	 * @return found ports
	 */

	public ArrayList<Port> getMatchingPorts(String string) {
		// An invalid regex throws PatternSyntaxException. find() accepts a match anywhere in the
		// name, so the pattern "A" matches both "A1" and "BA". Results come back in port-name
		// order.
		Pattern pattern = Pattern.compile(string);
		Matcher matcher;

		ArrayList<Port> foundPorts = new ArrayList<Port>();
		Collection<Port> portsValues = ports.values();
		Iterator<Port> iter = portsValues.iterator();
		Port tmpPort;

		while (iter.hasNext()) {
			tmpPort = iter.next();

			matcher = pattern.matcher(tmpPort.getName());
			if (matcher.find()) {
				foundPorts.add(tmpPort);
			}
		}

		return foundPorts;
	}

	// ------------------------------------------------------------------------
	/**
	 * Get the port with the specified name.
	 * 
	 * @param portName
	 * @return
	 */
	public Port getPort(String portName) {
		return ports.get(portName);
	}

	// ------------------------------------------------------------------------
	/**
	 * Validate to ensure that this bean is configured OK.
	 * 
	 * @param message
	 *            Output messages that can be displayed to the end-user
	 * @return True if valid configuration.
	 */
	public boolean validateStatus(ArrayList<String> message) {
		boolean isValid = true;
		Collection<Port> portsValues = ports.values();
		Iterator<Port> iter = portsValues.iterator();
		Port tmpPort;
		while (iter.hasNext()) {
			tmpPort = iter.next();

			// Validate the data connection to the Port TreeMap
			ArrayList<Port> legalConnections = this
					.getMyLegalConnectionsForPort(tmpPort);
			ArrayList<Connection> myConnections = this
					.getConnectionsForPort(tmpPort.getName());

			// Invalid if we need to make at least one connection but no
			// connections were made
			if ((legalConnections.isEmpty() == false)
					&& myConnections.isEmpty()) {
				message.add(String.format("%s port %s is not connected",getName(), tmpPort.getName()));
				isValid = false;
			}
		}

		return isValid;
	}

	// ------------------------------------------------------------------------
	/**
	 * Search for all application beans that matches the specified type. The type
	 * can correspond to a sensor name or a microcontroller name.
	 * 
	 * @param displayedBeans
	 * @param type
	 * @return a list of matching application beans
	 */
	public List<AppBaseBean> findBeansOfType(List<BaseBean> displayedBeans,
			String type) {
		// Initialize the matching beans list
		ArrayList<AppBaseBean> beans = new ArrayList<AppBaseBean>();

		for (Iterator<BaseBean> iter = displayedBeans.iterator(); iter
				.hasNext();) {
			BaseBean bean = iter.next();

			// Add device and controller
			if (bean instanceof Controller) {
				Controller controller = (Controller) bean;
				if (type.equals(controller.getPartName())) {
					beans.add(controller);
				}// if left hand == right hand
			}// if Controller
			else if (bean instanceof Sensor) {
					Sensor sensor = (Sensor) bean;
					if (type.equals(sensor.getSensorType())) {
						beans.add(sensor);
					}// if left hand == right hand
				}// if Sensor
		}// Displayed beans loop
		return beans;
	}// findBeansOfType()

	// ------------------------------------------------------------------------
	/**
	 * Automatically connect all device bean ports that have associated port
	 * widgets in the controller configuration dialog. It is called each time
	 * the bean is added.
	 */
	public void autoConnectAllDevicePorts() {
		// Sort our beans by bean name
		TreeMap tms = new TreeMap();

		List displayedBeans = DcBeanWrapper.getDisplayedBeans();
		Iterator iter = displayedBeans.iterator();

		// Sort by bean names.
		while (iter.hasNext()) {
			BaseBean tmpBean = (BaseBean) iter.next();
			if (tmpBean instanceof AppBaseBean) {
				// Add the bean to the application bean map
				AppBaseBean appBean = (AppBaseBean) tmpBean;
				tms.put(appBean.getName(), appBean);
			}
		}

		// Configure the beans in the sorted order of the bean names.
		Collection tmsValues = tms.values();
		iter = tmsValues.iterator();
		int count = 0;
		while (iter.hasNext()) {
			AppBaseBean appBean = (AppBaseBean) iter.next();

			// Number and automatically connect sensors and controllers
			if ((appBean instanceof Sensor) || (appBean instanceof Controller)) {
				// Every sensor and controller is renumbered from 0 on each call. Adding one bean
				// can therefore change the ids of beans already on the canvas.
				appBean.setId(count++);
				appBean.autoConnectPorts(null);
			}
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Validate that a specified connection can be made and then create the
	 * connection. Port connections for an application are unidirectional, from
	 * the output port of a device bean to the input port of the controller.
	 * 
	 * @param fromPortName
	 *            source port name
	 * @param otherBean
	 *            target bean
	 * @param toPortName
	 *            target port name
	 * @return true if connection was made
	 */
	public boolean addConnection(String fromPortName, BaseBean otherBean,
			String toPortName) {
		boolean connectionMade = false;

		Port fromPort = this.getPort(fromPortName);
		// getPort returns null for an unknown name, so an unknown fromPortName throws
		// NullPointerException here.
		Port.Direction dirVal = fromPort.getDirection();

		// The base connection is always created from the output side. When this bean's port is not
		// an OUTPUT, the call is handed to the other bean with the roles swapped.
		if (dirVal == Port.Direction.OUTPUT) {
			connectionMade = super.addConnection(fromPortName, otherBean,
					toPortName);
		} else {
			connectionMade = otherBean.addConnection(toPortName, this,
					fromPortName);
		}

		return connectionMade;
	}// addConnection()

	// ------------------------------------------------------------------------
	/**
	 * Try to connect each unconnected port of this bean to one of its allowed
	 * device ports.
	 * 
	 * @param selBeanName
	 *            Selected source bean name, or null for any bean
	 * @return false if a port with allowed connections could not be connected
	 */
	public boolean autoConnectPorts(String selBeanName) {
		boolean connectionsFound = true;
		boolean connectionMade = false;

		// Index variable for the device endport or device port .
		Iterator iter;

		// Index variable for the found beans.
		Iterator ibIter;

		// Index variable for the list of device port names.
		Iterator pnIter;

		List displayedBeans = DcBeanWrapper
				.getDisplayedBeans();
		Collection portsValues;
		Iterator pvIter;
		Port devicePort;
		AppBaseBean tmpBean = null;
		// If no displayed bean has this name, tmpBean stays null and any bean is accepted. A
		// matching bean that is not an AppBaseBean throws ClassCastException.
		if (selBeanName != null) {
			ibIter = displayedBeans.iterator();
			while (ibIter.hasNext()) {
				BaseBean candidate = (BaseBean) ibIter.next();
				if (candidate.getName().equals(selBeanName)) {
					tmpBean = (AppBaseBean) candidate;
					break;
				}
			}
		}

		portsValues = ports.values();
		pvIter = portsValues.iterator();
		while (pvIter.hasNext()) {
			devicePort = (Port) pvIter.next();

			// Device connection is already connected
			if (false == getConnectionsForPort(devicePort.getName()).isEmpty()) {
				continue;
			}

			// Look for the device endpoint that this port connects to
			connectionMade = false;
			// Keys are device types passed to findBeansOfType, and each value is a list of
			// port-name regexes. The search runs in key order, then bean display order, then
			// pattern order, then matching-port name order. The first addConnection that succeeds
			// ends every loop for this port.
			TreeMap deviceConnectionsTree = devicePort.getDeviceConnections();
			Set keys = deviceConnectionsTree.keySet();
			iter = keys.iterator();
			while (iter.hasNext()) {
				String deviceName = (String) iter.next();
				List foundBeans = findBeansOfType(displayedBeans,
						deviceName);
				if (foundBeans.isEmpty() == false) {
					ibIter = foundBeans.iterator();
					while (ibIter.hasNext()) {
						AppBaseBean endpointBean = (AppBaseBean) ibIter.next();
						// When a bean name was given, beans of the right type other than that one
						// are ignored.
						if ((tmpBean != null) && (endpointBean != tmpBean)) {
							continue;
						}
						ArrayList endportNames = (ArrayList) deviceConnectionsTree
								.get(deviceName);
						pnIter = endportNames.iterator();
						while (pnIter.hasNext()) {
							String endportName = (String) pnIter.next();
							ArrayList matchingPorts = endpointBean
									.getMatchingPorts(endportName);
							ArrayList tmpPorts = new ArrayList();

							for (Iterator iterator = matchingPorts.iterator(); iterator
									.hasNext();) {
								Port port = (Port) iterator.next();
								port = endpointBean.getPort(port.getName());

								tmpPorts.add(port);
							}

							Iterator iterator = tmpPorts.iterator();
							while (iterator.hasNext()) {
								// Try to connect to this port
								Port targetPort = (Port) iterator.next();
								String targetPortName = targetPort.getName();
								// The endpoint's port is passed first. addConnection then decides
								// the source from that port's direction.
								if (endpointBean.addConnection(targetPortName,
										this, devicePort.getName())) {
									StaticInfo
											.debug(
													String
															.format(
																	"Connecting %s:%s to %s:%s",
																	endpointBean
																			.getName(),
																	targetPortName,
																	getName(),
																	devicePort
																			.getName()),1);
									connectionMade = true;
									break;
								} else {
									connectionMade = false;
								}
							}
							if (connectionMade) {
								break;
							}
						}
						if (connectionMade) {
							break;
						}
					}// foundBeans.Iterator.hasNext()
				}
				if (connectionMade) {
					break;
				}
			}

			// Log a message if we made no connections
			if ((deviceConnectionsTree.isEmpty() == false) && !connectionMade) {
				StaticInfo.debug(String.format(
						"ERROR: Could not connect %s:%s",
						getName(), devicePort.getName()),1);
				connectionsFound = false;
			}
		}

		return connectionsFound;
	}

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean output names.
	 * 
	 * @return String array of output names
	 */
	protected String[] getOutputNames() {
		// The names, sides and side indexes for outputs all come from the same name-ordered map.
		// Entry i in each array therefore describes the same port.
		ArrayList<String> outputNameList = new ArrayList<String>();

		for (Iterator<Port> iter = ports.values().iterator(); iter.hasNext();) {
			Port port = iter.next();
			if (port.getDirection() == Port.Direction.OUTPUT) {
				outputNameList.add(port.getName());
			}
		}

		// Convert the array list to a string array.
		String[] outputNames = outputNameList.toArray(new String[0]);
		return outputNames;
	}// getOutputNames()

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean output data types.
	 * 
	 * @return An int-array consisting of the data types for the output ports.
	 */
	protected int[] getOutputTypes() {
		// Create a new array of types
		int[] outputTypes = new int[getOutputNames().length];

		// All ports use data type 5
		for (int i = 0; i < outputTypes.length; i++) {
			outputTypes[i] = 5;
		}

		return outputTypes;
	}// getOutputTypes()

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean output sides.
	 * 
	 * @return String array of output sides
	 */
	protected String[] getOutputSides() {
		ArrayList<String> outputSideList = new ArrayList<String>();

		for (Iterator<Port> iter = ports.values().iterator(); iter.hasNext();) {
			Port port = iter.next();

			if (port.getDirection() == Port.Direction.OUTPUT) {
				outputSideList.add(port.getSideStr());
			}
		}

		// Convert the array list to a string array.
		String[] outputSides = outputSideList.toArray(new String[0]);
		return outputSides;
	}// getOutputSides()

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean output side indexes.
	 * 
	 * @return int array of side indexes.
	 */
	protected int[] getOutputSideIndexes() {
		int[] outputSideIndexes = new int[getOutputNames().length];
		int count = 0;
		for (Iterator<Port> iter = ports.values().iterator(); iter.hasNext();) {
			Port port = iter.next();
			if (port.getDirection() == Port.Direction.OUTPUT) {
				// The array index is evaluated before count++, so slot i receives i. Three output
				// ports give {0, 1, 2}. The array length comes from getOutputNames, which counts
				// the same OUTPUT ports in the same order, so the index stays in range.
				outputSideIndexes[count] = count++;
			}
		}

		return outputSideIndexes;
	}// getOutputSideIndexes()

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean input names.
	 * 
	 * @return String array of input names
	 */
	protected String[] getInputNames() {
		ArrayList<String> inputNameList = new ArrayList<String>();

		for (Iterator<Port> iter = ports.values().iterator(); iter.hasNext();) {
			Port port = iter.next();
			if (port.getDirection() == Port.Direction.INPUT) {
				inputNameList.add(port.getName());
			}
		}

		// Convert the array list to a string array.
		String[] inputNames = inputNameList.toArray(new String[0]);
		return inputNames;
	}// getInputNames()

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean input data types.
	 * 
	 * @return An int-array consisting of the data types for the input ports.
	 */
	protected int[] getInputTypes() {
		// Create a new array of types
		int[] inputTypes = new int[getInputNames().length];

		// All ports use data type 5
		for (int i = 0; i < inputTypes.length; i++) {
			inputTypes[i] = 5;
		}

		return inputTypes;
	}// getInputTypes()

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean input sides.
	 * 
	 * @return String array of input sides
	 */
	protected String[] getInputSides() {
		ArrayList<String> inputSideList = new ArrayList<String>();

		for (Iterator<Port> iter = ports.values().iterator(); iter.hasNext();) {
			Port port = iter.next();

			if (port.getDirection() == Port.Direction.INPUT) {
				inputSideList.add(port.getSideStr());
			}
		}

		// Convert the array list to a string array.
		String[] inputSides = inputSideList.toArray(new String[0]);
		return inputSides;
	}// getInputSides()

	// ------------------------------------------------------------------------
	/**
	 * CDC Internal Function: Returns the bean input side indexes.
	 * 
	 * @return int array of side indexes
	 */
	protected int[] getInputSideIndexes() {
		int[] inputSideIndexes = new int[getInputNames().length];
		int count = 0;
		for (Iterator<Port> iter = ports.values().iterator(); iter.hasNext();) {
			Port port = iter.next();
			if (port.getDirection() == Port.Direction.INPUT) {
				// Same rule as the output version: the index is read before the increment, so two
				// input ports give {0, 1}.
				inputSideIndexes[count] = count++;
			}
		}

		return inputSideIndexes;
	}// getInputSideIndexes()

	// ------------------------------------------------------------------------
	/**
	 * Get a list of legal connection points for the specified port.
	 * 
	 * @param port
	 * @return
	 */
	public ArrayList<Port> getMyLegalConnectionsForPort(Port port) {
		// Get all beans currently on the canvas
		List displayedBeans = DcBeanWrapper.getDisplayedBeans();
		ArrayList<Port> availConnections = new ArrayList<Port>();
		TreeMap deviceConnectionsTree = port.getDeviceConnections();
		Set keys = deviceConnectionsTree.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String endportName;
			String deviceName = (String) iter.next();
			List foundBeans = this.findBeansOfType(displayedBeans,
					deviceName);

			// This collects every port, on every displayed bean of each listed type, that matches
			// any listed pattern. Ports matched by two patterns appear twice, and whether a port
			// is already connected is not checked.
			for (Iterator k = foundBeans.iterator(); k.hasNext();) {
				AppBaseBean deviceBean = (AppBaseBean) k.next();
				ArrayList devicePorts = (ArrayList) deviceConnectionsTree
						.get(deviceName);
				Iterator j = devicePorts.iterator();
				while (j.hasNext()) {
					endportName = (String) j.next();
					ArrayList matchingPorts = deviceBean
							.getMatchingPorts(endportName);
					ArrayList tmpPorts = new ArrayList();
					for (Iterator l = matchingPorts.iterator(); l.hasNext();) {
						Port matchingPort = (Port) l.next();
						matchingPort = deviceBean.getPort(matchingPort
								.getName());
						tmpPorts.add(matchingPort);
					}
					for (Iterator l = tmpPorts.iterator(); l.hasNext();) {
						availConnections.add((Port) l.next());
					}
				}
			}
		}
		return availConnections;
	}// getMyLegalConnectionsForPort()

	// ------------------------------------------------------------------------
	/**
	 * Get a list of legal connections that other devices can make to this port
	 * 
	 * @param port
	 * @return
	 */
	public ArrayList<Port> getOtherDevicesLegalConnectionsForPort(Port port) {
		// Get all beans currently on the canvas
		ArrayList<Port> availConnections = new ArrayList<Port>();
		List displayedBeans = DcBeanWrapper.getDisplayedBeans();

		// Loop through all beans, searching for legal connections to our port.
		Iterator iter = displayedBeans.iterator();
		while (iter.hasNext()) {
			BaseBean displayedBean = (BaseBean) iter.next();

			// Skip if this bean is not an application bean
			if (displayedBean instanceof AppBaseBean == false) {
				continue;
			}

			// Don't count ourself as a legal device
			AppBaseBean appBean = (AppBaseBean) displayedBean;
			if (appBean == this) {
				continue;
			}

			// Legal connections for this bean
			Collection portCollection = appBean.getPorts().values();
			Iterator iter2 = portCollection.iterator();
			while (iter2.hasNext()) {
				Port targetPort = (Port) iter2.next();
				ArrayList<Port> connections = appBean
						.getMyLegalConnectionsForPort(targetPort);
				Iterator iter3 = connections.iterator();
				while (iter3.hasNext()) {
					Port connectTarget = (Port) iter3.next();
					if (connectTarget == port) {
						availConnections.add(targetPort);
					}
				}
			}
		}

		return availConnections;
	}// getOtherDevicesLegalConnectionsForPort()

	// ------------------------------------------------------------------------
	/**
	 * Get a list of allowable defined connections for a particular port, both
	 * from this bean's definition and from other beans' definitions.
	 * 
	 * @param portName
	 *            port name
	 * @return legal connections
	 */
	public ArrayList<Port> getLegalConnectionsForPort(String portName) {
		ArrayList<Port> availConnections = new ArrayList<Port>();
		Port port = ports.get(portName);
		if (port == null) {
			return availConnections;
		}

		// Legal connections for this bean
		ArrayList<Port> tmpConnections = getMyLegalConnectionsForPort(port);
		availConnections.addAll(tmpConnections);

		// Legal connections for other beans
		tmpConnections = getOtherDevicesLegalConnectionsForPort(port);
		// Both directions are appended without removing duplicates, so a port declared from both
		// sides appears twice.
		availConnections.addAll(tmpConnections);

		return availConnections;
	}// getLegalConnectionsForPort()

	// ------------------------------------------------------------------------
	/**
	 * Get a list of available connections for a particular port, based on the
	 * bean definition as well as whether or not the connection is already used
	 * by another port of this or another bean.
	 * 
	 * @param portName
	 *            port name
	 * @return available connections
	 */
	public ArrayList<Port> getAvailableConnectionsForPort(String portName) {
		ArrayList<Port> availConnections = new ArrayList<Port>();
		ArrayList<Port> connections = getLegalConnectionsForPort(portName);
		Iterator iter = connections.iterator();
		while (iter.hasNext()) {
			Port targetPort = (Port) iter.next();
			// Only targets that report themselves as unconnected are kept. An empty result can
			// mean the port has no legal connections at all, or that all of them are in use.
			if (!targetPort.isConnected()) {
				availConnections.add(targetPort);
			}
		}
		return availConnections;
	}// getAvailableConnectionsForPort()

	// ------------------------------------------------------------------------
	/**
	 * Get a list of ports that are connected to the specified port.
	 * 
	 * @param portName
	 * @return
	 */
	public ArrayList<Port> getPortsConnectedToPort(String portName) {
		ArrayList<Port> portList = new ArrayList<Port>();

		// Iterate over all connections that involve this port
		ArrayList<Connection> connections = getConnectionsForPort(portName);
		Iterator iter = connections.iterator();
		while (iter.hasNext()) {
			Connection con = (Connection) iter.next();

			Port p;
			// The far end is the target when this bean is the source, and the source otherwise.
			if (this == con.getSourceBean()) {
				AppBaseBean targetBean = (AppBaseBean) con.getTargetBean();
				p = targetBean.getPort(con.getTargetEP().getName());
			} else {
				AppBaseBean sourceBean = (AppBaseBean) con.getSourceBean();
				p = sourceBean.getPort(con.getSourceEP().getName());
			}

			portList.add(p);
		}

		return portList;
	}

	// ------------------------------------------------------------------------
	/**
	 * Delete all connections to the specified port.
	 * 
	 * @param portName
	 */
	public void deleteConnectionsToPort(String portName) {
		// Iterate over all connections that involve this port
		ArrayList<Connection> connections = getConnectionsForPort(portName);
		// The list is built fresh, so deleting connections while iterating does not disturb it.
		Iterator iter = connections.iterator();
		while (iter.hasNext()) {
			Connection con = (Connection) iter.next();
			con.deleteConnection();
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Return a list of connections that use this port.
	 * 
	 * @param portName
	 * @return
	 */
	public ArrayList<Connection> getConnectionsForPort(String portName) {
		ArrayList<Connection> connections = new ArrayList<Connection>();
		Connection con;

		// Port names connected to the current port name
		Vector conVect = (Vector) getConnections();
		Iterator conIter = conVect.iterator();

		// Search this bean first for connections
		while (conIter.hasNext()) {
			con = (Connection) conIter.next();
			if ((this == con.getSourceBean())
					&& (con.getSourceEP().getName().equals(portName))) {
				connections.add(con);
			}
		}

		// Search all other devices for connections
		List devList = DcBeanWrapper.getDisplayedBeans();
		Iterator deviceIter = devList.iterator();
		while (deviceIter.hasNext()) {
			BaseBean tmpBean = (BaseBean) deviceIter.next();
			// This bean is skipped here, so a connection from this bean to itself is found only by
			// its source endpoint.
			if (tmpBean != this) {
				conIter = ((Vector) tmpBean.getConnections()).iterator();
				while (conIter.hasNext()) {
					con = (Connection) conIter.next();
					if ((this == con.getTargetBean())
							&& (con.getTargetEP().getName().equals(portName))) {
						connections.add(con);
					}
				}
			}
		}

		return connections;
	}

	// ------------------------------------------------------------------------
	/**
	 * Validates a connection for its target endpoint. Only endpoints of data
	 * type 5 are checked.
	 * 
	 * Invalidates the target connection if:
	 * 
	 * 1. The source port has allowed connections and the target port is not
	 * one of them.
	 * 
	 * 2. The target endpoint is already used by a connection to the target
	 * port.
	 * 
	 * @param obj
	 *            connection object
	 * @return true if the connection is legal
	 */
	public boolean validateTargetConnection(Object obj) {

		Connection connection = (Connection) obj;
		boolean validConnection = true;

		if (connection.getTargetEP().getDataType() == 5) {
			EndPoint ep = connection.getTargetEP();
			AppBaseBean deviceBean = (AppBaseBean) connection.getTargetBean();
			Port port = deviceBean.getPort(ep.getName());
			Connection tmpCon = null;
			Iterator iter;

			AppBaseBean sourceBean = (AppBaseBean) connection.getSourceBean();
			Port sourcePort = sourceBean.getPort(connection.getSourceEP()
					.getName());

			ArrayList<Port> legalSourceConnections = sourceBean
					.getMyLegalConnectionsForPort(sourcePort);

			// Invalid if we are not connected to one of our allowed connections
			if (legalSourceConnections.isEmpty() == false) {

				boolean legalConnection = false;
				Iterator it = legalSourceConnections.iterator();
				while (it.hasNext()) {
					Port tmpPort = (Port) it.next();
					if (tmpPort == port) {
						legalConnection = true;
						break;
					}
				}
				validConnection = legalConnection;
			}

			// Invalid if we have created more than one connection using this
			// target
			ArrayList<Connection> connections = deviceBean
					.getConnectionsForPort(ep.getName());
			iter = connections.iterator();
			tmpCon = null;
			// One existing connection that targets the same endpoint object, compared by identity,
			// is enough to make this connection invalid.
			while (iter.hasNext()) {
				tmpCon = (Connection) iter.next();
				if (ep == tmpCon.getTargetEP()) {
					validConnection = false;
					break;
				}
			}
		}

		return validConnection;
	}

	// ------------------------------------------------------------------------
	/**
	 * Validates a connection for its source endpoint. Only endpoints of data
	 * type 5 are checked.
	 * 
	 * Invalidates the source connection if:
	 * 
	 * 1. The target port has allowed connections and the source port is not
	 * one of them.
	 * 
	 * 2. The source endpoint is already used by a connection of the source
	 * bean.
	 * 
	 * @param obj
	 *            connection object
	 * @return true if the connection is legal
	 */
	public boolean validateSourceConnection(Object obj) {

		Connection connection = (Connection) obj;
		boolean validConnection = true;

		if (connection.getSourceEP().getDataType() == 5) {
			EndPoint ep = connection.getSourceEP();
			AppBaseBean deviceBean = (AppBaseBean) connection.getSourceBean();
			Port port = deviceBean.getPort(ep.getName());
			Connection tmpCon = null;
			Iterator iter;

			AppBaseBean targetBean = (AppBaseBean) connection.getTargetBean();
			Port targetPort = targetBean.getPort(connection.getTargetEP()
					.getName());

			ArrayList<Port> legalTargetConnections = targetBean
					.getMyLegalConnectionsForPort(targetPort);

			// Invalid if we are not connected to one of our allowed connections
			if (legalTargetConnections.isEmpty() == false) {

				boolean legalConnection = false;
				Iterator it = legalTargetConnections.iterator();
				while (it.hasNext()) {
					Port tmpPort = (Port) it.next();
					if (tmpPort == port) {
						legalConnection = true;
						break;
					}
				}
				validConnection = legalConnection;
			}

			// Invalid if the same source was used more than once
			Vector connections = (Vector) connection.getSourceBean()
					.getConnections();
			iter = connections.iterator();
			tmpCon = null;
			// Any connection in the source bean's list that already uses this endpoint object
			// makes this connection invalid.
			while (iter.hasNext()) {
				tmpCon = (Connection) iter.next();
				if (ep == tmpCon.getSourceEP()) {
					validConnection = false;
					break;
				}
			}
		}

		return validConnection;
	}

	public boolean isConfigLocked() {
		return configIsLocked;
	}

	public void setConfigLocked(boolean configIsLocked) {
		this.configIsLocked = configIsLocked;
	}

	// True if this bean's configuration is locked.
	protected boolean configIsLocked = false;
	protected TreeMap<String, Port> ports;
}// AppBaseBean
