package com.ti.msp430.DesignCenter;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.HidEvents.EMStateMachine;
import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.BaseBeans.CompositeBean;
import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Gui.Splash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DesignCenter implements Serializable {

    private static final long serialVersionUID = 1L;
    protected static String VERSION;
    protected static String COPYRIGHT;
    protected static String SPLASH_LINE_1;
    protected static String SPLASH_LINE_2;
    protected static String APP_NAME;
    protected static String NO_SPACE_APP_NAME;

    protected static String BEAN_PKG;
    protected static String DESIGN_CENTER_MODEL;
    // Support for settings of workspace and project
    protected static String LOG_FILE;
    protected static String SETTING_FN;
    protected static String WORKSPACE;
    protected static String UNTITLED;
    protected static String DEFAULT_PROJECT;
    protected static String PROJECT;
    // Application icon
    protected static String ICON;

    // size of the Application on startup
    protected static int MAIN_WIDTH;
    protected static int MAIN_HEIGHT;
    protected static int SNAP_SIZE;
    // allowed grid styles
    protected static int NONE;
    protected static int DOTS;
    protected static int LINES;
    // number of seconds to display splash screen
    protected static int SPLASH_TIMEOUT;
    // Set up some Cursor constants
    protected static Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    protected static Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    // Date Format
    protected static SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy 'at' HH:mm:ss");
    protected static String CONTENTS_OF = "Contents of";
    // Set up some save dialog constants
    protected static String[] SAVE_OPTIONS = {"Save", "Discard", "Cancel"};
    // The singleton instance of the app
    protected static DesignCenter instance;
    // The main Frame for the Application.
    protected static JFrame mainFrame;
    // The desktop pane holding the BeanBoxFrames.
    protected static DcDesktopPane mainDesktopPane;
    protected static BeanBoxFrameListener beanBoxFrameListener;

    // ***************************************************************************
    // Fields for settings
    // ***************************************************************************
    protected boolean showAdvancedMode = true;
    protected boolean showConnections = false;
    protected int gridLineStyle = NONE;
    protected Color backgroundColor = Color.WHITE;
    protected Color gridColor = Color.DARK_GRAY;

    // ***************************************************************************
    // Menus and ToolBoxes 
    // ***************************************************************************
    protected TabbedToolBar toolBox;
    protected JPanel bottomPanel;
    protected JLabel status;

    protected Splash splash;
    protected int keyMask;

    // The menu bar
    protected JMenuBar menuBar;
    // The Help Menu
    protected JMenu helpMenu;
    // The File Menu
    protected JMenu fileMenu;
    // The Edit Menu
    protected JMenu editMenu;
    // Options Menu
    protected JMenu optionsMenu;

    // Items in the File Menu
    // make a new Model
    protected JMenuItem newModel;
    // Print the current design
    protected JMenuItem print;
    // Open a project
    protected JMenuItem openProject;
    // Create a new Project
    protected JMenuItem newProject;
    // Store current project to local file
    protected JMenuItem saveProject;
    // Save As Local Files
    protected JMenuItem saveAsProject;
    // Open a Workspace of projects
    protected JMenuItem openWorkspace;

    // Items in the Edit Menu
    protected JMenuItem undo;
    protected JMenuItem redo;
    protected JMenuItem cut;
    protected JMenuItem copy;
    protected JMenuItem paste;
    protected JMenuItem selectAll;
    protected ArrayList<FeatureEventListener> featureListeners;
    protected boolean batchMode = false;
    /* Emulation HID Access */
    protected EMStateMachine emStateMachine;

    /**
     * Panel that paints a fixed image.
     */
    class ImagePanel extends JPanel {

        private static final long serialVersionUID = 1L;
        /* The image to paint. */
        private Image img;

        public ImagePanel(Image _img) {
            img = _img;
        }

        /* Paint the image. */
        public void paint(Graphics g) {

            Insets i = getInsets();

            ((Graphics2D) g).drawImage(img, i.left, i.top, this);
        }
    }

    public void setBatchMode(boolean _batchMode) {
        this.batchMode = _batchMode;
    }

    public boolean isBatchMode() {
        return this.batchMode;
    }

    /**
     * Updates the UI when a BeanBoxFrame opens or is activated, and asks to
     * save changes when it is closing.
     */
    class BeanBoxFrameListener extends InternalFrameAdapter {

        public void internalFrameOpened(InternalFrameEvent e) {
            updateUIItems();
        }

        public void internalFrameActivated(InternalFrameEvent e) {
            updateUIItems();
        }

        public void internalFrameClosing(InternalFrameEvent e) {
            BeanBoxFrame beanBoxFrame = (BeanBoxFrame) e.getInternalFrame();
            if (DesignCenter.this.askToSave(beanBoxFrame)) {
                beanBoxFrame.dispose();
            }
            updateUIItems();
        }
    }

    /**
     * Adds the Help menu with its About item to the menu bar.
     */
    protected void makeHelpMenu(JMenuBar menuBar) {

        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');
        createMenuItem("About", 'A', 0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        AboutDialog aboutDialog = new AboutDialog(mainFrame, "About " + APP_NAME,
                                loadImage("/com/ti/msp430/DesignCenter/About.png"), true);
                        Rectangle bounds = mainFrame.getBounds();
                        aboutDialog.setBounds(bounds.x + (bounds.width - 450) / 2,
                                bounds.y + (bounds.height - 400) / 2, 450, 400);

                        aboutDialog.init();
                        aboutDialog.setVisible(true);
                    }
                }, helpMenu);
        menuBar.add(helpMenu);
    }

    // ************************************************************************
    // Replace the selected frame with a frame showing the given model
    // ************************************************************************
    protected void createFrame(BeanBoxFrame oldFrame, CompositeBean comBean) {

        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();

        if (bbf != null) {
            bbf.getBeanBox().removeAll();
            mainDesktopPane.remove(bbf);
            bbf.dispose();
            DcBeanWrapper.clearDisplayedBeanMap();
        }

        if (oldFrame == null) {
            oldFrame = new com.ti.msp430.DesignCenter.BeanBoxFrame();
        }
        oldFrame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        oldFrame.removeInternalFrameListener(beanBoxFrameListener);
        oldFrame.addInternalFrameListener(beanBoxFrameListener);

        oldFrame.setModel(comBean);
        mainDesktopPane.add(oldFrame, true);
        oldFrame.setVisible(true);
        mainDesktopPane.setSelectedFrame(oldFrame);

        updateUIItems();
    }

    public boolean isModified() {
        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        if (bbf != null) {
            return (bbf.getBeanBox().um.isModified());
        }
        return (false);
    }

    public void setModified(boolean modified) {
        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        if (bbf != null) {
            ExtendedUndoManager um = bbf.getBeanBox().um;
            if (modified) {
                um.setModified();
            } else {
                um.discardAllEdits();
            }
        }
    }

    protected boolean askToSave(BeanBoxFrame beanBoxFrame) {
        if (!isModified()) {
            return (true);
        }
        mainFrame.setState(JFrame.NORMAL);
        int result = showOptionDialog("Do you want to save changes?\n",
                SAVE_OPTIONS, 0, JOptionPane.QUESTION_MESSAGE);

        if (result == 0)// Save
        {
            if (PROJECT.equals(DEFAULT_PROJECT)) {
                onFileLocalExportAs();
            } else {
                saveDesign();
            }
        } else if (result == 1)// Discard
        {
            return (true);
        } else // Cancel or dialog closed
        {
            return (false);
        }
        return (!isModified());
    }

    protected JFileChooser projectSelectChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File file) {
                if (file.getName().equals(DEFAULT_PROJECT)) {
                    return false;
                }
                File workspaceDir = new File(getWorkspace());
                if (file.isDirectory() && file.getParentFile().equals(workspaceDir)) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Any folder";
            }
        });

        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Select project name or make new project folder");
        chooser.setApproveButtonToolTipText("Select the project directory or make new project folder");
        File ws = new File(getWorkspace());
        chooser.setFileSystemView(new ProjectFileSystemView(ws));
        chooser.updateUI();
        chooser.setCurrentDirectory(new File(getWorkspace()));
        chooser.setSelectedFile(new File(getProjectPath()));
        return (chooser);
    }

    protected void onWorkspaceOpen() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }

            public String getDescription() {
                return "Any folder";
            }
        });
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Select workspace");
        chooser.setApproveButtonToolTipText("Select the workspace directory");
        chooser.setCurrentDirectory(new File(getWorkspace()).getParentFile());
        int rv = chooser.showDialog(mainFrame, "Select");
        if (rv != JFileChooser.APPROVE_OPTION) {
            return;
        }

        StaticInfo.debug("Workspace set to "
                + chooser.getSelectedFile().getAbsolutePath(), 0);
        setWorkspace(chooser.getSelectedFile().getAbsolutePath());
        onFileLocalImport();
    }

    public boolean openProjectByName(String projectName) {
        setProject(projectName);
        File modelFile = new File(getProjectPath() + File.separator
                + DESIGN_CENTER_MODEL);
        if (!modelFile.exists()) {
            return (false);
        }
        fileLocalImportImpl();
        return (true);
    }

    protected void onProjectNew() {
        NewProjectDialog newProjectDialog = new NewProjectDialog();
        newProjectDialog.setVisible(true);
        String selectedProject = newProjectDialog.getProjectName();
        if (selectedProject.equals("")) {
            return;
        }
        if (!openProjectByName(selectedProject)) {
            createFrame(null, null);
        }
    }

    protected void onFileLocalImport() {
        JFileChooser chooser = projectSelectChooser();
        int rv = chooser.showDialog(mainFrame, "Select");
        if (rv != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File workspaceDir = new File(getWorkspace());
        if (chooser.getSelectedFile().equals(workspaceDir)) {
            return;
        }
        if (!openProjectByName(chooser.getSelectedFile().getName())) {
            createFrame(null, null);
        }
    }

    protected void fileLocalImportImpl() {
        File modelFile = new File(getProjectPath() + File.separator
                + DESIGN_CENTER_MODEL);
        if (modelFile.exists()) {
            if (!modelFile.canRead()) {
                StaticInfo.error(mainFrame,
                        "You do not have permission to read "
                        + modelFile.getName(), APP_NAME);
                return;
            }
            StaticInfo.debug(
                    "Importing " + modelFile.getAbsolutePath(), 0);
            BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
            if (bbf == null) {
                return;
            }
            try {
                FileInputStream fis = new FileInputStream(modelFile);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    createFrame(bbf, (CompositeBean) ois.readObject());
                    ois.close();
                } finally {
                    fis.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
                return;
            } catch (ClassNotFoundException e) {
                System.out.println("BeanBoxFrame class not found");
                e.printStackTrace();
                return;
            }

            bbf.getBeanBox().um.markSaveEdit();
            updateUIItems();
        } else {
            StaticInfo.error(mainFrame, modelFile.getAbsolutePath()
                    + " does not exist.", APP_NAME);
        }
    }

    protected void onFileLocalExportAs() {
        JFileChooser chooser = projectSelectChooser();
        int rv = chooser.showDialog(mainFrame, "Select");
        if (rv != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File workspaceDir = new File(getWorkspace());
        if (chooser.getSelectedFile().equals(workspaceDir)) {
            return;
        }
        File oldProject = new File(getProjectPath());
        setProject(chooser.getSelectedFile().getName());
        if (oldProject.exists()) {
            File newProject = new File(getProjectPath());
            try {
                Directory.copy(oldProject, newProject);
            } catch (IOException ex) {
                Logger.getLogger(DesignCenter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        saveDesign();
    }

    public void saveDesign() {
        File modelFile = new File(getProjectPath() + File.separator
                + DESIGN_CENTER_MODEL);
        if (modelFile.exists()) {
            File bakFile = new File(modelFile.getAbsolutePath() + ".bak");
            try {
                Directory.copy(modelFile, bakFile);
            } catch (IOException e) {
                StaticInfo.error("Could not copy: "
                        + modelFile.getAbsolutePath()
                        + " to " + bakFile.getAbsolutePath());
            }
        }
        saveDesign(modelFile);
    }

    public void saveDesign(File modelFile) {
        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        if (bbf == null) {
            return;
        }
        try {
            modelFile.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(modelFile);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(bbf.getTopLevelBean());
                oos.close();
            } finally {
                fos.close();
            }
            StaticInfo.debug(
                    "Project saved to " + modelFile.getAbsolutePath(),
                    0);
        } catch (Exception ex) {
            ex.printStackTrace();
            StaticInfo.error(mainFrame, "Could not save "
                    + modelFile.getAbsolutePath() + ":\n" + ex, APP_NAME);
            return;
        }
        bbf.getBeanBox().um.markSaveEdit();
        updateUIItems();
    }

    /**
     * Load an image resource; returns null if it cannot be found.
     *
     * @param imageName
     */
    public Image loadImage(String imageName) {
        Image image = null;
        try {
            URL url = getClass().getResource(imageName);
            if (url == null) {
                return (null);
            }
            image = Toolkit.getDefaultToolkit().getImage(url);
        } catch (Exception ex) {
            // Ignore this exception, it will be caught below.
        }
        if (image == null) {
            System.out.println("Unable to load " + imageName);
        }
        return image;
    }

    protected void makeAppSpecificMenu(JMenuBar menuBar) {
    }

    public void addBeanToBeanBox(BaseBean bean, int x, int y) {
        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        DcBeanWrapper dcBeanWrapper = new DcBeanWrapper(bean,
                bean.getName(), bean.getName());
        bbf.getBeanBox().addBean(dcBeanWrapper, x, y);
    }

    public void loadAppSettings(ResourceBundle appSettings) {

        Set<String> keys = appSettings.keySet();

        if (keys.contains("VERSION")) {
            VERSION = appSettings.getString("VERSION");
        }
        if (keys.contains("APP_NAME")) {
            APP_NAME = appSettings.getString("APP_NAME");
        }
        if (keys.contains("SPLASH_LINE_1")) {
            SPLASH_LINE_1 = appSettings.getString("SPLASH_LINE_1");
        }
        if (keys.contains("SPLASH_LINE_2")) {
            SPLASH_LINE_2 = appSettings.getString("SPLASH_LINE_2");
        }
        if (keys.contains("BEAN_PKG")) {
            BEAN_PKG = appSettings.getString("BEAN_PKG");
        }
        if (keys.contains("DESIGN_CENTER_MODEL")) {
            DESIGN_CENTER_MODEL = appSettings.getString("DESIGN_CENTER_MODEL");
        }
        if (keys.contains("ICON")) {
            ICON = appSettings.getString("ICON");
        }
        if (keys.contains("MAIN_WIDTH")) {
            MAIN_WIDTH = Integer.parseInt(appSettings.getString("MAIN_WIDTH"));
        }
        if (keys.contains("MAIN_HEIGHT")) {
            MAIN_HEIGHT = Integer.parseInt(appSettings.getString("MAIN_HEIGHT"));
        }
        if (keys.contains("SNAP_SIZE")) {
            SNAP_SIZE = Integer.parseInt(appSettings.getString("SNAP_SIZE"));
        }
        // allowed grid styles
        if (keys.contains("NONE")) {
            NONE = Integer.parseInt(appSettings.getString("NONE"));
        }
        if (keys.contains("DOTS")) {
            DOTS = Integer.parseInt(appSettings.getString("DOTS"));
        }
        if (keys.contains("LINES")) {
            LINES = Integer.parseInt(appSettings.getString("LINES"));
        }
        // number of seconds to display splash screen
        if (keys.contains("SPLASH_TIMEOUT")) {
            SPLASH_TIMEOUT = Integer.parseInt(appSettings.getString("SPLASH_TIMEOUT"));
        }

        if (keys.contains("DEFAULT_PROJECT")) {
            DEFAULT_PROJECT = appSettings.getString("DEFAULT_PROJECT");
            PROJECT = DEFAULT_PROJECT;
        }

        // Name of this program as a single word, used for naming directories.
        if (keys.contains("NO_SPACE_APP_NAME")) {
            NO_SPACE_APP_NAME = appSettings.getString("NO_SPACE_APP_NAME");
            // Reset the paths that depend on NO_SPACE_APP_NAME
            LOG_FILE = System.getProperty("user.home")
                    + File.separator + NO_SPACE_APP_NAME + "_" + VERSION
                    + File.separator + NO_SPACE_APP_NAME + ".log";
            SETTING_FN = System.getProperty("user.home")
                    + File.separator + NO_SPACE_APP_NAME + "_" + VERSION
                    + File.separator + NO_SPACE_APP_NAME + ".dat";
            WORKSPACE = System.getProperty("user.home")
                    + File.separator + NO_SPACE_APP_NAME + "_" + VERSION
                    + File.separator + NO_SPACE_APP_NAME + "Workspace";
        }
    }

    public DesignCenter() {
        this(null);
    }

    public DesignCenter(String appSettingsBundle) {
        // Set up the default app settings first
        ResourceBundle appSettings
                = ResourceBundle.getBundle(
                        "com/ti/msp430/DesignCenter/appSettings");

        loadAppSettings(appSettings);
        
        // Now override with any custom settings

        if (null != appSettingsBundle) {
            // Create resource bundle for the App settings
            appSettings
                    = ResourceBundle.getBundle(appSettingsBundle);
            
            // apply custom values, or default, whichever is applicable
            loadAppSettings(appSettings);
            
        }

    }
    // ***************************************************************************

    public void addFeatureListener(FeatureEventListener f) {
        if (this.featureListeners == null) {
            this.featureListeners = new ArrayList<FeatureEventListener>();
        }
        this.featureListeners.add(f);
    }
    // ***************************************************************************

    public void removeFeatureListener(FeatureEventListener f) {
        if (this.featureListeners != null) {
            this.featureListeners.remove(f);
        }
    }

    protected TabbedToolBar initToolBox() {
        return (new TabbedToolBar(mainFrame, BEAN_PKG));
    }

    protected void initMenus() {
        menuBar = new JMenuBar();
        makeFileMenu(menuBar);
        makeEditMenu(menuBar);
        makeOptionsMenu(menuBar);
        makeAppSpecificMenu(menuBar);
        makeHelpMenu(menuBar);
        mainFrame.setJMenuBar(menuBar);

        mainFrame.getContentPane().setLayout(new BorderLayout());

        mainFrame.setFont(new Font("Dialog", Font.PLAIN, 10));

        toolBox =
                initToolBox();
        mainFrame.getContentPane().add(toolBox, BorderLayout.NORTH);

        // Right now, just one desktop pane
        mainFrame.getContentPane().add(mainDesktopPane, BorderLayout.CENTER);


        status = new JLabel();
        status.setBorder(new BevelBorder(BevelBorder.LOWERED));

        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(status, BorderLayout.CENTER);

        ImagePanel imgPanel = new ImagePanel(loadImage("/com/ti/msp430/DesignCenter/StatusBar.png"));
        imgPanel.setPreferredSize(new Dimension(154, 24));
        imgPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        bottomPanel.add(imgPanel, BorderLayout.EAST);

        mainFrame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);


        mainFrame.setSize(MAIN_WIDTH, MAIN_HEIGHT);

        mainFrame.addWindowListener(
                new WindowAdapter() {

                    public void windowClosing(WindowEvent evt) {
                        // Exit when the close box is clicked
                        onFileExit();
                    }
                });
        mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // set the application icon
        URL url = DesignCenter.class.getResource(ICON);

        if (url != null) {
            ImageIcon imgIcon = new ImageIcon(url);
            mainFrame.setIconImage(imgIcon.getImage());
        }
    }

    protected void processCommandLineArgs() {
        setBatchMode(false);
        if (StaticInfo.getTaggedValue("-batch").equals("") == false) {
            setBatchMode(true);
        }
        String ret = StaticInfo.getTaggedValue("-workspace");
        if (ret.equals("") == false) {
            setWorkspace(ret);
        }
        ret = StaticInfo.getTaggedValue("-project");
        if (ret.equals("") == false) {
            setProject(ret);
        }
    }

    public void preSetVisibleActions() {
    }

    protected void showSplash() {
        // Put up the splash screen for the chosen splash time.
        splash = new Splash(mainFrame, SPLASH_LINE_1, SPLASH_LINE_2,
                COPYRIGHT, SPLASH_TIMEOUT);
        splash.showSplash();

        addSplashTimeOut(SPLASH_TIMEOUT);
    }

    public void init() {
        Calendar c = Calendar.getInstance();
        COPYRIGHT = "" + c.get(Calendar.YEAR);
        StaticInfo.setCopyrightDates(COPYRIGHT);
        StaticInfo.setVersion(VERSION);
        mainFrame = new JFrame(APP_NAME);
        mainDesktopPane = new DcDesktopPane();
        mainDesktopPane.setBackground(Color.GRAY);

        keyMask = Event.CTRL_MASK;

        Beans.setDesignTime(true);
        instance = this;
        beanBoxFrameListener = new BeanBoxFrameListener();

        // Make all the menus and add them to the menu bar.
        initMenus();

        createFrame(null, null);

        readSettings();// will set the workspace and project as requested by settings file

        // Now handle any command line args
        processCommandLineArgs();

        if (!isBatchMode()) {
            showSplash();
        }

        // The workspace contains the example projects
        File ws = new File(getWorkspace());
        if ((ws.exists() == false)
                && (makeWorkspace() == false)) {
            StaticInfo.error(mainFrame, "Unable to create workspace: "
                    + ws.getAbsolutePath(), APP_NAME);
        }
        StaticInfo.initLogFile(LOG_FILE);

        File modelFile = new File(getProjectPath() + File.separator
                + DESIGN_CENTER_MODEL);
        if (modelFile.exists()) {
            fileLocalImportImpl();
        }

        preSetVisibleActions();

        if (!isBatchMode()) {
            mainFrame.setVisible(true);

            setShowConnections(showConnections);
            splash.clear();

        }

        emStateMachine = EMStateMachine.instance(); // Initialize the individual states

    }

    public static DesignCenter instance() {
        if (DesignCenter.instance == null) {
            DesignCenter.instance = new DesignCenter();
        }
        return (DesignCenter.instance);
    }

    protected void addSplashTimeOut(final int secs) {
        // Runs on the calling thread, so this blocks while the splash is shown.
        new Thread() {

            public void run() {
                // Wait so many seconds while the splash screen is shown.
                try {
                    Thread.sleep(secs * 1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }.run();
    }

    static void updateUIItems() {
        instance.updateUI();
    }

    protected void setTitle() {
        mainFrame.setTitle(APP_NAME + " - " + WORKSPACE + File.separator + PROJECT);
    }

    public void setWorkspace(String workspace) {
        createFrame(null, null);
        WORKSPACE = new File(workspace).getAbsolutePath();
        try {
            Directory.delete(new File( WORKSPACE + File.separator + DEFAULT_PROJECT));
        } catch (IOException ex) {
            Logger.getLogger(DesignCenter.class.getName()).log(Level.SEVERE, null, ex);
        }
        setProject(DEFAULT_PROJECT);
    }
    
    public void setProject(String project) {
        PROJECT = project;
        setTitle();
    }

    protected void updateUI() {
        setTitle();
        setStatus("Ready");
        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        if (bbf != null) {
            ExtendedUndoManager um = bbf.getBeanBox().um;
            instance.undo.setText(um.getUndoPresentationName());
            instance.redo.setText(um.getRedoPresentationName());
            instance.undo.setEnabled(um.canUndo());
            instance.redo.setEnabled(um.canRedo());
        } else {
            instance.undo.setText("Undo");
            instance.redo.setText("Redo");
            instance.undo.setEnabled(false);
            instance.redo.setEnabled(false);
            setStatus("Ready");
        }
        instance.openWorkspace.setEnabled( true);
        instance.openProject.setEnabled( true);
        instance.newProject.setEnabled( true);
        instance.saveProject.setEnabled( bbf != null);
        instance.print.setEnabled( bbf != null);

        instance.cut.setEnabled( bbf != null);
        instance.copy.setEnabled( bbf != null);
        instance.paste.setEnabled( canPaste());
        instance.selectAll.setEnabled( bbf != null);

        setShowConnections(instance.showConnections);
    }

    static void setPasteEnabled(boolean b) {
        instance.paste.setEnabled(b);
    }

    static boolean isPasteEnabled() {
        return instance.paste.isEnabled();
    }

    static boolean isCopyEnabled() {
        return instance.copy.isEnabled();
    }

    static boolean isCutEnabled() {
        return instance.cut.isEnabled();
    }

    protected JMenuItem createMenuItem(String title, char mnem, int accelKey,
            ActionListener al, JMenu menu) {
        return createMenuItem(title, mnem, accelKey, keyMask, al, menu,
                menu.getItemCount());
    }

    protected JMenuItem createMenuItem(String title, char mnem, int accelKey,
            int keyMask, ActionListener al, JMenu menu, int index) {
        JMenuItem mi = new JMenuItem(title);

        if (mnem != '\u0000') {
            mi.setMnemonic(mnem);
        }
        if (accelKey != 0) {
            mi.setAccelerator(KeyStroke.getKeyStroke(accelKey, keyMask));
        }

        if (al != null) {
            mi.addActionListener(al);
        }
        menu.insert(mi, index);

        return (mi);
    }

    /**
     * Builds the File menu and adds it to the menu bar.
     */
    protected void makeFileMenu(JMenuBar menuBar) {
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');

        /* Print Window */
        print = createMenuItem("Print",
                'P',
                KeyEvent.VK_P,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame beanBoxFrame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (beanBoxFrame != null) {
                            beanBoxFrame.getBeanBox().printWindow();
                        }
                    }
                }, fileMenu);
        // end Print
        // Divider
        JSeparator jseps = new JSeparator(SwingConstants.HORIZONTAL);
        fileMenu.add(jseps);

        openProject = createMenuItem("Project Open",
                '\u0000',
                0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame beanBoxFrame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (!DesignCenter.this.askToSave(beanBoxFrame)) return;

                        onFileLocalImport();
                    }
                }, fileMenu);

        newProject = createMenuItem("Project New",
                '\u0000',
                0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame beanBoxFrame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (!DesignCenter.this.askToSave(beanBoxFrame)) return;

                        onProjectNew();
                    }
                }, fileMenu);
        //
        // Save the project as a
        // Serialized Object
        //
        saveProject = createMenuItem("Project Save",
                '\u0000',
                KeyEvent.VK_S,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        if (PROJECT.equals(DEFAULT_PROJECT)) {
                            onFileLocalExportAs();
                        } else {
                            saveDesign();
                        }
                    }
                }, fileMenu);

        saveAsProject = createMenuItem("Project Save As",
                '\u0000',
                0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        onFileLocalExportAs();
                    }
                }, fileMenu);

        /* divider */
        fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        openWorkspace = createMenuItem("Switch Workspace",
                '\u0000',
                0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame frame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (!DesignCenter.this.askToSave(frame)) return;

                        onWorkspaceOpen();
                    }
                }, fileMenu);

        /* divider */
        fileMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        //
        // The application will quit.
        //
        createMenuItem("Exit",
                'x',
                0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        DesignCenter.this.onFileExit();
                    }
                }, fileMenu);

        /* end each .. file menu */
        menuBar.add(fileMenu);
    }

    // Builds the Edit menu and adds it to the menu bar.
    protected void makeEditMenu(JMenuBar menuBar) {
        editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');
        // Specify all the undo/redo stuff here
        undo = createMenuItem("Undo",
                'U',
                KeyEvent.VK_Z,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        try {
                            BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                            if (bbf != null) {
                                bbf.getBeanBox().um.undo();
                            }
                        } catch (CannotUndoException cannotUndoException) {
                            StaticInfo.warning(mainFrame,
                                    "Cannot complete undo operation",
                                    APP_NAME);
                        }
                    }
                }, editMenu);

        undo.setEnabled(false);
        redo = createMenuItem("Redo",
                'R',
                KeyEvent.VK_Y,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        try {
                            BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                            if (bbf != null) {
                                bbf.getBeanBox().um.redo();
                            }
                        } catch (CannotRedoException cannotRedoException) {
                            StaticInfo.warning(mainFrame,
                                    "Cannot complete redo operation",
                                    APP_NAME);
                        }
                    }
                }, editMenu);
        redo.setEnabled(false);
        // Partition off of the Edit Menu
        editMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        cut = createMenuItem("Cut",
                't',
                KeyEvent.VK_X,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (bbf != null) {
                            bbf.getBeanBox().cut();
                        }
                    }
                }, editMenu);

        copy = createMenuItem("Copy",
                'C',
                KeyEvent.VK_C,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (bbf != null) {
                            bbf.getBeanBox().copy();
                        }
                    }
                }, editMenu);

        paste = createMenuItem("Paste",
                'P',
                KeyEvent.VK_V,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (bbf != null) {
                            bbf.getBeanBox().paste();
                        }
                    }
                }, editMenu);
        // Partition off
        editMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        selectAll = createMenuItem("Select All",
                'A',
                KeyEvent.VK_A,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
                        if (bbf != null) {
                            bbf.getBeanBox().selectAll();
                        }
                    }
                }, editMenu);
        editMenu.add(new JSeparator(SwingConstants.HORIZONTAL));
        /* end each .. edit menu */

        menuBar.add(editMenu);
    }

    // Builds the Options menu and adds it to the menu bar.
    protected void makeOptionsMenu(JMenuBar menuBar) {
        optionsMenu = new JMenu("Options");
        optionsMenu.setMnemonic('O');

        /* create Options menu */
        menuBar.add(optionsMenu);
        createMenuItem("Display",
                'S',
                0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        new SettingsDialog();
                    }
                }, optionsMenu);

    }

    /**
     * Collects the values to save off into the settings file.
     */
    protected void collectSettings(HashMap map) {
        map.put("bgcolor", backgroundColor);
        map.put("gridcolor", gridColor);
        map.put("gridstyle", gridLineStyle);
        map.put("bbfbounds", mainFrame.getBounds());
        map.put("showAdvancedMode", showAdvancedMode);
        map.put("showConnections", showConnections);
        map.put("workspace", DesignCenter.WORKSPACE);
        map.put("project", DesignCenter.PROJECT);
    }

    protected void writeSettings() {
        File f = new File(DesignCenter.SETTING_FN);
        HashMap map = new HashMap();
        collectSettings(map);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(map);
            fos.close();
        } catch (Exception e) {
            StaticInfo.error(mainFrame, "Could not write the settings to "
                    + f.getAbsolutePath() + ":\n" + e, APP_NAME);
        }
    }

    protected int showOptionDialog(String message, String[] options,
            int defaultOption, int messageType) {
        String selectedValue = null;
        if (defaultOption >= 0 && defaultOption < options.length) {
            selectedValue = options[defaultOption];
        }
        return (JOptionPane.showOptionDialog(
                mainFrame,
                message,
                APP_NAME,
                JOptionPane.YES_NO_OPTION,
                messageType,
                null,
                options,
                selectedValue));
    }

    /**
     * Apply the arguments to their configuration variables.
     */
    protected void applySettings(HashMap map) {
        Color c = (Color) map.get("bgcolor");
        if (c != null) {
            backgroundColor = c;
        }
        c = (Color) map.get("gridcolor");
        if (c != null) {
            gridColor = c;
        }
        Integer i = (Integer) map.get("gridstyle");
        if (i != null) {
            gridLineStyle = i.intValue();
        }
        Rectangle bounds = (Rectangle) map.get("bbfbounds");
        if (bounds != null) {
            mainFrame.setBounds(bounds);
        }

        Boolean bool = (Boolean) map.get("showAdvancedMode");
        if (bool != null) {
            setShowAdvancedMode(bool.booleanValue());
        }
        bool = (Boolean) map.get("showConnections");
        if (bool != null) {
            setShowConnections(bool.booleanValue());
        }
        String s = (String) map.get("workspace");
        if ((s != null) && (new File(s).exists())) {
            setWorkspace(s);
        }
        s = (String) map.get("project");
        if ((s != null) && (new File(WORKSPACE + File.separator + s).exists())) {
            setProject( s);
        }
    }

    protected void readSettings() {
        File f = new File(DesignCenter.SETTING_FN);
        if (f.exists() == false) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(f);
            ObjectInputStream ois = new ObjectInputStream(fis);
            HashMap map = (HashMap) ois.readObject();
            fis.close();
            applySettings(map);
        } catch (Exception e) {
            StaticInfo.debug("Trouble reading settings\n" + e, 0);
        }
    }

    protected void exitApp() {
        writeSettings();
        System.exit(0);
    }

    protected void onFileExit() {

        JInternalFrame frames[] = mainDesktopPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            BeanBoxFrame beanBoxFrame = (BeanBoxFrame) frames[i];
            if (askToSave(beanBoxFrame)) {
                beanBoxFrame.dispose();
            } else {
                return;

            }
        }
        exitApp();
    }

    /**
     * Accessors for the active BeanBox, and for the frame of a given BeanBox.
     */
    static BeanBox getActiveBeanBox() {
        BeanBoxFrame beanBoxFrame = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        if (beanBoxFrame != null) {
            return (beanBoxFrame.getBeanBox());
        }
        return (null);
    }

    static BeanBoxFrame findBeanBoxFrame(BeanBox beanBox) {
        JInternalFrame frames[] = mainDesktopPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (((BeanBoxFrame) frames[i]).getBeanBox() == beanBox) {
                return ((BeanBoxFrame) frames[i]);
            }
        }
        return (null);
    }

    // provide a method for Swing Dialogs to find addressability to the main Frame
    public static JFrame getFrame() {

        return mainFrame;
    }

    public static void setShowConnections(boolean showConnections) {
        instance.showConnections = showConnections;
        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        if (bbf != null) {
            bbf.getBeanBox().setConnectionsVisible(showConnections);
        }
        mainFrame.repaint();
    }

    public static boolean isShowConnections() {
        return instance.showConnections;
    }

    public void setShowAdvancedMode(boolean showAdvancedMode) {
        instance.showAdvancedMode = showAdvancedMode;
        if (featureListeners != null) {
            for (Iterator fit = featureListeners.iterator(); fit.hasNext();) {
                /* Tell all the listening models and views that there has been
                 * a change
                 */
                ((FeatureEventListener) fit.next()).featureUpdate();
            }
        }
        mainFrame.repaint();
    }

    public boolean isShowAdvancedMode() {
        return instance.showAdvancedMode;
    }

    public static void setGridLineStyle(int choice) {
        instance.gridLineStyle = choice;
        mainFrame.repaint();
    }

    public static int getGridLineStyle() {
        return instance.gridLineStyle;
    }

    public static void setBackgroundColor(Color bColor) {
        instance.backgroundColor = bColor;
        mainFrame.repaint();
    }

    public static Color getBackgroundColor() {
        return instance.backgroundColor;
    }

    public static void setGridColor(Color gColor) {
        instance.gridColor = gColor;
        mainFrame.repaint();
    }

    public static Color getGridColor() {
        return instance.gridColor;
    }

    public static void setStatus(String s) {
        if (Application.appinstance().isHidConnected()) {
            instance.status.setText("HID Connected"
                    + EMStateMachine.getDeviceInformation());
        } else {
            instance.status.setText("HID Disconnected");
        }
    }

    public static TabbedToolBar getToolBar() {
        return instance.toolBox;
    }

    private static boolean canPaste() {
        BeanBoxFrame bbf = (BeanBoxFrame) mainDesktopPane.getSelectedFrame();
        if (bbf == null) {
            return (false);
        }
        try {
            Clipboard clipboard = mainFrame.getToolkit().getSystemClipboard();
            Transferable content = clipboard.getContents(instance);
            if (content == null) {
                return (false);
            } else {
                return (content.isDataFlavorSupported(TransferableModel.modelFlavor));
            }
        } catch (Exception ex) {
            return (false);
        }
    }

    public String getDesignCenterModel() {
        return DESIGN_CENTER_MODEL;
    }
    
    public String getWorkspace() {
        return WORKSPACE;
    }

    public String getProjectName() {
        return PROJECT;
    }
    
    public boolean makeWorkspace() {
        File ws = new File(getWorkspace());
        if (ws.mkdirs()) {
            try {
                File myFile = new File(Application.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());

                File wsSrc = new File(myFile.getParent() + "/example_projects/EnergyMeasurementDesignCenterWorkspace");
                if (wsSrc.exists()) {
                    Directory.copy(wsSrc, ws);
                }
            } catch (URISyntaxException ex) {
                Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
            }            
            return true;
        }
        return false;
    }
    
    public String getProjectPath() {
        return (new File(WORKSPACE + File.separator + PROJECT).getAbsolutePath());
    }
    
    public void deselectAllObjects() {
        getActiveBeanBox().deselectAll();
    }

    /**
     * Launches the Design Center.
     */
    public static void main(String[] args) {

      try {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
                UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
      } catch (Exception ex) {
          Logger.getLogger(DesignCenter.class.getName()).log(Level.SEVERE, null, ex);
   
      } 
                // Initialize the beans
                Beans.setDesignTime(true);
                StaticInfo.init();
                new DesignCenter().init();
    }
}
