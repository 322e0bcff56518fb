package com.ti.msp430.Application;

import com.ti.msp430.Application.HidEvents.EMCalibQueue;
import com.ti.msp430.Application.HidEvents.EMConfigQueue;
import com.ti.msp430.Application.HidEvents.EMResultQueue;
import com.ti.msp430.Application.HidEvents.EMStateMachine;
import com.ti.msp430.Application.HidEvents.SensorDataPacketHidInterface;
import com.ti.msp430.BaseBeans.CompositeBean;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.BatchFileCommandProcessor;
import com.ti.msp430.DesignCenter.BeanBoxFrame;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.DesignCenter.DesignCenter;
import com.ti.msp430.Gui.GuiUpdateQueue;
import com.ti.msp430.HidEvents.HidDataQueue;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 *
 * Energy Measurement application. This class extends the design center.
 *
 * This class basically adds HID functionality and a HID message
 * producer/consumer loop.
 *
 */
public class Application extends DesignCenter implements Runnable // for producer loop
{

    private static final long serialVersionUID = 1L;    // to keep the compiler happy
    private static final String cname = Application.class.getName();    // my class name
    protected static String USERS_GUIDE_PATH = "docs/users_guide/html/Energy_Measurement_Technology_Guide.html";        // location of help files relative to the application directory
    private boolean receivingHidData = false;    // true when receiving HID data
    private JMenuItem connectMenu;    // Connect menu item
    private JMenuItem disconnectMenu;    // Disconnect menu item
    private final SensorDataPacketHidInterface hidInterface;    // HID comms interface
    private String deviceDir;
    private String sensorDir;
    private String sourceDir;
    public static long APP_START_TIME;
    /**
     * If set, then all the data produced from the device is ignored
     */
    private volatile boolean ignoreSensorDataEvents = false;

    /**
     * Set a flag that signals to the application that the data producer
     * loop should ignore the events generated from the device
     *
     * @param state true if the sensor data events should be ignored
     */
    public void setIgnoreSensorDataEvents(boolean state) {
        this.ignoreSensorDataEvents = state;
    }

