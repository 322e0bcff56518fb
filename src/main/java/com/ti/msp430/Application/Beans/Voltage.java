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
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

/**
 *  Voltage sensor bean built from a resistor divider.
 */
public class Voltage extends Sensor implements HidDataEventListener {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
    private double resistance1KiloOhm = 1000;
    private double resistance2KiloOhm = 1;
    /**
     * Input voltage in V RMS. getVrms multiplies it by sqrt(2) to get the peak.
     */
    private int inputVoltage = 230;

    /* (non-Javadoc)
     * @see com.ti.msp430.Application.Beans.AppBaseBean#updateIcon()
     */
    @Override
    public void updateIcon() {
        // At runtime this never builds an icon. At design time it builds one only while none
        // exists yet.
        if (Beans.isDesignTime() && beanIcon == null) {
            super.updateIcon();
        }
    }

    /* (non-Javadoc)
     * @see com.ti.msp430.Application.Beans.AppBaseBean#init()
     */
    @Override
    protected void init() {
        // Runs the parent setup first, so the icon set here replaces any icon the parent created.
        super.init();
        URL url = this.getClass().getResource("images/VoltageIcon.png");
        BackgroundImagePanel temp = new BackgroundImagePanel(url);
        temp.setPreferredSize(temp.getImagePreferredSize());
        beanIcon = temp;
        beanIcon.setEnabled(false);
    }

    /**
     * Builds a regular expression for the ports that may be connected to portName,
     * based on the connection already present on ownPort.
     *
     * @param ownPort the already connected port of this bean
     * @param portName the port to find a pattern for
     * @return the search pattern, or an empty string if there is no restriction
     */
    private String getSearchPatternForPort(String ownPort, String portName) {
        String searchPattern = "";
        if (!portName.equals("V_NEG") && !portName.equals("V_POS")) {
            return searchPattern;
        }
        ArrayList<Connection> conns =
            this.getConnectionsForPort(ownPort);
        // Only the first connection of ownPort decides the pattern. A source that starts with
        // neither "A" nor "SD" leaves the pattern empty, which means no restriction.
        if (!conns.isEmpty()) {
            if (conns.get(0).getSourceEPName().startsWith("A")) {
                String inputString = "";
                if (portName.equals("V_NEG")) {
                    inputString = "-$";
                } else {
                    inputString = "\\+$";
                }
                // Keeps the first two characters, so a source name such as "A3+" gives "^A3.*-$"
                // for V_NEG. A name shorter than two characters throws
                // StringIndexOutOfBoundsException.
                String temp = conns.get(0).getSourceEPName().substring(0, 2);
                searchPattern = "^" + temp + ".*" + inputString;
            } else if (conns.get(0).getSourceEPName().startsWith("SD")){
                String inputString = "";
                if (portName.equals("V_NEG")) {
                    inputString = "N0$";
                } else {
                    inputString = "P0$";
                }
                // Keeps the first three characters. A source "SD0..." gives "^SD0.*N0$" for V_NEG
                // and "^SD0.*P0$" for V_POS.
                String temp = conns.get(0).getSourceEPName().substring(0, 3);
                searchPattern = "^" + temp + ".*" + inputString;
            }

        }

        return searchPattern;

    }
    /* (non-Javadoc)
     * @see com.ti.msp430.Application.Beans.AppBaseBean#getMyLegalConnectionsForPort(com.ti.msp430.Application.DataView.Port)
     */
    @Override
    public ArrayList<Port> getMyLegalConnectionsForPort(Port port) {
        ArrayList<Port> legalConnections = new ArrayList<Port>();

        String searchPattern = "";
        List<BaseBean> beans = DcBeanWrapper.getDisplayedBeans();
        // Both "V_NEG" and "V_POS" must be present in ports, or this throws NullPointerException.
        if (ports.get("V_NEG").equals(port) && ports.get("V_POS").isConnected()) {
            //my own port is the negative input and POS is already connected,
            //so the relevant connection of POS restricts the choice
            searchPattern = getSearchPatternForPort("V_POS", "V_NEG");
        } else if (ports.get("V_POS").equals(port) && ports.get("V_NEG").isConnected()) {
            //my own port is the positive input and NEG is already connected,
            //so the relevant connection of NEG restricts the choice
            searchPattern = getSearchPatternForPort("V_NEG", "V_POS");
        }
        TreeMap<String, ArrayList<String>> connectionsMap =
            port.getDeviceConnections();
        for (String desc : connectionsMap.keySet()) {
            Collection<AppBaseBean> foundBeans = findBeansOfType(beans, desc);
            for (AppBaseBean myBean : foundBeans) {
                // A non-empty pattern replaces every per-description pattern from connectionsMap
                // for each found bean.
                if (searchPattern.isEmpty()) {
                    //no restrictions to the search string, all available connections are legal
                    for (String connDesc : connectionsMap.get(desc)) {
                        for (Port p : myBean.getMatchingPorts(connDesc)) {
                            legalConnections.add(p);
                        }
                    }
                } else {
                    //there is a connection that we must check,
                    //so get connections according to that string
                    for (Port p : myBean.getMatchingPorts(searchPattern)) {
                        legalConnections.add(p);
                    }
                }
            }
        }
        return legalConnections;
    }

