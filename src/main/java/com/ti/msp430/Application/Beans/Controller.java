/*
 * Models the energy-measurement controller bean. It loads a device description XML into ports,
 * option lists, phase names and CPU benchmarks, and holds the user's meter settings. Wiring to
 * sensor beans drives the rest: updateControllerSensorsInfo maps each fully wired sensor to an ADC
 * channel prefix, and updatePhaseList turns those sensors into current and voltage channel lists,
 * resizes the phase list and syncs the ADC channel objects. A static instance, set by instance(),
 * initMembers and init, is shared across the application, and the intialNameConfig flag decides
 * whether initMembers opens the device selection dialog. Loading a device whose root element name
 * differs from the current name resets the selected clock, sampling, oversampling and channel
 * counts.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.AppBatchFileCommandProcessor;
import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.DataView.DevicePackage;
import com.ti.msp430.Application.DataView.Port;
import com.ti.msp430.Application.EnergyMeasurement.AdcChannel;
import com.ti.msp430.Application.EnergyMeasurement.AdcChannelSD24;
import com.ti.msp430.Application.EnergyMeasurement.AdcGainCalculator;
import com.ti.msp430.Application.EnergyMeasurement.CpuBenchmark;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.EnergyMeasurement.ResultSupport;
import com.ti.msp430.Application.HidEvents.EMStateMachine;
import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.Connection;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.Gui.BackgroundImagePanel;

import java.beans.Beans;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Controller extends AppBaseBean {
    /**
     * Prefix joined to the XML's sourceTemplate text to form sourceTemplateDir; a template "X"
     * gives "SourceTemplates/X".
     */
    private static String CODE_GEN_DIR = "SourceTemplates";
    private static final long serialVersionUID = 1L;
    
    private String deviceName;
    private String partName;
    private String sourceTemplateDir;
    
    private DevicePackage devicePackage = null;
    private File initialConfigXml = null;
    
    /**
     * Shared slot: filled lazily by instance(), by the first initMembers call when still empty,
     * and overwritten unconditionally by init().
     */
    private static transient Controller instance;
    
    private String libraryVersion = "1.30.00.00";
    
    /**
     * ADC channel objects keyed by channel name such as "SD0", kept in step with the sensor
     * channel lists by updateAdcChannels.
     */
    private TreeMap<String, AdcChannel> adcChannelMap;
    
    private String[] gpioPorts;
    private String[] gpioPins;
    
    /**
     * Option lists read from the device XML as space-separated text; the matching sel fields below
     * hold the current choice as one of these strings.
     */
    private String[] samplingFreq;
    private String[] smclkFreq;
    private String[] overSampleRate;
    private String[] numVoltages;
    private String[] numCurrents;
    private String[] gainConfig;
    private String[] phaseNames;
    /**
     * Full oversampling list parsed from the XML; overSampleRate holds only the subset
     * updateOSRList keeps for the selected sampling frequency.
     */
    private ArrayList<Integer> overSampleRateList;
    
    private String selSmclkFreq;
    private String selSamplingFreq; 
    private String selOverSampleRate;
    
    private int selAcMainFreq;
    private String selMeterName;
    private String selNumVoltages;
    private String selNumCurrents;
    
    private int selPhaseStartUpCurrent;
    private int selTotalPhaseStartUpCurrent;
    private int selIndResPowerCutoff;
    private int selTotalResPowerCutoff;
    private int selImpulsesPerKWatts;
    private int selPulseDuration;
    private int selIIRMaxFreq;
    private int selIIRMinFreq;
    private int selIIRSteps;
    
    private ArrayList<Phase> phasesList;
    /**
     * Entries have the form "channel (sensorName)", for example "SD0 (CT1)", sorted;
     * updateAdcChannels splits them back into their two parts.
     */
    private ArrayList<String> currentSensorChannels;
    private ArrayList<String> voltageSensorChannels;
    
    private Phase totalPhase;
    /**
     * Count of phases marked as aggregated; totalPhase exists only while this count is above zero.
     */
    private int aggregatedPhases;
    
    private ResultSupport resultSupport;
    private int maxAdcVoltage;
    
    private CpuBenchmark cpuBenchmark;
    /**
     * Sensors keyed by ADC channel prefix such as "A0" or "SD1", replaced as a whole by
     * updateControllerSensorsInfo.
     */
    private transient TreeMap<String, Sensor> connectedSensors;
    
    private int numAdcChannels;
    private int systemVoltage;
    /**
     * While true on the shared instance, initMembers skips the device selection dialog. The
     * two-argument constructor and processInitialStateFile set it, and removeNotify clears it.
     */
    private boolean intialNameConfig;
    
    private int currentBufferSize;
    private int voltageBufferSize;
    
    private ArrayList<String> controllerOptions;
    private ArrayList<String> controllerXmlPaths;

    /**
     * The constructor may already have stored itself in the slot through initMembers, so the
     * assignment here stores that same object again.
     */
    public static Controller instance() {
        if (instance == null)
            instance = new Controller();
        return instance;
    }
    
    /**
     * initMembers runs before the flag below is assigned. Whether the selection dialog opens
     * therefore depends only on the shared instance's flag, and a first-created controller has it
     * false.
     */
    public Controller() {
        initMembers();
        selImpulsesPerKWatts = 6400;
        selPulseDuration = 20;
        currentBufferSize = 0;
        voltageBufferSize = 0;
        
        intialNameConfig = false;
    }
    
    /**
     * The flag is set before initMembers so that, when this object becomes the shared instance, no
     * selection dialog opens. After initMembers loads the first XML in the device directory, the
     * file named after deviceName is loaded over it if that file exists.
     */
    public Controller(String name, String deviceName) {
        intialNameConfig = true;
        initMembers();
        this.deviceName = deviceName;
        selImpulsesPerKWatts = 6400;
        selPulseDuration = 20;
        
        File devDir = new File(Application.appinstance().getDeviceDir());
        if(devDir.exists()){
            File selectedFile = new File(devDir.getAbsolutePath() + "/" + this.deviceName + ".xml");
            if(selectedFile.exists()) readXmlConfig(selectedFile.getAbsolutePath());
        }
    }
    
    @Override
    public boolean displayBeanName() {
        return false;
    }

    /**
     * Collects every displayed Sensor bean, wired or not, keyed by bean name, so a later bean with
     * the same name replaces an earlier one.
     */
    public TreeMap<String, Sensor> getSensors() {
        TreeMap<String, Sensor> sensors = new TreeMap<String, Sensor>();
        for (BaseBean b : DcBeanWrapper.getDisplayedBeans()) {
            if (b instanceof Sensor) {
                sensors.put(b.getName(), (Sensor) b);
            }
        }

        return sensors;
    }
    
    /**
     * Fills two parallel lists: index i of controllerOptions is a file name without its extension,
     * and index i of controllerXmlPaths is that file's full path, so "dev.xml" gives the option
     * "dev". Sorting by path keeps the order stable. Both lists stay empty when the directory is
     * missing.
     */
    public void buildDevOptions(){
        controllerOptions = new ArrayList<String>();
        controllerXmlPaths = new ArrayList<String>();
        File devDir = new File(Application.appinstance().getDeviceDir());
        if(devDir.exists()){
            File[] xmlFiles = devDir.listFiles(new FileFilter(){
                public boolean accept(File pathname) {
                    // The extension test ignores case, so ".XML" files are included as well.
                    if(pathname.getName().toLowerCase().endsWith(".xml")) return true;
                    return false;
                }
            });
            Arrays.sort(xmlFiles);
            for (final File xmlFile : xmlFiles){
                controllerXmlPaths.add(xmlFile.getAbsolutePath());
                String s = xmlFile.getName();
                controllerOptions.add(s.substring(0, s.lastIndexOf('.')));
            }
        }
    }

    /**
     * buildDevOptions must have run first, otherwise the list is still null.
     */
    public String[] getControllerOptions() {
        return controllerOptions.toArray(new String[controllerOptions.size()]);
    }
    
    public String[] getControllerXmlPaths() {
        return controllerXmlPaths.toArray(new String[controllerXmlPaths.size()]);
    }
    
    /**
     * Resets the identity fields and claims the shared slot if it is empty. Unless the shared
     * instance is in initial-name mode, it builds the device options and opens the selection
     * dialog. It then loads the first .xml file returned by listFiles, whose order the platform
     * does not specify.
     */
    public void initMembers(){
        deviceName = "";
        partName = "";
        sourceTemplateDir = "";
        ports = new TreeMap<String, Port>();
        devicePackage = null;
        if (instance == null)
            instance = this;
        
        if (!instance().isIntialNameConfig()) {
            buildDevOptions();
            new DeviceSelectionDialog(this);
        }
        
        File devDir = new File(Application.appinstance().getDeviceDir());
        if(devDir.exists()){
            File[] xmlFiles = devDir.listFiles(new FileFilter(){
                public boolean accept(File pathname) {
                    if(pathname.getName().toLowerCase().endsWith(".xml")) return true;
                    return false;
                }
            });
            // An empty directory means nothing is loaded, and the selections stay unset.
            File selectedFile = xmlFiles.length > 0 ? xmlFiles[0] : null;
            if (selectedFile != null)
                readXmlConfig(selectedFile.getAbsolutePath());
        }
    }
    
    /**
     * Connections can be selected only while the configuration is unlocked.
     */
    @Override
    public void setConfigLocked(boolean configLock) {
        super.setConfigLocked(configLock);
        for(Connection c : (Vector<Connection>)this.getConnections()) {
            c.setSelectable(!this.configIsLocked);
        }
    }
    
    /**
     * The order matters. The config is unlocked so connections can change, initial-name mode is
     * set, and the device XML is loaded, which records initialConfigXml. The batch file runs only
     * if that XML named one.
     */
    public void processInitialStateFile(String iniFileName) {
        setConfigLocked(false);
        instance().setIntialNameConfig(true);
        readXmlConfig(iniFileName);
        if (initialConfigXml != null)
            new AppBatchFileCommandProcessor().execute(initialConfigXml);
    }
    
    @Override
    public Object clone(){
        Controller clone = (Controller)super.clone();
        // the copy reads the ports of this device into its own phases, ADC channels and benchmarks
        clone.phasesList = null;
        clone.adcChannelMap = null;
        clone.cpuBenchmark = null;
        clone.readXmlConfig(new File(Application.appinstance().getDeviceDir(), partName + ".xml").getAbsolutePath());
        return clone;
    }

    @Override
    public boolean IsSingleton(){
        return true;
    }

    /**
     * Ignored on purpose; the bean name comes only from the root element of the loaded XML.
     */
    @Override
    public void setName(String name) {
    }

    /**
     * Rebuilds ports, option lists, phase names and benchmarks from a device file. Earlier user
     * selections are kept unless the root element name differs from the current name. IO and parse
     * errors are logged before any state changes, a missing file is skipped, and guiEventNotify(3)
     * runs in every case. The package, ports and benchmarks elements must exist, whereas the
     * optional elements below only log a warning when absent.
     */
    public void readXmlConfig(String xmlConfigFullPath) {
        SAXBuilder builder = new SAXBuilder();
        // These settings stop the SAX parser from resolving external entities and from loading an
        // external DTD, so only the file's own content is parsed.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        File xmlFile = new File(xmlConfigFullPath);
        if(xmlFile.exists()) {
            try {
                Document document = builder.build(xmlFile);
                Element rootNode = document.getRootElement();
                // Existing connections are dropped before the ports they attach to are cleared.
                deleteConnections();
                ports.clear();
                
                // Set to 1 when the root element name differs from the current bean name. The
                // selection fields below then snap to the first entry of each new list.
                int controllerTypeChanged = 0;
                if (!rootNode.getName().equals(name))
                    controllerTypeChanged = 1;
                name = rootNode.getName();
                partName = rootNode.getName(); 
                setDeviceName(rootNode.getChildText("deviceName"));
                sourceTemplateDir = CODE_GEN_DIR + "/" + rootNode.getChildText("sourceTemplate");
                devicePackage = new DevicePackage(rootNode.getChild("package"));
                List list = rootNode.getChild("ports").getChildren();
                
                numAdcChannels = 0;
                
                // On a root name starting "MSP430", a port "A3" becomes "A3+" while "A3-" stays as
                // it is. Every port entry then counts toward numAdcChannels, and on other root
                // names the count stays zero.
                for (int i = 0; i < list.size(); i++) {
                    Element node = (Element) list.get(i);
                    String name = node.getName();
                    if (name.startsWith("A") && this.name.startsWith("MSP430")) {
                        if (!name.endsWith("-"))
                            name = name.concat("+");
                        numAdcChannels++;
                    } else if (this.name.startsWith("MSP430")){
                        numAdcChannels++;
                    }
                    
                    Port port = new Port();
                    port.setParent(this);
                    port.setName(name);
                    port.setPackagePin(node.getChildText("pkgPin"));
                    port.setDirection(Port.Direction.OUTPUT);
                    // A pin with no side is logged as an error, but the port is still stored with
                    // a null side.
                    if(devicePackage.getSideForPin(port.getPackagePin()) == null)
                        StaticInfo.error(String.format("Invalid pkg pin %s for port %s", port.getPackagePin(), port.getName()));
                    port.setSide(devicePackage.getSideForPin(port.getPackagePin()));
                    // Ports are keyed by the possibly suffixed name, so two entries that map to
                    // the same key keep only the last one.
                    ports.put(name, port);
                }
                
                // Phase names are fixed: lettered phases followed by the neutral
                phaseNames = new String[list.size()/2];
                char[] aChar = "ABCDEFG".toCharArray();
                for(int i = 0; i < phaseNames.length-1; i++)
                    phaseNames[i] = "PHASE_" + aChar[i];
                phaseNames[phaseNames.length-1] = "NEUTRAL";
                
                // Each list sets its selection to the first value only when nothing is selected
                // yet or the device type changed.
                if(rootNode.getChild("smclkFreq") != null){
                    smclkFreq = rootNode.getChildText("smclkFreq").split(" ");
                    if(selSmclkFreq == null || controllerTypeChanged == 1) 
                        selSmclkFreq = smclkFreq[0];
                }else StaticInfo.debug("[WARNING] SMCLK Freq not included in the XML.", 1);
                
                if(rootNode.getChild("sampleFreq") != null){
                    samplingFreq = rootNode.getChildText("sampleFreq").split(" ");
                    if(selSamplingFreq == null || controllerTypeChanged == 1) 
                        selSamplingFreq = samplingFreq[0];
                }else StaticInfo.debug("[WARNING] Sample Freq not included in the XML.", 1);
                
                // updateOSRList reads deviceName and selSamplingFreq, which are both set earlier
                // in this method, so this block must stay after the sampling frequency block.
                if(rootNode.getChild("overSampleRate") != null){
                    overSampleRate = rootNode.getChildText("overSampleRate").split(" ");
                    overSampleRateList = new ArrayList<Integer>();
                    for(int i = 0; i < overSampleRate.length; i++)
                        overSampleRateList.add(Integer.parseInt(overSampleRate[i]));
                    updateOSRList();
                    if(selOverSampleRate == null || controllerTypeChanged == 1)
                        selOverSampleRate = overSampleRate[0];
                }else StaticInfo.debug("[WARNING] Oversampling rate not included in the XML.", 1);
                
                if(rootNode.getChild("gpioPorts") != null) 
                    gpioPorts = rootNode.getChildText("gpioPorts").split(" ");
                else StaticInfo.debug("[WARNING] GPIO Ports not included in the XML.", 1);
                
                if(rootNode.getChild("gpioPins") != null) 
                    gpioPins =  rootNode.getChildText("gpioPins").split(" ");
                else StaticInfo.debug("[WARNING] GPIO Pins not included in the XML.", 1);
                
                // A missing adcGain element gives an empty array rather than null.
                if(rootNode.getChild("adcGain") != null) {
                    gainConfig = rootNode.getChildText("adcGain").split(" ");
                } else {
                    gainConfig = new String[0];
                }
                
                // When the element is absent, the value from the previous load is kept.
                if(rootNode.getChild("maxAdcVoltage") != null) {
                    maxAdcVoltage = Integer.parseInt(rootNode.getChildText("maxAdcVoltage"));
                }
                
                // An existing benchmark object is emptied and refilled rather than replaced.
                if (cpuBenchmark == null) {
                    cpuBenchmark = new CpuBenchmark(this);
                } else {
                    cpuBenchmark.clearBenchmarks();
                }
                                
                // Each child element name becomes a benchmark name, and its minCycles and
                // maxCycles texts must parse as integers.
                List benchList = rootNode.getChild("benchmarks").getChildren();
                for (int i = 0; i < benchList.size(); i++) {
                    Element node = (Element) benchList.get(i);
                    String name = node.getName();
                    int minCycles = Integer.parseInt(node.getChildText("minCycles"));
                    int maxCycles = Integer.parseInt(node.getChildText("maxCycles"));
                    cpuBenchmark.addBenchmark(name, minCycles, maxCycles);
                }
                
                // Zero means unset. With the default 50, unset IIR bounds become ceil(51.0) = 51
                // and (int)49.0 = 49.
                if (selAcMainFreq == 0) {
                    selAcMainFreq = 50;
                }
                
                if (selIIRMaxFreq == 0) {
                    selIIRMaxFreq = (int)Math.ceil(selAcMainFreq*1.02);
                }
                
                if (selIIRMinFreq == 0) {
                    selIIRMinFreq = (int)(selAcMainFreq*0.98);
                }
                
                if (selIIRSteps == 0) {
                    selIIRSteps = 101;
                }
                
                // Here name is the field, now the root element name. A meter name that still
                // carries the default prefix is regenerated for the new device, while a
                // user-chosen name is kept.
                if (selMeterName == null || selMeterName.startsWith("TI E-Meter"))
                    selMeterName = "TI E-Meter " + name;
                
                // Channel counts go back to "0" on a device type change; updatePhaseList sets them
                // again from the wired sensors.
                if (selNumVoltages == null || controllerTypeChanged == 1)
                    selNumVoltages = "0";
                
                if (selNumCurrents == null || controllerTypeChanged == 1)
                    selNumCurrents = "0";
                
                // These objects are created only on the first load, so later loads keep the
                // phases, channels and sensors already configured.
                if(currentSensorChannels == null)
                    currentSensorChannels = new ArrayList<String>();
                
                if(voltageSensorChannels == null)
                    voltageSensorChannels = new ArrayList<String>();
                
                if(adcChannelMap == null)
                    adcChannelMap = new TreeMap<String, AdcChannel>();
                
                if(phasesList == null)                    
                    phasesList = new ArrayList<Phase>();
                
                if(resultSupport == null)
                    resultSupport = new ResultSupport();
                
                if(numVoltages == null)
                    numVoltages = new String[0];
                
                if(numCurrents == null)
                    numCurrents = new String[0];
                
                if(connectedSensors == null)
                    connectedSensors = new TreeMap<String, Sensor>();
                
                // The optional initialConfigurationFile is resolved against the directory of this
                // XML. The field is cleared first, so a file without the element does not keep an
                // earlier reference.
                String iniFile = rootNode.getChildText("initialConfigurationFile");
                initialConfigXml = null;
                if (iniFile != null)
                    initialConfigXml = new File(xmlFile.getParent() + File.separatorChar + iniFile);
            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            } catch (JDOMException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
       guiEventNotify(3);
    }

    /**
     * The icon is created here only at design time and only when none exists yet; at run time init
     * sets it.
     */
    @Override
    public void updateIcon() {
        
        if (Beans.isDesignTime())
            if (beanIcon == null)
                super.updateIcon();
        
    }
    
    /**
     * Claims the shared slot unconditionally, builds the icon from an image resource next to this
     * class, starts it disabled and registers this controller with EMStateMachine.
     */
    @Override
    protected void init(){
        super.init();
        instance = this;
        URL imageUrl = this.getClass().getResource("images/ControllerIcon.png");
        BackgroundImagePanel bp = new BackgroundImagePanel(imageUrl);
        bp.setPreferredSize(bp.getImagePreferredSize());
        beanIcon = bp;
        beanIcon.setEnabled(false);
        EMStateMachine.setController(this);
    }
    
    public String getSourceTemplateDir() {
        return sourceTemplateDir;
    }
    
    /**
     * Every device name change marks the application as modified, including the one made while
     * loading an XML.
     */
    public void setDeviceName(String deviceName) {
        Application.appinstance().setModified(true);        
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPartName() {
        return partName;
    }
    
    /**
     * For each connection, the end that is not this controller is cast to Sensor, so every bean
     * wired to the controller is assumed to be a sensor. Entries are keyed by name, so several
     * connections to one sensor collapse into one entry.
     */
    public TreeMap<String, Sensor> getConnectedSensors() {
        TreeMap<String, Sensor> sensors = new TreeMap<String, Sensor>();
        for (Connection c : (Vector<Connection>)this.getConnections()) {
            AppBaseBean to = (AppBaseBean)c.getTargetBean();
            if (to != this)
                sensors.put(to.getName(), (Sensor)to);
            
            AppBaseBean from = (AppBaseBean)c.getSourceBean();
            if (from != this)
                sensors.put(from.getName(), (Sensor)from);
        }
        return sensors;
    }
    
    /**
     * Null until a package is loaded. Otherwise there is one side per port in the ports map's key
     * order, the same order getOutputSideIndexes walks, so the two arrays line up index by index.
     */
    @Override
    protected String[]getOutputSides(){
        if (devicePackage == null)
            return null;
        
        String[] outputSides = new String[ports.size()];
        int portIdx = 0;
        for(Port p : ports.values()){
            outputSides[portIdx] = devicePackage.getSideForPin(p.getPackagePin());
            portIdx++;
        }
        return outputSides;
    }
    
    @Override
    protected int[]getOutputSideIndexes(){
        int portIdx = 0;
        int[] outputIndexes = new int[ports.size()];
        for(Port p : ports.values()){
            String pkgPin = p.getPackagePin();
            String side = devicePackage.getSideForPin(pkgPin);
            ArrayList<String> pinsOnSide = devicePackage.getPins(side);
            int idx = pinsOnSide.indexOf(pkgPin);
            // Top and right pins are indexed in reverse order
            if(side.equals("top") || side.equals("right")) idx = pinsOnSide.size()-1-idx;
            outputIndexes[portIdx] = idx ;
            portIdx ++;
        }
        return outputIndexes;
    }
    
    /**
     * Writes a header and then one row per pair of a controller port and a sensor port wired to
     * it, giving the sensor, its port, the controller port and the package pin. Write errors are
     * logged, not thrown. The FileWriter is closed in finally, after the buffer was flushed on the
     * success path.
     */
    public void saveConnectionCsv(File connectionSavePath){
        FileWriter fileWriter = null;
        try {
            StaticInfo.debug(String.format("Writing %s", connectionSavePath.getAbsolutePath()),1);
            fileWriter = new FileWriter(connectionSavePath.getAbsoluteFile());
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write("Sensor, Electrode, MCU Pin, Package Pin");
            bufferWriter.newLine();
            for (Port p : ports.values())
                for (Port s : getPortsConnectedToPort(p.getName())) {
                    bufferWriter.write(String.format("%s, %s, %s, %s", s.getParent().getName(), s.getName(), p.getName(), p.getPackagePin()));
                    bufferWriter.newLine();
                }
            bufferWriter.flush();
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        } finally{
            try {
                if (fileWriter != null)
                    fileWriter.close();
            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * The first aggregated phase creates the TOTAL phase; later calls only raise the count.
     */
    public void incPhasesTotaled() {
        aggregatedPhases++;
        
        if (totalPhase == null) {
            totalPhase = new Phase();
            totalPhase.setName("TOTAL");
        }
    }
    
    /**
     * The TOTAL phase is dropped when the count reaches zero, so each call has to match an earlier
     * incPhasesTotaled.
     */
    public void decPhasesTotaled() {
        aggregatedPhases--;
        
        if (aggregatedPhases == 0)
            totalPhase = null;
    }
    
    /**
     * Sorts connected sensors by type: Shunt, CT and Rogowski go to the current channels, Voltage
     * goes to the voltage channels, and other types are ignored. Each entry combines key and
     * sensor name, so key "SD0" with sensor "CT1" gives "SD0 (CT1)".
     */
    private void processConnectedSensors() {
        ArrayList<String>tmpCs = new ArrayList<String>();
        ArrayList<String>tmpVs = new ArrayList<String>();
        
        for (String key : connectedSensors.keySet()) {
            Sensor s = connectedSensors.get(key);
            if (s.getSensorType().equals("Shunt")) {
                tmpCs.add(key+" ("+s.getName()+")");
            } else if (s.getSensorType().equals("CT")) {
                tmpCs.add(key+" ("+s.getName()+")");
            }
            else if (s.getSensorType().equals("Rogowski")) {
                tmpCs.add(key+" ("+s.getName()+")");
            }
            else if (s.getSensorType().equals("Voltage")) {
                // systemVoltage ends up as the input voltage of the last voltage sensor in key
                // order.
                systemVoltage = ((Voltage)s).getInputVoltage();
                tmpVs.add(key+" ("+s.getName()+")");
            }
        }
        
        // Lists are sorted before they are stored; the setters also rebuild the count options and
        // may reset the selected counts.
        Collections.sort(tmpCs);
        Collections.sort(tmpVs);
        setCurrentSensorChannels( tmpCs.toArray(new String[tmpCs.size()]) );
        setVoltageSensorChannels( tmpVs.toArray(new String[tmpVs.size()]) );
    }
    
    /**
     * Clears a phase's current or voltage choice when it no longer appears in the refreshed
     * channel lists, so a phase does not keep pointing at a sensor that was unplugged.
     */
    private void processPhases() {
        Phase phase;
        String pcs;
        String pvs;
        
        for (int i=0; i < phasesList.size(); i++) {
            phase = phasesList.get(i);
            pcs = phase.getCurrentChannel();
            pvs = phase.getVoltageChannel();
            
            if (!pcs.equals("")) {
                if (!currentSensorChannels.contains(pcs)) {
                    phase.setCurrentChannel("");
                }
            }
            
            if (!pvs.equals("")) {
                if (!voltageSensorChannels.contains(pvs)) {
                    phase.setVoltageChannel("");
                }
            }
        }
    }

    /**
     * Expects connectedSensors to be current. It refreshes the channel lists, drops stale phase
     * choices, grows or shrinks phasesList to getPhasesSize() and then syncs the ADC channels. A
     * new phase is given the only sensor of a kind when exactly one exists, and a phase correction
     * of half the selected oversampling rate, so 256 gives 128.
     */
    public void updatePhaseList() {
        processConnectedSensors();
        processPhases();
        
        int size = getPhasesSize();

        if (phasesList.size() != size) {
            if (phasesList.size() < size) {
                int newPhasesSize = size - phasesList.size();
                while (newPhasesSize > 0) {
                    Phase phase = new Phase();
                    if (voltageSensorChannels.size() == 1) {
                        phase.setVoltageChannel(voltageSensorChannels.get(0));
                    }
                    if (currentSensorChannels.size() == 1) {
                        phase.setCurrentChannel(currentSensorChannels.get(0));
                    }
                    phase.setPhaseCorrection( (short)(getSelOverSampleRateInt()/2) );
                    phasesList.add(phase);
                    newPhasesSize--;
                }
            } else {
                // Phases are removed from the end; removing an aggregated one also lowers the
                // TOTAL count.
                int delPhases = phasesList.size() - size;
                while (delPhases > 0) {
                    int idx = phasesList.size()-1;
                    if (phasesList.get(idx).isAggregated())
                        decPhasesTotaled();
                    phasesList.remove(idx);
                    delPhases--;
                }
            }
        }
        updateAdcChannels();
    }
    
    /**
     * Drops channel objects whose sensor entry is in neither list and refreshes the maximum OSR
     * and gain on the surviving SD24 channels. It then adds an AdcChannelSD24 for each listed
     * channel that is not yet present. Removals are collected first and applied afterwards, so the
     * key set is not changed while it is being iterated.
     */
    private void updateAdcChannels() {
        String tmp;
        String sensorName;
        String adcName;
        // curSet is a live view of the map's keys. It reflects the removals and the channels just
        // added by the current-sensor loop, which keeps the voltage loop from adding the same name
        // twice.
        Set<String> curSet = adcChannelMap.keySet();
  
        Set<String> delSet = new TreeSet<String>();
        
        for (String channelName : curSet) {
            tmp = adcChannelMap.get(channelName).getAdcNameSensor();
            if (!currentSensorChannels.contains(tmp) && !voltageSensorChannels.contains(tmp)) {
                delSet.add(channelName);
            } else {
                if (adcChannelMap.get(channelName) instanceof AdcChannelSD24) {
                    AdcChannelSD24 tmpAdc = (AdcChannelSD24)adcChannelMap.get(channelName);
                    tmpAdc.setMaxOSR( getSelOverSampleRateInt() );
                    tmpAdc.setMaxGain(new AdcGainCalculator(this).getGain(getConnectedSensor(tmpAdc.getName())));                    
                }
            }
        }
        
        for (String ch : delSet) {
            adcChannelMap.remove(ch);
        }

        for (int i=0; i < currentSensorChannels.size(); i++) {
            tmp = currentSensorChannels.get(i);
            // For "SD0 (CT1)" the sensor name is "CT1" and the ADC name is "SD0", the text before
            // the space that precedes "(".
            sensorName = tmp.substring(tmp.indexOf("(")+1, tmp.indexOf(")"));
            adcName = tmp.substring(0, tmp.indexOf("(")-1);
            if (!curSet.contains(adcName)) {
                AdcChannelSD24 adcChannel = new AdcChannelSD24();
                adcChannel.setName(adcName);
                adcChannel.setSensorName(sensorName);
                adcChannelMap.put(adcName, adcChannel);
            }
        }
        
        for (int i=0; i < voltageSensorChannels.size(); i++) {
            tmp = voltageSensorChannels.get(i);
            sensorName = tmp.substring(tmp.indexOf("(")+1, tmp.indexOf(")"));
            adcName = tmp.substring(0, tmp.indexOf("(")-1);
            if (!curSet.contains(adcName)) {
                AdcChannelSD24 adcChannel = new AdcChannelSD24();
                adcChannel.setName(adcName);
                adcChannel.setSensorName(sensorName);
                adcChannelMap.put(adcName, adcChannel);
            }
        }
    }
    
    /**
     * Zero while either option array is empty; otherwise the larger of the two selected counts, so
     * 1 voltage and 3 currents give 3 phases.
     */
    public int getPhasesSize() {
        if (numVoltages.length == 0 || numCurrents.length == 0) {
            return 0;
        }
        
        return Math.max(Integer.parseInt(selNumVoltages), Integer.parseInt(selNumCurrents));
    }
    
    /**
     * Builds the options in descending order, so 3 gives {"3","2","1"}. When the count differs
     * from the current array length, the selection jumps to the new maximum; otherwise the
     * selection is kept.
     */
    public void setMaxNumberVoltages(int nVoltages) {
        if (numVoltages != null && numVoltages.length == nVoltages) {
        } else {
            selNumVoltages = String.valueOf(nVoltages);
        }
 
        numVoltages = new String[nVoltages];
        
        int counter=0;
        for (int i=nVoltages; i > 0; i--) {
            numVoltages[counter++] = String.valueOf(i);
        }
    }

    public void setMaxNumberCurrents(int nCurrents) {
        if (numCurrents != null && numCurrents.length == nCurrents) {
            
        } else {
            selNumCurrents = String.valueOf(nCurrents);
        }
        
        numCurrents = new String[nCurrents];
        
        int counter=0;
        for (int i=nCurrents; i > 0; i--) {
            numCurrents[counter++] = String.valueOf(i);
        }
    }

    /**
     * Rebuilds overSampleRate for the selected sampling frequency and resets the selection to its
     * first entry. MSP430i20 devices get a single rate, 1024000 divided by the frequency, so 4000
     * gives 256. Other devices keep the configured rates whose product with the frequency stays at
     * most 2097152; at 8000, 256 (2048000) stays and 512 (4096000) is dropped. At least one rate
     * must pass.
     */
    public void updateOSRList() {
        int maxVal = 2097152;
        // This local list shadows the Integer field of the same name, which is read below through
        // this.
        List<String> overSampleRateList = new ArrayList<String>();
        if (deviceName.startsWith("MSP430i20")) {
            int oversamplerate = 1024000; // 1024 kHz
            overSampleRateList.add(String.valueOf(oversamplerate/Integer.parseInt(selSamplingFreq)));
            overSampleRate = overSampleRateList.toArray(new String[overSampleRateList.size()]);
            selOverSampleRate = overSampleRateList.get(0);
        } 
        else {
            for (int i = 0; i < this.overSampleRateList.size(); i++) {
                if ((Integer.parseInt(selSamplingFreq)*this.overSampleRateList.get(i)) <= maxVal) {
                    overSampleRateList.add(this.overSampleRateList.get(i).toString());
                }
            }
            selOverSampleRate = overSampleRateList.get(0);
            overSampleRate = overSampleRateList.toArray(new String[overSampleRateList.size()]);
        }
    }
    
    public TreeMap<String, AdcChannel> getAdcChannelMap() {
        return adcChannelMap;
    }
    
    public String[] getGpioPorts() {
        return gpioPorts;
    }

    public void setGpioPorts(String[] gpioPorts) {
        this.gpioPorts = gpioPorts;
    }

    public String[] getGpioPins() {
        return gpioPins;
    }

    public void setGpioPins(String[] gpioPins) {
        this.gpioPins = gpioPins;
    }

    public String[] getSamplingFreq() {
        return samplingFreq;
    }

    public void setSamplingFreq(String[] samplingFreq) {
        this.samplingFreq = samplingFreq;
    }

    public String[] getSmclkFreq() {
        return smclkFreq;
    }

    public void setSmclkFreq(String[] smclkFreq) {
        this.smclkFreq = smclkFreq;
    }

    public String[] getOverSampleRate() {
        return overSampleRate;
    }

    public void setOverSampleRate(String[] overSampleRate) {
        this.overSampleRate = overSampleRate;
    }
    
    public String getSelSmclkFreq() {
        return selSmclkFreq;
    }
    
    public int getSelNumCurrentsInt() {
        return Integer.parseInt(selNumCurrents);
    }
    
    public int getSelNumVoltagesInt() {
        return Integer.parseInt(selNumVoltages);
    }

    public int getSelSamplingFreqInt() {
        return Integer.parseInt(selSamplingFreq);
    }
    
    /**
     * Commas are stripped before parsing, so "8,000,000" gives 8000000.
     */
    public int getSelSmclkFreqInt() {
        return Integer.parseInt(selSmclkFreq.replace(",", ""));
    }
    
    public void setSelSmclkFreq(String selSmclkFreq) {
        this.selSmclkFreq = selSmclkFreq;
    }

    public String getSelSamplingFreq() {
        return selSamplingFreq;
    }
    
    public void setSelSamplingFreq(String selSamplingFreq) {
        this.selSamplingFreq = selSamplingFreq;
    }

    public String getSelOverSampleRate() {
        return selOverSampleRate;
    }
    
    public int getSelOverSampleRateInt() {
        return Integer.parseInt(selOverSampleRate);
    }
    
    /**
     * Keeps every phase's correction at half the oversampling rate, so a new rate also applies to
     * phases that already exist.
     */
    private void updatePhaseOverSample() {
        for (int i=0; i < phasesList.size(); i++) {
            phasesList.get(i).setPhaseCorrection( (short)(getSelOverSampleRateInt()/2) );
        }
    }

    public void setSelOverSampleRate(String selOverSampleRate) {
        this.selOverSampleRate = selOverSampleRate;
        updatePhaseOverSample();
    }
    
    public int getSelAcMainFreq() {
        return selAcMainFreq;
    }

    /**
     * The IIR bounds are recomputed at plus and minus two percent, overwriting any earlier values;
     * 60 gives ceil(61.2) = 62 and (int)58.8 = 58.
     */
    public void setSelAcMainFreq(int selAcMainFreq) {
        this.selAcMainFreq = selAcMainFreq;
        selIIRMaxFreq = (int)Math.ceil(selAcMainFreq*1.02);
        selIIRMinFreq = (int)(selAcMainFreq*0.98);
    }

    public String getSelMeterName() {
        return selMeterName;
    }

    public void setSelMeterName(String selMeterName) {
        this.selMeterName = selMeterName;
    }

    public String[] getNumVoltages() {
        return numVoltages;
    }

    public void setNumVoltages(String[] numVoltages) {
        this.numVoltages = numVoltages;
    }

    public String[] getNumCurrents() {
        return numCurrents;
    }

    public void setNumCurrents(String[] numCurrents) {
        this.numCurrents = numCurrents;
    }

    public String getSelNumVoltages() {
        return selNumVoltages;
    }

    public void setSelNumVoltages(String selNumVoltages) {
        this.selNumVoltages = selNumVoltages;
    }

    public String getSelNumCurrents() {
        return selNumCurrents;
    }

    public void setSelNumCurrents(String selNumCurrents) {
        this.selNumCurrents = selNumCurrents;
    }
   
    
    public String[] getPhaseNames() {
        return this.phaseNames;
    }

    public ArrayList<Phase> getPhasesList() {
        return phasesList;
    }

    public String[] getCurrentSensorChannels() {
        return currentSensorChannels.toArray(new String[currentSensorChannels.size()]);
    }

    /**
     * Replaces the list and reapplies setMaxNumberCurrents, which may reset selNumCurrents.
     */
    private void setCurrentSensorChannels(String[] cl) {        
        currentSensorChannels = new ArrayList<String>(Arrays.asList(cl));
        setMaxNumberCurrents(currentSensorChannels.size());
    }
    
    public String[] getVoltageSensorChannels() {
        return voltageSensorChannels.toArray(new String[voltageSensorChannels.size()]);
    }
    
    /**
     * Same as the current-channel setter, with setMaxNumberVoltages possibly resetting
     * selNumVoltages.
     */
    private void setVoltageSensorChannels(String[] vl) {
        voltageSensorChannels = new ArrayList<String>(Arrays.asList(vl));
        setMaxNumberVoltages(voltageSensorChannels.size());
    }
    
    public ResultSupport getResultSupport() {
        return resultSupport;
    }
    
    public CpuBenchmark getCpuBenchmark() {
        return this.cpuBenchmark;
    }

    public Phase getTotalPhase() {
        return totalPhase;
    }
    
    public String[] getGainConfig() {
        return gainConfig;
    }

    public int getSelPhaseStartUpCurrent() {
        return selPhaseStartUpCurrent;
    }

    public int getSelTotalPhaseStartUpCurrent() {
        return selTotalPhaseStartUpCurrent;
    }

    /**
     * The cutoff is the current times systemVoltage, so 2 and 230 give 460. systemVoltage comes
     * from processConnectedSensors and is 0 before a voltage sensor has been processed. The cutoff
     * is not recomputed when systemVoltage changes later.
     */
    public void setSelPhaseStartUpCurrent(int selPhaseStartUpCurrent) {
        this.selPhaseStartUpCurrent = selPhaseStartUpCurrent;
        selIndResPowerCutoff = selPhaseStartUpCurrent*systemVoltage;
    }

    public void setSelTotalPhaseStartUpCurrent(int selTotalPhaseStartUpCurrent) {
        this.selTotalPhaseStartUpCurrent = selTotalPhaseStartUpCurrent;
        selTotalResPowerCutoff = selTotalPhaseStartUpCurrent*systemVoltage;
    }

    public int getSelIndResPowerCutoff() {
        return selIndResPowerCutoff;
    }

    public int getSelTotalResPowerCutoff() {
        return selTotalResPowerCutoff;
    }

    public int getSelImpulsesPerKWatts() {
        return selImpulsesPerKWatts;
    }

    public void setSelImpulsesPerKWatts(int selImpulsesPerKWatts) {
        this.selImpulsesPerKWatts = selImpulsesPerKWatts;
    }

    public int getSelPulseDuration() {
        return selPulseDuration;
    }

    public void setSelPulseDuration(int selPulseDuration) {
        this.selPulseDuration = selPulseDuration;
    }

    public int getSelIIRMaxFreq() {
        return selIIRMaxFreq;
    }

    public void setSelIIRMaxFreq(int selIIRMaxFreq) {
        this.selIIRMaxFreq = selIIRMaxFreq;
    }

    public int getSelIIRMinFreq() {
        return selIIRMinFreq;
    }

    public void setSelIIRMinFreq(int selIIRMinFreq) {
        this.selIIRMinFreq = selIIRMinFreq;
    }

    public int getSelIIRSteps() {
        return selIIRSteps;
    }

    public void setSelIIRSteps(int selIIRSteps) {
        this.selIIRSteps = selIIRSteps;
    }

    public void setConnectedSensors(TreeMap<String, Sensor> connectedSensors) {
        this.connectedSensors = connectedSensors;
    }
    
    /**
     * Looked up by channel prefix such as "SD0"; null when no fully wired sensor maps to that
     * channel.
     */
    public Sensor getConnectedSensor(String adcName) {
        return connectedSensors.get(adcName);
    }

    public int getMaxAdcVoltage() {
        return maxAdcVoltage;
    }
    
    public String getLibVersionNumber() {
        return libraryVersion;
    }
    
    public int getNumAdcChannels() {
        return numAdcChannels;
    }

    public int getCurrentBufferSize() {
        return currentBufferSize;
    }

    public void setCurrentBufferSize(int currentBufferSize) {
        this.currentBufferSize = currentBufferSize;
    }

    public int getVoltageBufferSize() {
        return voltageBufferSize;
    }

    public void setVoltageBufferSize(int voltageBufferSize) {
        this.voltageBufferSize = voltageBufferSize;
    }
    
    /**
     * Maps each connected sensor to an ADC channel prefix, then rebuilds the phases. A sensor is
     * skipped unless all its ports are wired. Its channel comes from the first port connected to
     * its last port, cut to two characters for names starting "A" ("A0+" becomes "A0") or three
     * for "SD"; other names are skipped. A later sensor in name order replaces an earlier one on
     * the same channel.
     */
    public void updateControllerSensorsInfo() {
        TreeMap<String, Sensor> sensors = getConnectedSensors();
        TreeMap<String, Sensor> sensorsByChannel = new TreeMap<String, Sensor>();
        
        for (String s : sensors.keySet()) {
            Sensor sensor = sensors.get(s);
            boolean allPortsConnected = true;

            String from = "";
            for (Port p : sensor.getPorts().values()) {
                ArrayList<Port> conPorts = sensor.getPortsConnectedToPort(p.getName());
                if (!conPorts.isEmpty()) {
                    from = conPorts.get(0).getName();
                } else {
                    allPortsConnected = false;
                }
            }
            
            if (!allPortsConnected) {
                continue;
            }
            
            String tmp = from;
            
            if (from.startsWith("A")) {
                tmp = from.substring(0, 2);
            } else if (from.startsWith("SD")) {
                tmp = from.substring(0, 3);
            } else {
                continue;
            }
            
            sensorsByChannel.put(tmp, sensor);
        }

        setConnectedSensors(sensorsByChannel);
        updatePhaseList();
    }
    
    @Override
    public void deleteConnections() {
        super.deleteConnections();
        // Since this method is called in readXmlConfig, make sure phasesList has been created.
        if (phasesList == null){
            return;
        }                    
        updateControllerSensorsInfo();
    }
    
    /**
     * After the connections of one port are removed, the sensor mapping and phases are rebuilt.
     */
    @Override
    public void deleteConnectionsToPort(String port){
        super.deleteConnectionsToPort(port);
        updateControllerSensorsInfo();
    }
    
    public boolean isIntialNameConfig() {
        return intialNameConfig;
    }

    public void setIntialNameConfig(boolean intialNameConfig) {
        this.intialNameConfig = intialNameConfig;
    }
    /**
     * Registering here as well as in init keeps EMStateMachine pointed at the controller that is
     * currently on screen.
     */
    @Override
    public void addNotify(){
        super.addNotify();
        EMStateMachine.setController(this);
    }
    /**
     * Clears initial-name mode, so the next initMembers that checks this instance opens the
     * selection dialog again, and unregisters from EMStateMachine.
     */
    @Override
    public void removeNotify(){
        setIntialNameConfig(false);
        EMStateMachine.setController(null);
    }
}