    /**
     * Producer loop that never returns. When there is no HID connection, each pass first waits 500
     * ms, but the queues are still handled on that pass.
     */
    @Override
    public void run() {
        // loop generating data events
        while (true) {
            // pause while there is no HID connection
            if (!isHidConnected()) {

                try {

                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    // An interrupt is only logged, and the loop carries on.
                    Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // Each queue delivers at most 50 events per pass, so pending GUI updates are handled
            // between batches.
            final int MAX_EVENTS = 50;

            //
            // discard queued data while sensor data events are ignored
            //
            if (ignoreSensorDataEvents) {
                // The calibration queue is not cleared here, so its events are delivered once
                // ignoring is switched off.
                HidDataQueue.clear();
                EMResultQueue.clear();
                EMConfigQueue.clear();
            }

            //
            // process pending GUI updates
            //
            GuiUpdateQueue.processAll();

            //
            // check on existing sensor queues for new data
            //
            //  - for each queue {
            //      - notify each listener of any new data
            //
            if (!ignoreSensorDataEvents) {
                boolean notify = false;

                // Uses |= rather than || so that every queue is serviced on each pass, even after
                // an earlier queue has reported data.
                notify |= EMConfigQueue.notifyListeners(MAX_EVENTS);
                notify |= EMResultQueue.notifyListeners(MAX_EVENTS);
                notify |= EMCalibQueue.notifyListeners(MAX_EVENTS);
                notify |= HidDataQueue.notifyListeners(MAX_EVENTS);

                // tell the listeners that their data was updated
                if (notify) {
                    // If any queue had data, all four queues send their data-update notification.
                    EMConfigQueue.notifyListenersDataUpdate();
                    EMResultQueue.notifyListenersDataUpdate();
                    EMCalibQueue.notifyListenersDataUpdate();
                    HidDataQueue.notifyListenersDataUpdate();

                    // Applies GUI updates queued by the listeners during this same pass.
                    GuiUpdateQueue.processAll();
                    notify = false;
                }
            }
        }
    }

    /**
     * Constructor.
     *
     */
    public Application() {
        // The settings path comes from the package name: "com.ti.msp430.Application.Application"
        // gives "com/ti/msp430/Application/appSettings".
        super(cname.substring(0, cname.lastIndexOf('.')).replaceAll("\\.", "/") + "/appSettings");

        deviceDir = "DeviceConfig";
        sensorDir = "SensorConfig";
        // The source directory defaults to the device directory; -source_dir can override it.
        sourceDir = "DeviceConfig";

        // Don't show advanced mode in app
        showAdvancedMode = false;

        hidInterface = new SensorDataPacketHidInterface();
        // Static value that is overwritten each time an Application is constructed.
        APP_START_TIME = System.currentTimeMillis();

        // Set background image path for beans
        DcBeanWrapper.BACKGROUND_IMAGE_URL = this.getClass().getResource(
                "/" + cname.substring(0, cname.lastIndexOf('.')).replaceAll("\\.", "/")
                + "/images/BeanBackground.png");
    }

    /**
     * Handle File/Exit menu selection
     */
    @Override
    protected void onFileExit() {
        // disconnect from the HID
        HidDisconnect();

        // continue with exit handling code
        super.onFileExit();
    }

    /**
     * Update settings (overrides DesignCenter method).
     *
     * @param map The current settings.
     */
    @Override
    protected void collectSettings(HashMap map) {
        // collect settings present in DesignCenter's HashMap
        super.collectSettings(map);
    }

    /**
     * Apply settings (overrides DesignCenter method).
     *
     * @param map The current settings.
     */
    @Override
    protected void applySettings(HashMap map) {
        // apply design center settings
        super.applySettings(map);
    }

    /**
     * Saving, importing and creating a frame disconnect from the HID first.
     *
     * @param file The file to save the design to.
     */
    @Override
    public void saveDesign(File file) {
        // disconnect from the HID
        HidDisconnect();

        // continue with default handling
        super.saveDesign(file);
    }

    /**
     * Disconnects from the HID before importing.
     */
    @Override
    protected void onFileLocalImport() {
        // disconnect from the HID
        HidDisconnect();

        // continue with default handling
        super.onFileLocalImport();
    }

    /**
     * Disconnects from the HID before creating the frame.
     */
    @Override
    protected void createFrame(BeanBoxFrame beanBoxFrame, CompositeBean designBean) {
        // disconnect from the HID
        HidDisconnect();

        // continue with default handling
        super.createFrame(beanBoxFrame, designBean);
    }

    /**
     * Return the running instance of this object
     *
     * @return the object
     */
    public static Application appinstance() {
        // Throws ClassCastException if the running instance is not an Application.
        return (Application) instance();
    }

    /**
     * Adds user's guide submenu to the Help menu
     * @param parentJMenuBar The menu bar that this bar will be added to.
     */
    @Override
    protected void makeHelpMenu(JMenuBar parentJMenuBar) {
        super.makeHelpMenu(parentJMenuBar);

        createMenuItem("User's Guide", 'U', 0,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {

                        try {
                            String path = "";
                            try {
                                // The code source path is URL-encoded, so it is decoded first. Its
                                // parent is the directory that holds the application, and the
                                // guide path is resolved from there.
                                path = URLDecoder.decode(Application.class.getProtectionDomain().
                                        getCodeSource().getLocation().getPath(), "UTF-8");
                                File path2 = new File(path);
                                path = path2.getParent();
                            } catch (IOException ex) {
                                // never mind this
                            }
                            String fullPath = path + File.separator + USERS_GUIDE_PATH;

                            File usersGuide = new File(fullPath);
                            Desktop.getDesktop().browse(usersGuide.toURI());
                        } catch (Exception ex) {
                            // Any failure to open the guide is only printed; the menu action does
                            // not report it in any other way.
                            System.out.println("Unable to open users guide: " + ex.getMessage());
                        }



                    }
                },
                helpMenu);
    }

    /**
     * Returns true if recording state.
     *
     * @return True if recording.
     */
    public boolean isRecording() {
        return HidDataLogger.isRecording();
    }

    /**
     * Record a data file to the workspace directory.
     *
     * @param append True if appending to an existing file.
     */
    public void startRecording(boolean append) {
        // Does nothing while a recording is already running.
        if (!isRecording()) {
            String path = getProjectPath();
            File dir = new File(String.valueOf(path));
            if (!dir.exists()) {
                // mkdir creates only the last directory level of the project path.
                dir.mkdir();
            }
            // add date/time to file name
            SimpleDateFormat formatter = new SimpleDateFormat("-yyyy-MM-dd.HH.mm");
            // All three files share one suffix with minute resolution, for example
            // "config-yyyy-MM-dd.HH.mm.csv". Recordings started in the same minute get the same
            // names.
            String datetime = formatter.format(new Date());

            HidDataLogger.startRecording(new File(path + File.separator + "config" + datetime + ".csv"),
                    new File(path + File.separator + "result" + datetime + ".csv"),
                    new File(path + File.separator + "calib" + datetime + ".csv"),
                    append);

        }
    }

    /**
     * Stops recording if it is in progress
     */
    public void stopRecording() {
        if (isRecording()) {
            HidDataLogger.stopRecording();
        }
    }

    /**
     * Set receiving HID data flag.
     *
     * @param state True if receiving HID data.
     */
    public void setReceivingHidData(boolean state) {
        receivingHidData = state;
        mainFrame.repaint();
    }

    /**
     * Return true if receiving HID data.
     *
     * @return True if receiving HID data.
     */
    public boolean isReceivingHidData() {
        return receivingHidData;
    }

    public String getDeviceDir() {
        return deviceDir;
    }

    public String getSensorDir() {
        return sensorDir;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    /**
     * Get the HID interface.
     *
     * @return The HID interface.
     */
    public SensorDataPacketHidInterface getHidInterface() {
        return hidInterface;
    }

    @Override
    protected void processCommandLineArgs() {
        String str;
        super.processCommandLineArgs();

        // process args specific to this application

        str = StaticInfo.getTaggedValue("-device_dir");
        // An empty value keeps the default directory.
        if (!str.equals("")) {
            deviceDir = str;
        }
        str = StaticInfo.getTaggedValue("-sensor_dir");
        if (!str.equals("")) {
            sensorDir = str;
        }
        str = StaticInfo.getTaggedValue("-source_dir");
        if (!str.equals("")) {
            sourceDir = str;
        }
    }

    /**
     * Connect to the HID device and update the connection status.
     *
     */
    public void HidConnect() {
        getHidInterface().connect();
        // The status comes from the interface after the connect attempt, so a failed connect still
        // shows as disconnected.
        setHidConnectionStatus(isHidConnected());
    }

    /**
     * Disconnect from the HID device and update the connection status.
     */
    public void HidDisconnect() {
        // The state machine is obtained and its HID disconnect runs before the interface itself is
        // disconnected.
        EMStateMachine.instance();
        EMStateMachine.disconnectHID();
        getHidInterface().disconnect();
        setHidConnectionStatus(isHidConnected());

    }

    /**
     * Set status of Hid connection (displays message on status bar and sets
     * enable/disable flags on connect/disconnect menu controls).
     *
     * @param connected The connection status.
     */
    public void setHidConnectionStatus(boolean connected) {
        if (connected) {
            setStatus("HID connected");
        } else {
            setStatus("HID disconnected");
        }
        // The connect and disconnect menu fields are null until makeAppSpecificMenu has run, so
        // this must not be called before then.
        connectMenu.setEnabled(!connected);
        disconnectMenu.setEnabled(connected);
    }

    /**
     * Get HID connection status.
     *
     * @return The connection status.
     */
    public boolean isHidConnected() {
        return getHidInterface().isConnected();
    }

    /**
     * Modify the edit menu to remove copy/paste
     * @param parentJMenuBar The menu bar that this bar will be added to.
     */
    @Override
    protected void makeEditMenu(JMenuBar parentJMenuBar) {
        super.makeEditMenu(parentJMenuBar);

        // remove the copy/paste items from the edit menu
        editMenu.remove(copy);
        // The copy and paste items are also disabled, and updateUI disables them again after the
        // default handling on every UI update.
        copy.setEnabled(false);
        editMenu.remove(paste);
        paste.setEnabled(false);

    }

    /**
     * Update the UI.
     */
    @Override
    protected void updateUI() {

        // do the default update handling
        super.updateUI();

        // disable the Copy/Paste menu items
        copy.setEnabled(false);
        paste.setEnabled(false);
    }

    /**
     * Builds the application specific menu items
     * @param parentJMenuBar The menu bar that this bar will be added to.
     */
    @Override
    protected void makeAppSpecificMenu(JMenuBar parentJMenuBar) {

        //
        // Create Communications menu
        //
        optionsMenu = new JMenu("Communications");
        optionsMenu.setMnemonic('C');
        parentJMenuBar.add(optionsMenu);
        connectMenu =
                this.createMenuItem("Connect", 'C', 0,
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        HidConnect();


                    }
                },
                optionsMenu);
        disconnectMenu =
                this.createMenuItem("Disconnect", 'D', 0,
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        HidDisconnect();

                    }
                },
                optionsMenu);
        // The menus start in the disconnected state.
        connectMenu.setEnabled(true);
        disconnectMenu.setEnabled(false);
        this.createMenuItem("Settings", 'S', 0,
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {

                        new CommSettingsDialog();
                    }
                },
                optionsMenu);


    }

    /**
     * Set Design Center in "sensor view" mode, prior to showing frame.
     * Overridden from DesignCenter.
     */
    @Override
    public void preSetVisibleActions() {
        // select the Sensors tab of the tool bar
        getToolBar().setSelectedTab("Sensors");
    }

    /**
     * Main - startup routine for the application
     *
     * @param args Command line arguments
     */
    public static void main(String[] args) {

        // use a fixed locale independent of the system settings
        Locale.setDefault(Locale.ENGLISH);
        // Set the UI style to 'Nimbus'
        try {
            // Nimbus is used only if it is installed; otherwise the default look and feel stays. A
            // failure is logged, and startup continues.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception e) {

            Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, e);
        }


        // inform the beans runtime that this is design time
        Beans.setDesignTime(true);

        // process command line arguments
        StaticInfo.setArgs(args);

        // initialize the properties file
        StaticInfo.init();

        // create the object
        Application app = new Application();    // one and only

        // initialize the application
        app.init();

        // keep tooltips visible for 12 seconds
        ToolTipManager.sharedInstance().setDismissDelay(12000);

        // In interactive mode the main thread becomes the producer loop and never returns from it.
        if (!app.isBatchMode()) {

            // run the producer loop to transfer data to the views
            app.run();

        } else {

            File file_obj = new File(StaticInfo.getTaggedValue("-batch"));

            // call the batch file processer
            BatchFileCommandProcessor bfcp = new AppBatchFileCommandProcessor();
            try {
                bfcp.execute(file_obj);
            } catch (RuntimeException e) {
                e.printStackTrace();
                System.exit(1);
            }
            System.exit(0);
        }
    }
}