    /**
     * Returns the connected Controller or null if none available
     *
     * @return connected Controller
     */
    public Controller getConnectedController() {
        Controller controller = null;

        // Every port is scanned, so the last connected port decides the result. The cast throws
        // ClassCastException if that port's parent is not a Controller.
        for (Port port : this.getPorts().values()) {
            ArrayList<Port> connectedPorts = getPortsConnectedToPort(port.getName());
            if (!connectedPorts.isEmpty()) {
                controller = (Controller) connectedPorts.get(0).getParent();
            }
        }

        return controller;
    }

    /* (non-Javadoc)
     * @see com.ti.msp430.HidEvents.HidDataEventListener#HidDataEvent(com.ti.msp430.HidEvents.HidDataEvent)
     */
    @Override
    public synchronized void HidDataEvent(HidDataEvent evt) {
        // Only this command is printed. All other commands are ignored.
        if (evt.cmd == 666) {
            int len = evt.data.length;
            String data = "Data: ";
            int i = 0;
            while (i<len) {
                // Masks the sign so a byte of -1 prints as 0xFF, not as a negative value.
                int val = 0xFF & evt.data[i++];
                String temp = String.format(" 0x%02X", val);
                data = data + temp;
            }
        System.out.println("Voltage CMD received \n"+data);
        }
    }


    /* (non-Javadoc)
     * @see com.ti.msp430.HidEvents.HidDataEventListener#HidDataUpdate()
     */
    @Override
    public synchronized void HidDataUpdate() {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.Component#removeNotify()
     */
    @Override
    public void removeNotify() {
        super.removeNotify();

        deleteConnections();

        // Removes the listener so the queue stops delivering events to a bean that has left the
        // display.
        HidDataQueue.removeListener(this);
    }

    /**
     * Returns the resistance 1 in kOhm
     *
     * @return the resistance
     */
    public double getResistance1KiloOhm() {
        return resistance1KiloOhm;
    }

    /**
     * Sets the resistance 1 in kOhm
     *
     * @param resistance1KiloOhm
     */
    public void setResistance1KiloOhm(double resistance1KiloOhm) {
        this.resistance1KiloOhm = resistance1KiloOhm;
    }

    /**
     * Returns the resistance 2 in kOhm
     *
     * @return the resistance
     */
    public double getResistance2KiloOhm() {
        return resistance2KiloOhm;
    }

    /**
     * Sets the resistance 2 in kOhm
     *
     * @param resistance2KiloOhm
     */
    public void setResistance2KiloOhm(double resistance2KiloOhm) {
        this.resistance2KiloOhm = resistance2KiloOhm;
    }

    /**
     * Returns the inputVoltage in V
     *
     * @return the inputVoltage
     */
    public int getInputVoltage() {
        return inputVoltage;
    }

    /**
     * Sets the inputVoltage in V
     *
     * @param inputVoltage
     */
    public void setInputVoltage(int inputVoltage) {
        this.inputVoltage = inputVoltage;
    }


    /**
     * Returns the peak output voltage of the resistor divider for the RMS input voltage
     * @return double the output voltage in V
     */
    public double getVrms() {
    	// Converts kOhm to Ohm. A total of zero is not rejected.
    	double totalResistance = (resistance2KiloOhm*1000) + (resistance1KiloOhm*1000);
        // Example with the defaults: 230 * 1000 * 1.41421 / 1001000 gives about 0.325 V. The
        // factor of 1000 cancels out, so the result depends only on the ratio R2 / (R1 + R2). If
        // both resistances are 0, the result is NaN.
        return inputVoltage * ((resistance2KiloOhm*1000) * Math.sqrt(2)/totalResistance);
    }
}
