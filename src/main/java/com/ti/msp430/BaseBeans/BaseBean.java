package com.ti.msp430.BaseBeans;

import com.ti.msp430.DesignCenter.Connection;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.DesignCenter.DesignCenter;

import java.beans.BeanDescriptor;
import java.beans.Beans;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 *
 * Basic primitive bean class
 *
 */
public class BaseBean implements Serializable, Cloneable {

    /**
     * Changing this value makes previously serialized instances of this class unreadable.
     */
    private static final long serialVersionUID = 4713282692971272091L;
    /**
     * proxy object that allows bean properties to receive system events
     */
    public EventAdaptor eventAdaptor = new EventAdaptor(this);

    /**
     * listeners that are notified when an output of this bean changes
     */
    private TestListener[] testListeners;

    /**
     * bean unique identifier
     */
    protected int id = 0;

    /**
     * User definable name
     */
    protected String name = "";

    /**
     * bean layer - beans with higher layer number will be displayed over lower layered beans, which means that mouse events will
     * be first delivered to them. This is mainly useful for groups of beans.
     */
    protected int layer;

    /**
     * The current position in a graph that the bean will be drawn at.
     */
    protected int x, y;

    /**
     * icon for this bean - will be null if not on grap
     */
    protected transient JComponent beanIcon;

    /**
     * The set of connections that this bean will have.
     * Contains Connection objects
     */
    protected Vector connections;

    /**
     * latest time stamp of the events received by this bean
     */
    protected transient long timeStamp;

    /**
     * the GUI client that recieves GUI events from this bean
     */
    protected transient GUIListener guiListener = null;

    /**
     * Constructor. Sets all defaults and creates connections vector.
     */
    public BaseBean() {
        // init() runs before connections and testListeners are assigned, and it may be overridden.
        // A subclass init() that touches them, or the subclass's own fields, sees null or default
        // values here.
        init();
        connections = new Vector();
        testListeners = new TestListener[0];
    }

    /**
     * bean icon accessor
     *
     * @return bean icon
     */
    public JComponent getBeanIcon() {
        return beanIcon;
    }

    /**
     * Custom deserialization. Calls init after the default fields have been read, so subclasses don't have to
     * implement this to re-init transient state.
     *
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields come back as null or zero, so the icon is rebuilt here. guiListener
        // stays null until setGUIListener is called again.
        init();
    }

    /**
     * Custom serialization. Writes the default fields.
     *
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * base initializations common to all primitives
     */
    protected void init() {
        updateIcon();
    }

    /**
     * Custom clone to initialize variables that we don't want to copy. Relies on super.clone() creating the correct
     * object type.
     *
     * @return
     */
    @Override
    public Object clone() {
        try {
            // super.clone() is a shallow copy. Everything below is reset so the copy shares no
            // icon, connection vector, adaptor or listener array with the original. The id, name,
            // position, layer, timeStamp and guiListener are copied unchanged.
            BaseBean b = (BaseBean) super.clone();
            // Clearing the icon first makes updateIcon() build a new DrawBean for the copy instead
            // of reusing the original's component.
            b.beanIcon = null;
            b.connections = new Vector();
            // The new adaptor is bound to the copy; a copied reference would still point at the
            // original bean.
            b.eventAdaptor = new EventAdaptor(b);
            b.testListeners = new TestListener[0];

            b.updateIcon();
            return b;
        } catch (CloneNotSupportedException ex) {
        } // should never happen
        // Reached only if CloneNotSupportedException is thrown, which cannot happen because this
        // class implements Cloneable.
        return null;
    }

    /**
     * updates the bean icons
     */
    public void updateIcon() {
        // create icon - just a picture on the screen
        if (Beans.isDesignTime()) {
            // The icon exists only at design time; at run time beanIcon stays null. An existing
            // DrawBean is reused so only its image changes.
            if (beanIcon == null)
                beanIcon = new DrawBean();

            // The path is resolved relative to this class's package and gives null when no such
            // image exists.
            URL fileURL = getClass().getResource(getIconName());

            ((DrawBean) beanIcon).setImage(fileURL);

        }

    }

    /**
     * Returns true if only one of these beans can be added to the design at a time.
     *
     * @return
     */
    public boolean IsSingleton() {
        // Defaults to allowing any number of instances; subclasses override it to restrict this.
        return false;
    }

    /**
     * Returns true if name should be displayed on gui.
     *
     * @return
     */
    public boolean displayBeanName() {
        return false;
    }

