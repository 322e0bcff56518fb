/*
 * Builds a tabbed palette of bean buttons by scanning each class-path directory and jar for
 * BeanInfo classes in a given package and instantiating those that extend BaseBeanInfo. Each
 * bean's descriptor supplies its tab ("Group"), tooltip, icon and prefix, and the bean class name
 * is recorded in parallel lists and in the static beanInfoMap. Pressing a button uses its position
 * in beanButtons to look up the class name and prefix, instantiates the bean and records it as
 * pending, switching the cursor on the parent and the active bean box. A meta-press or
 * clearPendingBean resets that state.
 */
package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.BaseBeanInfo;
import com.ti.msp430.Common.StaticInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class TabbedToolBar extends JToolBar {
    private static final long serialVersionUID = 1L;

    protected Component parent;

    protected JTabbedPane tabbedPane;

    /**
     * Prefix values from each descriptor, appended in step with beanNames and beanIcons.
     */
    protected List beanLabels = new ArrayList();

    protected List beanNames = new ArrayList();

    protected List beanIcons = new ArrayList();

    /**
     * Only beans whose group yields a panel get an entry here.
     */
    protected List beanButtons = new ArrayList();

    protected PendingBean pendingBean;

    private Cursor beanCursor = null;

    /** The package containing dce beans */
    String BEAN_PKG;

    /** The bean package as a directory path */
    String BEAN_PATH;

    /**
     * Static, so it is shared by every toolbar instance and keyed by fully qualified bean class
     * name.
     */
    static Map beanInfoMap = new HashMap();

    protected class BeanInfoFilter implements FilenameFilter {
	/** Accept only the BeanInfo classes. */
	public boolean accept(File dir, String str) {
	    // Used only for directory listings; jar entries are matched by name in addTestBeans.
	    return (str.endsWith("BeanInfo.class"));
	}
    }

    /**
     * The name is resolved by Class.getResource relative to this class's package, and null is
     * returned when no such resource exists.
     */
    public Image loadImage(String resourceName) {
	Image result = null;
	try {
	    Class requestor = getClass();
	    URL url = requestor.getResource(resourceName);
	    if (url == null) {
		return null;
	    }
	    result = Toolkit.getDefaultToolkit().getImage(url);
	} catch (Exception ex) {
	}
	if (result == null) {
	    System.out.println("Unable to load " + resourceName);
	}
	return result;
    }

    /**
     * Create a new TabbedToolBar for beans in the given package.
     * 
     * @param p
     *            the component whose cursor shows a pending bean
     * 
     * @param beanPkg
     *            a fully qualified package name
     */
    public TabbedToolBar(Component p, String beanPkg) {
	parent = p;
	BEAN_PKG = beanPkg;
	// A package such as "a.b.c" becomes "a/b/c" on Unix, which addTestBeans appends to each
	// class-path directory.
	BEAN_PATH = BEAN_PKG.replace('.', File.separatorChar);
	// Must run before the sizing loop below, since it creates tabbedPane and fills its tab panels.
	init();
	ImageIcon custImage = new ImageIcon(loadImage("beanCursor.gif"),
		"beanCursor");
	// The hotspot sits 5 pixels right and 10 down from the image's top-left corner.
	beanCursor = Toolkit.getDefaultToolkit().createCustomCursor(
		custImage.getImage(), new Point(5, 10), "beanCursor");
	// Falls back to a crosshair when the toolkit gives no custom cursor.
	if (beanCursor == null) {
	    beanCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}
	DesignCenter instance = DesignCenter.instance();
	// With MAIN_WIDTH 1000, every tab panel is fixed at 900 pixels wide.
	int newWidth = (int) (DesignCenter.MAIN_WIDTH * 0.9);
	for (int i = 0; i < tabbedPane.getTabCount(); i++) {
	    JPanel pane = (JPanel) tabbedPane.getComponentAt(i);
	    Dimension d = pane.getPreferredSize();
	    // Each panel keeps its own preferred height plus 2 pixels, and the same size is set as its
	    // minimum.
	    d.height += 2;
	    d.width = newWidth;
	    pane.setMinimumSize(d);
	    pane.setPreferredSize(d);
	}
    }

    private void init() {
	// Scroll layout keeps all group tabs in a single row.
	tabbedPane = new JTabbedPane(SwingConstants.TOP,
		JTabbedPane.SCROLL_TAB_LAYOUT);
	tabbedPane.setFont(new Font("Dialog", Font.PLAIN, 10));
	// Any Throwable from the class-path scan, including class loading errors, is logged so the
	// toolbar is still built.
	try {
	    addTestBeans();
	} catch (Throwable t) {
	    System.err.println("Failed to load CdcBean: " + t.getMessage());
	    t.printStackTrace();
	}
	add(tabbedPane, BorderLayout.CENTER);
	setBorder(new LineBorder(Color.black, 1, false));
    }

    /**
     * Override this method to provide your own customized buttons.
     * 
     * @param tip
     *            the tool tip text for the button
     * @param icon
     *            the icon for the button
     */
    protected JButton createBeanButton(String tip, Image icon) {
	if (icon == null) {
	    // Toolkit.getImage(String) treats the name as a file path, so this fallback is looked up
	    // relative to the working directory.
	    icon = Toolkit.getDefaultToolkit().getImage("temp.gif");
	}
	JButton button = new JButton(new ImageIcon(icon));
	button.setMargin(new Insets(1, 1, 1, 1));

	// Hook up tool tips.
	button.setToolTipText(tip);

	// Listen for mouse pressed events on each bean button.
	button.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent ev) {
		boolean showProp = false;
		// The pressed button's position in beanButtons is used as the index into beanNames and
		// beanLabels.
		int index = beanButtons.indexOf(ev.getSource());
		// A meta-down press (a right-click on common platforms) cancels placement instead of
		// starting one.
		if (ev.isMetaDown()) {
		    StaticInfo.debug("Clearing the last bean");
		    clearPendingBean();
		} else if (index != -1) {
		    String beanNameValue = (String) beanNames.get(index);
		    try {
			Class bc = Class.forName(beanNameValue);
			// a singleton on the canvas refuses another before it is made: a new Controller asks for its device
			for (BaseBean placed : DcBeanWrapper.getDisplayedBeans())
			    if (placed.getClass() == bc && placed.IsSingleton()) {
				StaticInfo.warning("Only one instance of this object is allowed.");
				return;
			    }
			// The bean class needs an accessible no-argument constructor; any failure is printed
			// and no bean becomes pending.
			BaseBean bb = (BaseBean) bc.newInstance();
			String pendingPrefix = (String) beanLabels.get(index);
			setPendingBean(bb, pendingPrefix, beanNameValue,
				showProp);
		    } catch (Exception e) {
			System.err.println("ex: " + e);
			e.printStackTrace();
		    }
		}
	    }
	});
	return button;
    }

    /**
     * The name arrives either as a simple class name from a directory scan or fully qualified from
     * a jar entry.
     */
    protected void addBeanInfoInstance(String bi) {
	// Skip the base bean infos.
	if (bi.endsWith("BaseBeanInfo"))
	    return;
	if (bi.endsWith("CompositeBeanBeanInfo"))
	    return;
	// A simple name such as "XBeanInfo" becomes BEAN_PKG + ".XBeanInfo".
	if (!bi.startsWith(BEAN_PKG))
	    bi = BEAN_PKG + '.' + bi;
	try {
	    StaticInfo.debug("Looking for " + bi);
	    Class bic = Class.forName(bi);
	    // Classes that do not extend BaseBeanInfo are skipped silently.
	    if (BaseBeanInfo.class.isAssignableFrom(bic)) {
		// Instantiate the bean info.
		BeanInfo beanInfo = (BeanInfo) bic.newInstance();
		BeanDescriptor bd = beanInfo.getBeanDescriptor();
		Class beanClass = bd.getBeanClass();
		// A bean class found twice, for example in both a directory and a jar, is registered only
		// once, so the first class-path entry wins.
		if (beanNames.contains(beanClass.getName())) {
		    return;
		}
		// The tooltip is HTML: the display name in its own paragraph, followed by the optional
		// ToolbarToolTip text.
		StringBuilder sb = new StringBuilder(
			"<html><font face=\"ariel\"><p>");
		sb.append(bd.getDisplayName());
		sb.append("</p>");
		String tip = (String) bd.getValue("ToolbarToolTip");
		if (tip != null)
		    sb.append(tip);
		Image gif = beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32);
		// These entries are added before the panel lookup, so a bean in the "Hide" group is still
		// registered but gets no button.
		beanLabels.add(bd.getValue("Prefix"));
		beanNames.add(beanClass.getName());
		beanInfoMap.put(beanClass.getName(), beanInfo);
		beanIcons.add(gif);
		JPanel panel = getToolBarPanel((String) bd.getValue("Group"));
		if (panel != null) {
		    JButton button = createBeanButton(sb.toString(), gif);
		    beanButtons.add(button);

		    // Put the button in the correct sorted order
		    Component beanPieces[] = panel.getComponents();
		    // Insertion by class name: the button goes before the first registered button whose
		    // bean name compares greater, so with buttons for a.Led and a.Timer a new a.Motor
		    // lands at position 1.
		    for (int i = 0; i < beanPieces.length; i++) {
			int index = beanButtons.indexOf(beanPieces[i]);
			if (index == -1)
			    continue; // An entry not added by addBeanInfo
			String nextName = (String) beanNames.get(index);
			if (nextName.compareTo(beanClass.getName()) > 0) {
			    panel.add(button, i);
			    return;
			}
		    }

		    // If all else fails - just tag it to the end
		    panel.add(button);
		}
	    }
	} catch (Exception ex) {
	    StaticInfo.debug("Could not add " + bi + ": " + ex, 0);
	}
    }

    /**
     * Find all instances of BaseBeanInfo in this package and add them
     * 
     */
    private void addTestBeans() {
	// An unset class path yields a single empty entry, which fails as a zip and is logged.
	String cp = System.getProperty("java.class.path", "");
	StaticInfo.debug("java.class.path " + cp);

	String[] curPaths = cp.split(File.pathSeparator);
	BeanInfoFilter bif = new BeanInfoFilter();

	for (int j = 0; j < curPaths.length; j++) {
	    try {
		File f = new File(curPaths[j]);
		// Only the directory dir/BEAN_PATH itself is listed, not its subdirectories.
		if (f.isDirectory()) {
		    File bc = new File(curPaths[j] + File.separatorChar
			    + BEAN_PATH);
		    if (bc.exists()) {
			StaticInfo.debug(
				"Searching directory " + curPaths[j], 1);
			String l[] = bc.list(bif);
			for (int i = 0; i < l.length; i++) {
			    if (l[i].endsWith("BeanInfo.class"))
				addBeanInfoInstance(l[i].substring(0, l[i]
					.lastIndexOf('.')));
			}
		    }
		} else {
		    // Assume that it is a zip file.
		    ZipFile zip = new ZipFile(curPaths[j]);
		    StaticInfo.debug("Searching jar file " + curPaths[j], 1);
		    Enumeration zEnum = zip.entries();
		    while (zEnum.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) zEnum.nextElement();
			String zName = ze.getName();
			if (zName.endsWith("BeanInfo.class")) {
			    // An entry "a/b/XBeanInfo.class" becomes "a.b.XBeanInfo" once separators are
			    // turned into dots and the extension is dropped.
			    zName = zName.replace('\\', '.');
			    zName = zName.replace('/', '.');
			    zName = zName.substring(0, zName.lastIndexOf('.'));
			    // The trailing dot keeps out packages that merely share the prefix, while classes
			    // in subpackages of BEAN_PKG still pass.
			    if (zName.startsWith(BEAN_PKG + '.'))
				addBeanInfoInstance(zName);
			}
		    }
		    zip.close();
		}
	    } catch (ZipException ex) {
		// A class-path entry that is neither a directory nor a readable zip lands here, and the
		// scan moves on to the next entry.
		StaticInfo.debug("Zip exception: " + ex, 1);
		ex.printStackTrace();
	    } catch (IOException ie) {
		StaticInfo.debug("IOException: " + ie, 1);
		ie.printStackTrace();
	    }
	}
    }

    /**
     * Return a toolbar panel for a particular category of bean. If one does not
     * currently exist it is created and a new tab created for it.
     * 
     * @param groupName
     *            the name of this category
     */
    protected JPanel getToolBarPanel(String groupName) {
	// A bean with no group goes to "Miscellaneous", and the "Hide" group never gets a tab.
	if (groupName == null)
	    groupName = "Miscellaneous";
	else if (groupName.equals("Hide"))
	    return null;
	int index = tabbedPane.indexOfTab(groupName);
	if (index == -1) {
	    JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
	    result.setName(groupName);
	    boolean inserted = false;
	    // Tabs are kept in alphabetical order: with tabs "Input" and "Output", a new "Logic" is
	    // inserted at index 1, and a title greater than all is appended.
	    for (int i = 0; i < tabbedPane.getTabCount(); i++)
		if (tabbedPane.getTitleAt(i).compareTo(groupName) > 0) {
		    tabbedPane.insertTab(groupName, null, result, null, i);
		    inserted = true;
		    break;
		}
	    if (!inserted)
		tabbedPane.addTab(groupName, result);
	    return result;
	} else {
	    // An existing tab's panel is reused, so beans of one group share a panel.
	    return (JPanel) tabbedPane.getComponentAt(index);
	}
    }

    /**
     * Select the tab with the given title.
     * 
     * @param name
     *            the title of the tab to select
     */
    public void setSelectedTab(String name) {
	tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(name));
    }

    protected void setPendingBean(BaseBean bb, String beanPrefix,
	    String beanName, boolean showProperties) {
	// Without an active bean box nothing becomes pending and the cursor is left alone.
	BeanBox activeBox = DesignCenter.getActiveBeanBox();
	if (activeBox == null)
	    return;
	// This second singleton check looks only at beans of this type already in the active box.
	if (bb.IsSingleton() && !activeBox.getBeans(bb).isEmpty()) {
	    StaticInfo.warning("Only one instance of this object is allowed.");
	    return;
	}
	// Replaces any earlier pending bean without further cleanup.
	pendingBean = new PendingBean(bb, beanPrefix, beanName, showProperties);
	parent.setCursor(beanCursor);
	activeBox.setCursor(beanCursor);
	DesignCenter.setStatus("Click to place primitive or escape to cancel");
    }

    public PendingBean getPendingBean() {
	return pendingBean;
    }

    public void clearPendingBean() {
	// Works with no active box too; the parent's cursor and the status are reset either way.
	BeanBox activeBox = DesignCenter.getActiveBeanBox();
	pendingBean = null;
	parent.setCursor(DesignCenter.DEFAULT_CURSOR);
	if (activeBox != null)
	    activeBox.setCursor(DesignCenter.DEFAULT_CURSOR);
	DesignCenter.setStatus("Ready");
    }

    static BeanInfo getBeanInfo(String beanName) {
	// Returns null for a class name that was never registered by addBeanInfoInstance.
	return (BeanInfo) beanInfoMap.get(beanName);
    }
}
