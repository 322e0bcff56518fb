package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.BaseBeanCustomizer;
import com.ti.msp430.BaseBeans.CustomizerDialog;
import com.ti.msp430.BaseBeans.GUIEvent;
import com.ti.msp430.BaseBeans.GUIListener;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Gui.BackgroundImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.Introspector;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;

/** This is the wrapper around bean objects for display in CDC */
public class DcBeanWrapper extends JPanel
                           implements GUIListener,
                                      MouseListener,
                                      MouseMotionListener,
                                      Selectable {
    private static final long serialVersionUID = 1L;
    public class HighlightBorder extends AbstractBorder {
        private static final long serialVersionUID = 1L;
        private boolean highlight;
        private boolean thin;

        public HighlightBorder() {
            this.highlight = false;
            this.thin = false;
        }

        public boolean getThin() {
            return thin;
        }

        public void setThin(final boolean thin) {
            if (this.thin != thin) {
                this.thin = thin;
                // HighlightBorder is not a component, so this repaints the enclosing wrapper.
                repaint();
            }
        }

        public boolean getHighlighted() {
            return highlight;
        }

        public void setHighlighted(final boolean highlight) {
            if (this.highlight != highlight) {
                this.highlight = highlight;
                repaint();
            }
        }

        @Override
        public boolean isBorderOpaque() {
            return true;
        }

        @Override
        public Insets getBorderInsets(final Component c) {
            // Always 2 pixels, one per rim, even when thin leaves out the inner rim.
            return new Insets(2, 2, 2, 2);
        }

        @Override
        public void paintBorder(final Component c,
                final Graphics g, final int x, final int y,
                final int width, final int height) {
            final Color prevColor = g.getColor();
            final Color outerTopLeft;
            final Color innerTopLeft;
            final Color outerBottomRight;
            final Color innerBottomRight;
            // Highlight paints both rims cyan, including in thin mode.
            if (highlight) {
                outerTopLeft = Color.cyan;
                innerTopLeft = Color.cyan;
                outerBottomRight = Color.cyan;
                innerBottomRight = Color.cyan;
            } else {
                outerTopLeft = BORDER_OUTER_TOP_LEFT;
                innerTopLeft = BORDER_INNER_TOP_LEFT;
                outerBottomRight = BORDER_OUTER_BOTTOM_RIGHT;
                innerBottomRight = BORDER_INNER_BOTTOM_RIGHT;
            }
            // localize coordinate space
            g.translate(x, y);

            // draw outer rim
            g.setColor(outerTopLeft);
            // Top-left color covers the whole left column and the top row from x 1. Bottom-right
            // covers the bottom row and the right column between the corners already drawn.
            g.drawLine(0, 0, 0, height - 1);
            g.drawLine(1, 0, width - 1, 0);
            g.setColor(outerBottomRight);
            g.drawLine(1, height - 1, width - 1, height - 1);
            g.drawLine(width - 1, 1, width - 1, height - 2);

            // draw inner rim
            if (thin == false || highlight == true) {
                g.setColor(innerTopLeft);
                g.drawLine(1, 1, 1, height - 2);
                g.drawLine(2, 1, width - 2, 1);
                g.setColor(innerBottomRight);
                g.drawLine(2, height - 2, width - 2, height - 2);
                g.drawLine(width - 2, 2, width - 2, height - 3);
            }

            // Undo the translation
            g.translate(-x, -y);
            // Translation and color are restored so the Graphics is handed back as it was
            // received.
            g.setColor(prevColor);
        }
    }

    /** Color for outer rim top left. */
    final static Color BORDER_OUTER_TOP_LEFT = Color.BLACK;
    /** Color for inner rim top left. */
    final static Color BORDER_INNER_TOP_LEFT = new Color(224, 224, 224);
    /** Color for outer rim bottom right. */
    final static Color BORDER_OUTER_BOTTOM_RIGHT = Color.BLACK;
    /** Color for inner rim bottom right. */
    final static Color BORDER_INNER_BOTTOM_RIGHT = new Color(128, 128, 128);

    /** URL of background image, can be null. */
    public static URL BACKGROUND_IMAGE_URL = null;

    private BaseBean bean;

    private String beanLabel;

    private String beanName;

    private JComponent child;

    private HighlightBorder wrapperBorder;
    private JLabel displayedBeanName;
    private JPanel iconAndName;
    private JPanel center;
    private JPanel left;
    private JPanel right;
    private JPanel top;
    private JPanel bottom;
    private FeatureDescriptor[] inputs;
    private FeatureDescriptor[] outputs;
    protected BeanBox bb;
    private TreeMap<Integer, EndPoint> leftEP;
    private TreeMap<Integer, EndPoint> rightEP;
    private TreeMap<Integer, EndPoint> topEP;
    private TreeMap<Integer, EndPoint> bottomEP;
    private Rectangle dragRect = null;
    private Point dragStart;
    private List dragAffectedConnections;
    protected CustomizerDialog custDlg;
    private boolean selected = false;
    private Class customizerClass;
    protected List broken;
    /**
     * Keyed by bean. The constructor and addNotify add an entry and removeNotify drops it, so a
     * wrapper taken off its parent is no longer found.
     */
    private static Map wrapperMap = new WeakHashMap();
    /**
     * Shared by all wrappers. Events use type 1 when a wrapper is added and type 2 when it is
     * removed or its endpoints are rebuilt.
     */
    final static protected transient ArrayList<DcBeanWrapperEventListener> listeners = new ArrayList<DcBeanWrapperEventListener>();

    /**
     * @param bean Bean to wrap
     * @param beanLabel Label of bean (as set by user)
     * @param beanName Name of bean
     */
    public DcBeanWrapper(final BaseBean bean,
            final String beanLabel, final String beanName) {
        setLayout(new BorderLayout());
        this.bean = bean;
        this.beanLabel = beanLabel;
        this.beanName = beanName;

        /* Set up proper gridlayout for left and right, in which we don't need
         * stretching, and top and bottom, in which we do.
         */
        left = new JPanel(
                new CenteredColumnGridLayout(1 /* cols */, 2 /* hgap */,
                        2 /* vgap */));
        // wrapper and bean should be transparent unless highlighted!
        left.setOpaque(false);
        right = new JPanel(
                new CenteredColumnGridLayout(1 /* cols */, 2 /* hgap */,
                        2 /* vgap */));
        // wrapper and bean should be transparent unless highlighted!
        right.setOpaque(false);
        top = new JPanel(
                new CenteredRowGridLayout(1 /* rows */, 2 /* hgap */,
                        2 /* vgap */));
        // wrapper and bean should be transparent unless highlighted!
        top.setOpaque(false);
        bottom = new JPanel(
                new CenteredRowGridLayout(1 /* rows */, 2 /* hgap */,
                        2 /* vgap */));
        // wrapper and bean should be transparent unless highlighted!
        bottom.setOpaque(false);

        // The wrapper registers itself as the bean's GUI listener, so bean changes arrive through
        // guiUpdate.
        child = bean.getBeanIcon();
        bean.updateIcon();
        bean.setGUIListener(this);
        setToolTipText(bean.getToolTipText());

        wrapperMap.put(bean, this);
    }

    /**
     * Needs init to have run first. It uses displayedBeanName only when displayBeanName() is true,
     * and init creates that label only under the same condition.
     */
    public void setDisplayedBeanName() {
        final Dimension iPref = child.getPreferredSize();
        if (bean.displayBeanName()) {
            displayedBeanName.setText(bean.getName());
            final Dimension dbnPref = displayedBeanName.getPreferredSize();
            iPref.height += dbnPref.height;
            iPref.width = Math.max(dbnPref.width, iPref.width);
        }
        // A copy is handed over because the padding added below must not change iconAndName's
        // size. Component keeps the Dimension it is given.
        iconAndName.setPreferredSize(new Dimension(iPref));
        iconAndName.setSize(iPref);
        // The 2 extra pixels on each side match the HighlightBorder insets. Example: icon 32x32
        // under a 50x14 label gives iconAndName 50x46 and center 54x50.
        iPref.height += 4;
        iPref.width += 4;
        center.setPreferredSize(iPref);
        center.setSize(iPref);
    }

    /**
     * Initialize bean wrapper to a pre-existing beanbox.
     *
     * @param newBB Beanbox in which wrapper will be located
     */
    public void init(final BeanBox newBB) {

        // The icon is fetched again because the bean may return a different one than at
        // construction.
        child = bean.getBeanIcon();

        center = new BackgroundImagePanel(BACKGROUND_IMAGE_URL);
        iconAndName = new JPanel();
        iconAndName.setOpaque(false);
        if (bean.displayBeanName()) {
            iconAndName.setLayout(new BoxLayout(iconAndName,
                    BoxLayout.Y_AXIS));
            displayedBeanName = new JLabel();
            displayedBeanName.setAlignmentX(CENTER_ALIGNMENT);
            iconAndName.add(displayedBeanName);
            iconAndName.add(child);
        } else {
            iconAndName.setLayout(new BorderLayout());
            iconAndName.add(child, BorderLayout.SOUTH);
        }

        /* Set up proper gridlayout for center, in which we don't need
         * stretching.
         */
        center.setLayout(
                new CenteredColumnGridLayout(1 /* cols */, 2 /* hgap */,
                        2 /* vgap */));
        center.add(iconAndName);
        setDisplayedBeanName();
        wrapperBorder = new HighlightBorder();
        center.setBorder(wrapperBorder);

        // Build vector of endpoints
        leftEP = new TreeMap<Integer, EndPoint>();
        rightEP = new TreeMap<Integer, EndPoint>();
        topEP = new TreeMap<Integer, EndPoint>();
        bottomEP = new TreeMap<Integer, EndPoint>();

        inputs = bean.getInputDescriptions();
        outputs = bean.getOutputDescriptions();
        bb = newBB;

        // Add the center panel in the center
        add(center, BorderLayout.CENTER);

        // Add the end point panels to the perimeter
        add(left, BorderLayout.WEST);
        add(right, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(bottom, BorderLayout.SOUTH);

        // wrapper and bean should be transparent unless highlighted!
        setOpaque(false);

        // Requires the endpoint maps created and inputs and outputs loaded above.
        buildEndPoints();

        // Set preferred size
        calcSize();
        // if we have a new beanbox to handle us...
        if (bb != null) {
            // we want to know about mouse actions...
            addMouseListener(this);
            // Mouse handlers are registered only when a beanbox is given. mousePressed and
            // mouseMoved use bb without a null check and rely on this.
            addMouseMotionListener(this);
        }

        /* Because the component may have changed size, we will need to first
         * revalidate the layout, and, if the component has a parent or is part
         * of the object hierarchy, repaint.
         */
        validate();
        // Repaint only once the wrapper has a graphics context.
        if (getGraphics() != null) {
            repaint();
        }
    }

    /**
     * Clear the map of beans-to-wrappers.
     */
    public static void clearDisplayedBeanMap() {
        wrapperMap.clear();
    }

    /**
     * @return list of all beans currently represented by BeanWrappers
     *         that are actually placed on a BeanBox.
     */
    public static List<BaseBean> getDisplayedBeans() {
        final ArrayList<BaseBean> beans = new ArrayList<BaseBean>();
        // Wrappers still mapped but without a parent are left out.
        for (final DcBeanWrapper w : (Collection<DcBeanWrapper>)wrapperMap.values()) {
            if (w.getParent() != null) {
                beans.add(w.getBean());
            }
        }
        return beans;
    }

    /**
     * Test for any currently-open customizer windows.
     *
     * @return true for no open dialogs, false otherwise
     */
    public static boolean noCustomizersOpen() {
        // Only mapped wrappers are checked. A removed wrapper with a dialog still open does not
        // count.
        for (final DcBeanWrapper w : (Collection<DcBeanWrapper>)wrapperMap.values()) {
            if (w.custDlg != null) {
                return false; // abort on first found - if it exists, we're out!
            }
        }
        return true;
    }

    /**
     * @param bean bean to find containing beanwrapper
     * @return Bean's wrapper (which may be null if none is registered)
     */
    public static DcBeanWrapper getWrapper(final BaseBean bean) {
        final DcBeanWrapper w = (DcBeanWrapper) wrapperMap.get(bean);
        if ((w == null) && (StaticInfo.getDebug() >= 3)) {
            System.err.println("Wrapper for " + bean.getName() + " not found");
        }
        return w;
    }

    /**
     * @return The user-supplied name for the bean's instance
     */
    public String getBeanLabel() {
        return beanLabel;
    }

    /**
     * @return The name of the bean.
     */
    public String getBeanName() {
        return beanName;
    }

    /**
     * @param selected whether or not the bean is selected in the CDC
     */
    @Override
    public void setSelected(final boolean selected) {
        if (selected != this.selected) {
            this.selected = selected;
            wrapperBorder.setHighlighted(selected);
        }
    }

    /**
     * @return whether or not the bean is selected in the CDC
     */
    @Override
    public boolean getSelected() {
        return selected;
    }

    /**
     * @return the bean represented by the wrapper
     */
    public BaseBean getBean() {
        return bean;
    }

    /**
     * Override setBounds to pass the location on to the wrapped bean.
     *
     * @param newX
     * @param newY
     * @param newWidth
     * @param newHeight
     */
    @Override
    public void setBounds(final int newX, final int newY,
            final int newWidth, final int newHeight) {
        // Keeps the bean's stored position in step with every move or resize of the wrapper.
        super.setBounds(newX, newY, newWidth, newHeight);
        bean.setX(newX);
        bean.setY(newY);
        validate();
    }

    /**
     * @return the beanbox the wrapper is associated with
     */
    public BeanBox getBeanBox() {
        return bb;
    }

    /**
     * @param featureDescriptors
     * @return array of feature names
     */
    public String[] getFeatureNames(final FeatureDescriptor[] 
            featureDescriptors) {
        // A null input gives null, not an empty array.
        String[] featureNames = null;
        if (featureDescriptors != null) {
            featureNames = new String[featureDescriptors.length];
            for (int i = 0; i < featureDescriptors.length; i++) {
                featureNames[i] = featureDescriptors[i].getName();
            }
        }
        return featureNames;
    }

    /**
     * @return the number of endpoints not currently connected
     */
    public int getNumberUnconnectedEP() {
        int total = 0;
        final List eps = getEndPoints();
        EndPoint ep;
        for (int i = 0; i < eps.size(); i++) {
            ep = (EndPoint) eps.get(i);
            if (ep.getConnected() == 0) total++;
        }
        return total;
    }

    /**
     * Find a named endpoint
     *
     * @param searchName
     * @return the endpoint with that name, or null if there is none
     */
    public EndPoint findEP(final String searchName) {
        // When two endpoints share a name, the first in getEndPoints order is returned.
        final List eps = getEndPoints();
        for (int i = 0; i < eps.size(); i++) {
            if (((EndPoint) (eps.get(i))).name.equals(searchName)) {
                return (EndPoint) (eps.get(i));
            }
        }
        return null;
    }

    /**
     * Build the various endpoints
     */
    private void buildEndPoints() {
        // Panels and maps are emptied first so that a rebuild never duplicates endpoints.
        top.removeAll();
        bottom.removeAll();
        left.removeAll();
        right.removeAll();
        topEP.clear();
        bottomEP.clear();
        leftEP.clear();
        rightEP.clear();

        final ArrayList<FeatureDescriptor> eps = new ArrayList<FeatureDescriptor>();
        // inputs and outputs must both be non-null arrays. An empty one simply adds no endpoints.
        eps.addAll(Arrays.asList(inputs));
        eps.addAll(Arrays.asList(outputs));
        for (final FeatureDescriptor i : eps) {
            int l = -1;
            EndPoint newEP = null;

            // Get side and index
            final String side = (String)i.getValue("Side");
            int sideNum;
            TreeMap<Integer, EndPoint> tmpVec;
            // Every descriptor must carry a non-null "Side" String plus "SideIndex" and "IoType"
            // Integers. Any side other than top, bottom or left goes to the right. Side codes:
            // right 0, left 1, bottom 2, top 3.
            if (side.equals("top")) {
                sideNum = 3;
                tmpVec = topEP;
            } else if (side.equals("bottom")) {
                sideNum = 2;
                tmpVec = bottomEP;
            } else if (side.equals("left")) {
                sideNum = 1;
                tmpVec = leftEP;
            } else {
                // default: right side
                sideNum = 0;
                tmpVec = rightEP;
            }
            // Add each in proper position
            l = (Integer)i.getValue("SideIndex");

            final int type = (Integer)i.getValue("IoType");
            newEP = new EndPoint(bean, i, this, type, sideNum);
            newEP.setVisible(true);
            // A repeated SideIndex on one side replaces the earlier endpoint. Outputs are added
            // after inputs, so an output wins. The TreeMap lays endpoints out in ascending index
            // order, and gaps between indexes close up.
            tmpVec.put(l, newEP);
        }
        // fill from index 0 moving forward
        for (final EndPoint element : topEP.values()) {
            top.add(element);
        }
        for (final EndPoint element : bottomEP.values()) {
            bottom.add(element);
        }
        for (final EndPoint element : leftEP.values()) {
            left.add(element);
        }
        for (final EndPoint element : rightEP.values()) {
            right.add(element);
        }
    }

    /**
     * @return list of endpoints
     */
    public List<EndPoint> getEndPoints() {
        // Returns a new list in left, bottom, right, top order, each side by SideIndex.
        final ArrayList<EndPoint> eps = new ArrayList<EndPoint>();
        eps.addAll(leftEP.values());
        eps.addAll(bottomEP.values());
        eps.addAll(rightEP.values());
        eps.addAll(topEP.values());
        return eps;
    }

    /**
     * Starts up the customizer dialog for this beanwrapper. If the wrapper's
     * bean is already being customized, the existing dialog is refocused.
     *
     */
    public void customize() {
        if (custDlg != null) { // if exists, simply make active and return
            custDlg.toFront();
            return;
        }

        BaseBeanCustomizer cust;
        /* Check the beaninfo for a customizer registered for this class */
        try {
            final BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
            final BeanDescriptor bd = bi.getBeanDescriptor();
            // customizerClass is a field. If introspection throws, the class found on an earlier
            // call is used again.
            customizerClass = bd.getCustomizerClass();
        } catch (final Exception e) {
            StaticInfo.debug("Couldn't initialize customizer " + e, 0);
        }

        if (customizerClass != null) {
            try {
                cust = (BaseBeanCustomizer) customizerClass.newInstance();
                cust.setSiblingBeans(bb.getBeans());

                cust.setObject(bean);
                try {
                    broken = null;
                    custDlg = new CustomizerDialog(DesignCenter.getFrame(),
                            cust, bean);
                    // On close the name label and size are refreshed through a type 2 event. UI
                    // items are updated only if the dialog recorded a non-empty after-state.
                    custDlg.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosed(final WindowEvent e) {
                            // make sure any name changes are updated and
                            // broadcast
                            setDisplayedBeanName();
                            guiUpdate(new GUIEvent(this, 2));
                            if ((custDlg != null) &&
                                    (custDlg.getAfterState() != null) &&
                                    (custDlg.getAfterState().size() > 0)) {
                                DesignCenter.updateUIItems();
                            }
                            // Cleared last because the check above reads custDlg. After
                            // closeCustomizer the field is already null, so that update is
                            // skipped.
                            custDlg = null;
                        }
                    });
                } catch (final Exception ee) {
                    ee.printStackTrace();
                }
            } catch (final IllegalAccessException iae) {
                StaticInfo.debug("IllegalAccessException " + iae, 0);
            } catch (final InstantiationException ie) {
                StaticInfo.debug("InstantiationException " + ie, 0);
            }
        }
    }

    /**
     * Closes the customizer dialog. Call instead of just setting
     * custDlg to null to ensure that the custDlg is actually disposed of.
     */
    public void closeCustomizer() {
        if (custDlg != null) {
            // dispose still fires windowClosed later. By then custDlg is null.
            custDlg.dispose();
            custDlg = null;
        }
    }

    /**
     * Reattach a connection to this bean's endpoint of the same name.
     * @param c
     * @return true if the endpoint was found and the connection updated,
     *         false otherwise
     */
    public boolean updateEndPoint(final Connection c) {

        // When a connection runs from this bean to itself, the target end is the one used.
        EndPoint thisEP = c.getSourceEP(); // assume we're the source...
        if (c.getTargetBean() == bean) { // emergency reset: we're not
            thisEP = c.getTargetEP(); // we're the target!
        }
        // The descriptor and connection count are read from the old endpoint before the lookup
        // replaces it.
        final FeatureDescriptor fd = thisEP.getFeatureDescriptor();
        final int connectedVal = thisEP.getConnected();
        final int type = c.getDataType();

        // we need to find the endpoint with this name...
        thisEP = findEP(fd.getName());
        // if it's there and we're in non-customization state
        // or the customizer that's open shows an EP with the
        // same data type
        if ((thisEP != null) &&
                (custDlg == null || thisEP.getDataType() == type)) {
            // While a customizer is open a matching name is not enough; the data type must also
            // equal the connection's. The old connection count carries over to the new endpoint.
            thisEP.setConnected(connectedVal);
            if (c.getTargetBean() == bean) {
                c.setTargetEP(thisEP);
            } else {
                c.setSourceEP(thisEP);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Go thru all connections related to this bean and delete those whose
     * endpoint can no longer be matched; the deleted ones are kept in
     * broken.
     */
    private void breakInvalidConnections() {
        // Matching connections are gathered first, so that none is deleted while bb's list is
        // being walked.
        final List cons = new ArrayList();
        final List connections = bb.getConnections();
        for (int i = 0; i < connections.size(); i++) {
            if (((Connection) (connections.get(i))).getTargetBean() == bean
                    || ((Connection) (connections.get(i))).getSourceBean() ==
                            bean) {
                cons.add(connections.get(i));
            }
        }
        // broken is replaced on every call and holds only the connections deleted this time.
        broken = new ArrayList();
        for (int i = 0; i < cons.size(); i++) {
            final Connection c = (Connection) cons.get(i);
            if (!updateEndPoint(c)) {
                c.deleteConnection();
                broken.add(c);
            }
        }
    }

    /**
     * @param listener
     */
    public static void addCdcBeanWrapperEventListener(
            final DcBeanWrapperEventListener listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @param listener
     */
    public static void removeCdcBeanWrapperEventListener(
            final DcBeanWrapperEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * calculate width/height based on size/connections
     */
    private void calcSize() {
        // Get sizes of all the components
        final Dimension cntr = center.getPreferredSize();

        // Top and bottom need zeroed out borders
        top.setBorder(null);
        // Top and bottom are measured without their side padding, then padded again. The 10-pixel
        // insets therefore never count toward the width.
        bottom.setBorder(null);
        top.validate();
        bottom.validate();
        final Dimension topsize = top.getPreferredSize();
        final Dimension botsize = bottom.getPreferredSize();

        // Add the border width to the top and bottom
        final Dimension lefsize = left.getPreferredSize();
        final Dimension rigsize = right.getPreferredSize();
        top.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        bottom.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        // Figure out the width and height of this component
        final int width = Math.max(cntr.width, Math.max(topsize.width,
                botsize.width)) + Math.max(0, lefsize.width) +
                Math.max(0, rigsize.width);
        // Width is the widest of center, top and bottom plus the left and right columns. Height is
        // the tallest of center, left and right plus the top and bottom rows. Example: center
        // 54x50, top 60x14, no bottom, sides 12 wide and 30 tall gives width 60 + 24 = 84 and
        // height 50 + 14 = 64.
        final int height = Math.max(cntr.height, Math.max(lefsize.height,
                rigsize.height)) + Math.max(0, topsize.height) +
                Math.max(0, botsize.height);
        // Reset the selection so the border is drawn unhighlighted
        setSelected(false);

        // The bean's stored position is passed back unchanged. setBounds writes it to the bean
        // again.
        setBounds(bean.getX(), bean.getY(), width, height);
    }

    /*
     * Process GUI update events. The updates can be from Customizers or from
     * anything else which changes the way the beans look or behave.
     *
     * Endpoints are rebuilt, and each connection is reattached to the
     * endpoint of the same name on this bean or deleted if there is none.
     */
    /**
     * @param e GUI event object we care about
     *
     */
    @Override
    public void guiUpdate(final GUIEvent e) {
        StaticInfo.debug("Got a gui event:" + e.getType());
        if (bb == null) {
            StaticInfo
                    .debug("gui event contains a null bean box - ignoring");
            return;
        }

        // Bits 1 and 4 rebuild the endpoints and bit 2 only resizes and reselects. A value such as
        // 3 runs both blocks, in this order.
        if (((e.getType() & 1) != 0) ||
                (e.getType() & 4) != 0) {
            inputs = bean.getInputDescriptions();
            outputs = bean.getOutputDescriptions();
            buildEndPoints();
            // Endpoints are rebuilt before sizing because calcSize measures the endpoint panels.
            // Broken connections are sorted out only after the rebuild, since updateEndPoint looks
            // up the new endpoints by name.
            calcSize();

            // disconnect any broken UI objects
            breakInvalidConnections();

            validate();
            bb.updateConnections(this);
            bb.repaint();
            updateCdcBeanWrapperListeners(new DcBeanWrapperEvent(this, 2));
        }

        if ((e.getType() & 2) != 0) {
            calcSize();
            // calcSize always clears the selection, so it is set again afterwards.
            setSelected(true);
            bb.updateConnections(this);
            validate();
            repaint();
        }
    }

    /**
     * @param e Mouse event we care about.
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
        setToolTipText(bean.getToolTipText());
    }

    /**
     * @param e Mouse event we may care about.
     */
    @Override
    public void mouseExited(final MouseEvent e) {
    }

    /**
     * If press on unselected bean, make sole selected bean...
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(final MouseEvent e) {
        // A press with Ctrl held never changes the selection. A plain press on an unselected
        // wrapper makes it the only selection.
        final boolean removing =
                (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) ==
                        MouseEvent.CTRL_DOWN_MASK;

        if (!removing && !selected) {
            bb.setSelection(this);
        }
        repaint();
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     * @param e Mouse event (may need to handle if not double-click...)
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
        if (bb == null || bb.isConnectionPending()) return;
        final boolean adding =
                (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) ==
                        MouseEvent.CTRL_DOWN_MASK;
        // A double-click opens or refocuses the customizer unless Ctrl is held.
        if (e.getClickCount() == 2 && adding == false) {
            StaticInfo.debug("Customize called");
            customize();
        }
        // isMetaDown is true for the right mouse button. This wrapper becomes the only selection
        // before the menu is shown.
        if (e.isMetaDown()) {
            // new pop-up menu (delete, duplicate, etc.)
            bb.setSelection(this, false);
            new WrapperPopupMenu(bb, this).show(this, e.getX(), e.getY());
        }
    }

    /**
     * Finish a drag, or otherwise select this object, adding it to the
     * selection when Ctrl is held.
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e) {
        if (bb == null || bb.isConnectionPending()) return;

        if ((dragRect != null) && (bb != null)) {
            // The displacement is measured against the bounds saved on the first drag event. A
            // press and release with no movement gives 0 and skips the UI refresh.
            final int dx = getLocation().x - dragRect.x;
            final int dy = getLocation().y - dragRect.y;
            // Clearing dragRect makes the next drag start a fresh record instead of continuing
            // from this one's origin.
            dragRect = null;
            bb.rebuildAllConnections(dragAffectedConnections);
            dragAffectedConnections = null;
            if (dx != 0 || dy != 0) {
                bb.getSelection();
                DesignCenter.updateUIItems();
            }
        } else {
            final boolean adding =
                    (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) ==
                            MouseEvent.CTRL_DOWN_MASK;
            // A release without a drag selects this wrapper. With Ctrl held it is added to the
            // current selection.
            bb.setSelection(this, adding);
        }
    }

    /**
     * Drag the selected objects in bb
     * (don't just drag this one, or group behavior is lost).
     * @param e Mouse event we care about
     */
    @Override
    public void mouseDragged(final MouseEvent e) {
        if (bb == null || bb.isConnectionPending()) return;
        /*
         * On the first drag event remember the start and the connections
         * touching the selection. Then, drag everything that's selected.
         */
        final Point p = SwingUtilities.convertPoint(this, e.getPoint(),
                bb);
        // The first drag event only records the start bounds, the start point in beanbox
        // coordinates and the connections to redraw. It moves nothing; movement starts on the next
        // event.
        if (dragRect == null) {
            dragRect = getBounds();
            dragStart = p;
            dragAffectedConnections = bb.getConnections();
            // Only connections with a selected source or target end are kept, so that only those
            // are rebuilt during and after the move.
            for (final Iterator it = dragAffectedConnections.iterator(); it
                    .hasNext();) {
                final Connection dragAffectedConnection =
                        (Connection) it.next();
                if (!dragAffectedConnection.isSourceSelected() &&
                        !dragAffectedConnection.isTargetSelected()) {
                    it.remove();
                }
            }
        } else {
            // Get the visible bean box area, so the move doesn't go past
            // its right and bottom edges.
            final Rectangle bbvr = bb.getVisibleRect();
            final Rectangle DeltaRect = getBounds();

            int newX;
            int newY;

            // newX and newY are an offset from the current location, not a position: the total
            // mouse travel since the first drag event minus what the wrapper has already moved.
            // Example: start x 100, press at 110, wrapper already at 115, mouse now at 130 gives
            // 130 - 115 - 110 + 100 = 5, which puts the wrapper at 120.
            newX = p.x - DeltaRect.x - dragStart.x + dragRect.x;
            newY = p.y - DeltaRect.y - dragStart.y + dragRect.y;
            // Only the right and bottom edges are clamped, to the beanbox's visible area. The
            // offset is cut so that the new right or bottom edge lands exactly on that edge.
            if ((newX + DeltaRect.x + DeltaRect.width) > bbvr.getMaxX()) {
                newX = (int)(bbvr.getMaxX() - DeltaRect.width - DeltaRect.x);
            }
            if ((newY + DeltaRect.y + DeltaRect.height) > bbvr.getMaxY()) {
                newY = (int)(bbvr.getMaxY() - DeltaRect.height - DeltaRect.y);
            }
            bb.moveSelection(newX, newY, dragAffectedConnections);

        }
    }

    /**
     * @param e Mouse event we care about
     */
    @Override
    public void mouseMoved(final MouseEvent e) {
        final MouseEvent e2 = SwingUtilities.convertMouseEvent(this, e, bb);
        bb.mouseMoved(e2);
    }

    /**
     * @param cwbe DcBeanWrapper event we care about
     */
    public void updateCdcBeanWrapperListeners(final DcBeanWrapperEvent cwbe) {
        for (final DcBeanWrapperEventListener i : listeners) {
            i.cdcBeanWrapperUpdate(cwbe);
        }
    }
    @Override
    public void addNotify() {
        super.addNotify();
        bean.addNotify();
        wrapperMap.put(bean, this);
        updateCdcBeanWrapperListeners(new DcBeanWrapperEvent(this, 1));
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        bean.removeNotify();
        wrapperMap.remove(bean);
        updateCdcBeanWrapperListeners(new DcBeanWrapperEvent(this, 2));
    }
}