    // --------------- basic accessors/mutators -------------------

    /**
     * Used internally to assign the bean an unique identifier.
     *
     * @param newid
     * @see #getId
     */
    public void setId(int newid) {
        id = newid;
    }

    /**
     * Returns the unique identifier for this node.
     *
     * @return
     * @see #setId
     */
    public int getId() {
        return id;
    }

    /**
     * sets the name of this bean
     *
     * @param name
     * @see #getName
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the name of this bean.
     *
     * @return name
     * @see #setName
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the last location x coordinate of this bean on the screen.
     *
     * @param x
     * @see #setY
     * @see #getX
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Returns the last location x coordinate of this bean on the screen.
     *
     * @return x
     * @see #setX
     * @see #getY
     */
    public int getX() {
        return x;
    }

    /**
     * Sets the last location y coordinate of this bean on the screen.
     *
     * @param y
     * @see #setX
     * @see #getY
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Returns the last location y coordinate of this bean on the screen.
     *
     * @return y
     * @see #setY
     * @see #getX
     */
    public int getY() {
        return y;
    }

    /**
     * sets the layer which this bean is at
     *
     * @param layer
     * @see #getLayer
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * gets the layer which this bean is at
     *
     * @return layer
     * @see #setLayer
     */
    public int getLayer() {
        return this.layer;
    }

    /**
     * Sets the target of events within reflection graph
     *
     * @param guiListener
     */
    public void setGUIListener(GUIListener guiListener) {
        this.guiListener = guiListener;
    }

    // -------------------------------------------------------------------------
    // Method : filterTags
    // Purpose: Escapes HTML special characters and turns line breaks into
    // paragraph breaks.
    // -------------------------------------------------------------------------

    protected String filterTags(String txt) {
        if (txt == null)
            return null;
        StringBuilder result = new StringBuilder();
        char[] chars = txt.toCharArray();

        // For example, "a<b\nc" becomes "a&lt;b</p><p>c". The result only reads correctly inside
        // an already open paragraph.
        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
            case '<':
                result.append("&lt;");
                break;
            case '>':
                result.append("&gt;");
                break;
            case '&':
                result.append("&amp;");
                break;
            case '"':
                result.append("&quot;");
                break;
            case '\n':
                result.append("</p><p>");
                break;
            default:
                result.append(chars[i]);
            }
        }
        return result.toString();
    }

    /**
     * Gets the tool-tip text for this bean
     *
     * @return tool tip text
     */
    public String getToolTipText() {
        StringBuilder sb = new StringBuilder("<html><font face=\"ariel\" size=\"-1\">");
        BeanDescriptor bd = null;
        try {
            // If introspection fails, the bold display-name paragraph is simply left out of the
            // tooltip.
            bd = Introspector.getBeanInfo(getClass()).getBeanDescriptor();
            sb.append("<p><strong>").append(filterTags(bd.getDisplayName())).append("</strong></p>");
        } catch (IntrospectionException ex) {
        }
        sb.append("<p>Name: ");
        // A null or empty name shows a gray placeholder instead.
        if (name != null && !name.equals("")) {
            sb.append(filterTags(name));
            sb.append("</p>");
        } else
            sb.append("<font color=gray>&lt;undefined&gt;</font></p>");

        return sb.toString();
    }

    /**
     * gets a descriptor of an input element
     *
     * @return descriptor of an element
     */
    public FeatureDescriptor[] getInputDescriptions() {
        String[] gnames = getInputNames();
        FeatureDescriptor[] ret;

        int[] gtypes = getInputTypes();
        String[] sideNames = getInputSides();
        int[] sideIndexes = getInputSideIndexes();
        String[] scopes = getInputScopes();

        // The types arrays must be at least as long as the names arrays. When a sides array is
        // non-null, its side-index array must be non-null and just as long.
        ret = new FeatureDescriptor[gnames.length];

        for (int i = 0; i < gnames.length; i++) {
            ret[i] = new FeatureDescriptor();
            ret[i].setName(gnames[i]);
            ret[i].setValue("Index", new Integer(i));
            ret[i].setValue("Type", new Integer(gtypes[i]));
            // IoType 0 marks an input; the output descriptors use 1.
            ret[i].setValue("IoType", 0);
            // With no sides given, inputs go on the left and are numbered by their port index.
            if (sideNames == null) {
                ret[i].setValue("Side", "left");
                ret[i].setValue("SideIndex", new Integer(i));
            } else {
                ret[i].setValue("Side", sideNames[i]);
                ret[i].setValue("SideIndex", new Integer(sideIndexes[i]));
            }
            if (scopes != null)
                ret[i].setValue("Scope", scopes[i]);
        }
        return ret;
    }

    /**
     * gets the descriptors of the output elements
     *
     * @return descriptors of the outputs
     */
    public FeatureDescriptor[] getOutputDescriptions() {
        String[] gnames = getOutputNames();
        FeatureDescriptor[] ret;

        int[] gTypes = getOutputTypes();
        String[] scopes = getOutputScopes();
        String[] sideNames = getOutputSides();
        int[] sideIndexes = getOutputSideIndexes();

        ret = new FeatureDescriptor[gnames.length];

        for (int i = 0; i < gnames.length; i++) {
            ret[i] = new FeatureDescriptor();
            ret[i].setName(gnames[i]);
            ret[i].setValue("Index", new Integer(i));
            ret[i].setValue("Type", new Integer(gTypes[i]));
            ret[i].setValue("IoType", 1);
            // With no sides given, outputs go on the right and are numbered by their port index.
            if (sideNames == null) {
                ret[i].setValue("Side", "right");
                ret[i].setValue("SideIndex", new Integer(i));
            } else {
                ret[i].setValue("Side", sideNames[i]);
                ret[i].setValue("SideIndex", new Integer(sideIndexes[i]));
            }
            if (scopes != null)
                ret[i].setValue("Scope", scopes[i]);
        }
        return ret;
    }

    /**
     * returns descriptive names of the input ports.
     *
     * @return names
     */
    protected String[] getInputNames() {
        // The defaults declare no ports, so the descriptor methods return empty arrays.
        return new String[0];
    }

    /**
     * returns the input port types
     *
     * @return port types
     */
    protected int[] getInputTypes() {
        return new int[0];
    }

    /**
     * returns the input port sides
     *
     * @return port sides
     */
    protected String[] getInputSides() {
        // A null result selects the default side layout in getInputDescriptions.
        return null;
    }

    /**
     * returns the input port side indexes
     *
     * @return port side indexes
     */
    protected int[] getInputSideIndexes() {
        return null;
    }

    /**
     * returns the output port sides
     *
     * @return port sides
     */
    protected String[] getOutputSides() {
        return null;
    }

    /**
     * returns the output port side indexes
     *
     * @return port side indexes
     */
    protected int[] getOutputSideIndexes() {
        return null;
    }

    /**
     * returns the input port scopes
     *
     * @return port scopes
     */
    protected String[] getInputScopes() {
        // A null result means no Scope value is set on the descriptors.
        return null;
    }

    /**
     * changes the input type. user selects the gates display type on the graph, ie. bits, waves, etc.
     *
     * @param index
     * @param type
     * @return true if changed
     */
    public boolean setInputType(int index, int type) {
        // By default, type changes are refused.
        return false;
    }

    /**
     * updates input for changeable status
     *
     * @param index
     * @param isChangeable
     */
    public void updateInputChangeable(int index, boolean isChangeable) {
    }

    /**
     * returns names of the output ports
     *
     * @return output port names
     */
    protected String[] getOutputNames() {
        return new String[0];
    }

    /**
     * returns output port types of a graph node ip = output port? ie. 8 bits of type byte etc.
     *
     * @return port types
     */
    protected int[] getOutputTypes() {
        return new int[0];
    }

    /**
     * returns output port scopes
     *
     * @return output port scopes
     */
    protected String[] getOutputScopes() {
        return null;
    }

    /**
     * changes the output type. user selects the gates display type on the graph, ie. bits, waves, etc. ie. 8 bits is type byte
     *
     * @param index
     * @param type
     * @return true if changed
     */
    public boolean setOutputType(int index, int type) {
        return false;
    }

    /**
     * updates output for changeable status
     *
     * @param index
     * @param isChangeable
     */
    public void updateOutputChangeable(int index, boolean isChangeable) {
    }

    // --- utility methods

    /**
     * returns the icon name associated with the specified bean.
     *
     * @param targetBeanName
     * @return icon name
     */
    protected String getIconName(String targetBeanName) {
        return "images/" + targetBeanName + ".png";
    }

    /**
     * gets the icon name associated with this bean.
     *
     * @return icon name
     */
    protected String getIconName() {
        String beanName = getClass().getName();
        // For example, com.ti.msp430.BaseBeans.BaseBean becomes "images/BaseBean.png". A name
        // without a dot gives lastIndexOf -1, so the whole name is used.
        return getIconName(beanName.substring(beanName.lastIndexOf('.') + 1));
    }

    /**
     * adds test listener
     *
     * @param t
     */
    public synchronized void addTestListener(TestListener t) {
        TestListener[] tmpList;
        // The array is replaced, not changed in place. Duplicates are kept, so a listener added
        // twice is notified twice.
        tmpList = new TestListener[testListeners.length + 1];
        for (int i = 0; i < testListeners.length; i++) {
            tmpList[i] = testListeners[i];
        }
        tmpList[tmpList.length - 1] = t;
        testListeners = tmpList;
    }

    /**
     * Will remove the given TestListener from the list of test listeners that have registered.
     *
     * @param remove
     *            The TestListener to remove.
     */
    public synchronized void removeTestListener(TestListener remove) {
        for (int i = 0; i < testListeners.length; i++) {
            // Matching is by identity, and only the first match is removed. For example, [A,B,A]
            // minus A gives [B,A]. An unknown listener leaves the array as it is.
            if (testListeners[i] == remove) {
                TestListener[] tmpList = new TestListener[testListeners.length - 1];
                for (int x = 0; x < i; x++) {
                    tmpList[x] = testListeners[x];
                }
                for (int x = i + 1; x < testListeners.length; x++) {
                    tmpList[x - 1] = testListeners[x];
                }
                testListeners = tmpList;
                return;
            }
        }

    }

    /**
     * Returns the connections Vector.
     *
     * @return connections
     */
    public Vector getConnections() {
        return connections;
    }

    /**
     * Ask the bean to validate a connection to the target EP from a source object. Returns true if the connection is to be
     * allowed, else false.
     *
     * @param context
     * @return true if connection is good
     */
    public boolean validateTargetConnection(Object context) {
        return true;
    }

    /**
     * Ask the bean to validate a connection from the source EP to a target object. Returns true if the connection is to be
     * allowed, else false.
     *
     * @param context
     * @return true if connection is good
     */
    public boolean validateSourceConnection(Object context) {
        return true;
    }

    /**
     * Make a new connection and add it to our connections Vector.
     *
     * @param sourceEP
     * @param target
     * @param targetEP
     * @return true if connection is good
     */
    public boolean addConnection(String sourceEP, BaseBean target, String targetEP) {
        // The design is marked modified even when validation fails and the connection is rolled
        // back.
        DesignCenter.instance().setModified(true);
        Connection c = new Connection(this, sourceEP, target, targetEP);
        // try to add...if can't add, delete it from the targets EP.
        if (addConnection(c)) {
            return true;
        } else {
            // ran into problems, must rollback and delete both connection obj
            c.deleteConnection();
            return false;
        }
    }

    /**
     * Takes an already formed connection and adds it to our connections Vector.
     *
     * @param conn
     * @return true if connection is good
     */
    public boolean addConnection(Object conn) {
        DesignCenter.instance().setModified(true);
        Connection c = (Connection) conn;
        // Both the source and the target must accept the connection. If the source refuses, the
        // target is not asked because && short-circuits. The connection is stored in this bean's
        // vector either way it is oriented.
        if (c.getSourceBean().validateSourceConnection(conn) && c.getTargetBean().validateTargetConnection(conn)) {
            connections.addElement(conn);
            // Every change to the connection list sends event 3.
            guiEventNotify(3);
            return true;
        }
        return false;
    }

    /**
     * Tell all the beans this targets to delete us.
     */
    public void deleteConnections() {
        DesignCenter.instance().setModified(true);
        // must clone so don't get concurrent modification exception
        Object[] clonedArray = connections.toArray();
        for (int i = 0; i < clonedArray.length; i++) {
            ((Connection) clonedArray[i]).deleteConnection();
        }

        // notify any other beans about this disconnection - check entire design if necessary
        List<BaseBean> beanSet = DcBeanWrapper.getDisplayedBeans();
        // Every other displayed bean drops the connections it holds that target this bean. Beans
        // that are not displayed are not visited.
        for (BaseBean bb : beanSet)
            if (bb != this) {
                bb.deleteConnections(this);
            }

        guiEventNotify(3);
    }

    /**
     * A bean has been removed from the design, delete all connections!
     *
     * @param srcBB
     */
    public void deleteConnections(BaseBean srcBB) {
        DesignCenter.instance().setModified(true);
        // do nothing is source bean is same as this bean
        if (srcBB == this) {
            return;
        }
        Object[] clonedArray = connections.toArray();
        for (int i = 0; i < clonedArray.length; i++) {
            Connection conn = (Connection) clonedArray[i];

            // Only connections ending at srcBB are removed; connections from srcBB back to this
            // bean are not touched here.
            if (srcBB == conn.getTargetBean()) {
                conn.deleteConnection();
            }
        }
        guiEventNotify(3);
        return;
    }

    /**
     * Delete a connection from us to the target specified and EP. NOTE: we assume only one exists!!
     *
     * @param sourceEP
     * @param target
     * @param targetEP
     */
    public void deleteConnection(String sourceEP, BaseBean target, String targetEP) {
        DesignCenter.instance().setModified(true);
        Connection foundConn = null;
        // try to find an entry that belongs to connected to us
        Enumeration<Connection> e = connections.elements();
        Connection nextConn;
        while (e.hasMoreElements()) {
            nextConn = e.nextElement();
            // The match uses target bean identity plus target endpoint name. If several entries
            // match, the last one in the vector is deleted.
            if ((target == nextConn.getTargetBean()) && targetEP.equals(nextConn.getTargetEP().getName())) {
                foundConn = nextConn;
            }
        }
        // With no match nothing is deleted, but the design is still marked modified.
        if (foundConn != null) {
            // first delete this connection
            foundConn.deleteConnection();
        }
    }

    /**
     * tell us to delete a connection that has been made.
     *
     * @param conn
     */
    public void deleteConnection(Object conn) {
        DesignCenter.instance().setModified(true);
        // removeElement drops the first element equal to conn. If it is absent the vector is
        // unchanged, but the GUI event is still sent.
        connections.removeElement(conn); // delete it from the vector
        guiEventNotify(3);
    }

    // ------------- event management methods --------------

    /**
     * all events will be delivered through this method to the GUI listener <i>in sequential order</i>. This method blocks, and
     * so the guiUpdate method should return immediately.
     *
     * @param event
     */
    protected void guiEventNotify(int event) {
        // Without a listener, events are dropped. With one, the listener runs synchronously on the
        // calling thread.
        if (guiListener != null) {
            GUIEvent ev = new GUIEvent(this, event); // gui subsystem should not modify this
            guiListener.guiUpdate(ev);
        }
    }

    // ---------------- simulation methods ---------------------
    /**
     * Value at input port changed
     *
     * @param port
     * @param changedValue
     */
    @SuppressWarnings("unused")
    public void inputChanged(int port, TestEvent changedValue) {
    }

    /**
     * changes the time stamp of a bean when some change occurs within the bean.
     *
     * @param changedValue
     */
    public void updateTimeStamp(TestEvent changedValue) {
        // keep the latest time stamp
        long changedValueStamp = changedValue.getTimeStamp();
        // Only a newer stamp is kept. For example, 5 then 3 leaves 5. The field starts at 0, so
        // non-positive stamps are never recorded.
        if (changedValueStamp > timeStamp) {
            timeStamp = changedValueStamp;
        }
    }

    /**
     * notification from a bean to its target*Bean's when its output changes
     *
     * @param changedTestEvent
     */
    protected void notifyOutputChanged(TestEvent changedTestEvent) {
        // Compile-time switch; setting it to true prints every notification to standard output.
        final boolean verbose = false;

        if (verbose) {
            StringBuffer sb = new StringBuffer("notifyOutputChanged for ");
            sb.append(this);
            sb.append(" bean, name=");
            sb.append(getName());
            sb.append(", value=");
            if (changedTestEvent == null) {
                sb.append("null");
            } else {
                sb.append(changedTestEvent.getValue());
            }
            System.out.println(sb.toString());
        }

        // A null event is never passed to listeners.
        if (changedTestEvent == null) {
            return;
        }

        // Listeners run in registration order on the caller's thread. An exception from one stops
        // the ones after it.
        for (int i = 0; i < testListeners.length; i++) {
            testListeners[i].valueChanged(changedTestEvent);
        }
    }

    /**
     * Called when the bean becomes live, so it can set up anything it requires.
     */
    public void addNotify() {
    };

    /**
     * Called when the bean is no longer live.
     */
    public void removeNotify() {
    }

}
