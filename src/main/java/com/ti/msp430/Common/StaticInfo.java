package com.ti.msp430.Common;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;
import javax.swing.JOptionPane;

/**
 * Information shared by the whole program: the command-line arguments, the
 * property file, the debug level, the log file, version and copyright, and the
 * message dialogs.
 */
public final class StaticInfo {

    /** property file holding the plot settings */
    private static final String PROPERTY_FILE = System.getProperty("user.home")
            + File.separator + "msp430DesignCenter.properties";

    private static String[] args = new String[0];
    private static final Properties properties = new Properties();
    private static int debugLevel = 0;
    private static PrintWriter logWriter;
    private static String version = "";
    private static String copyrightDates = "";

    private StaticInfo() {
    }

    /**
     * setArgs
     * stores the command-line arguments
     */
    public static void setArgs(String[] newArgs) {
        args = newArgs;
    }

    /**
     * getTaggedValue
     * returns the argument that follows tag, or "" if there is none
     */
    public static String getTaggedValue(String tag) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(tag)) {
                return args[i + 1];
            }
        }
        return "";
    }

    /**
     * init
     * loads the property file
     */
    public static void init() {
        File file = new File(PROPERTY_FILE);
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("Could not read " + PROPERTY_FILE + ": " + e);
            }
        }
    }

    /**
     * loadProperties
     * returns the properties stored under "name." with that prefix removed
     */
    public static synchronized Properties loadProperties(String name) {
        Properties p = new Properties();
        String prefix = name + ".";
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                p.setProperty(key.substring(prefix.length()), properties.getProperty(key));
            }
        }
        return p;
    }

    /**
     * saveProperties
     * replaces the properties stored under "name." and writes the property file
     */
    public static synchronized void saveProperties(String name, Properties p) {
        String prefix = name + ".";
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                properties.remove(key);
            }
        }
        for (Object key : p.keySet()) {
            properties.setProperty(prefix + key, String.valueOf(p.get(key)));
        }
        try {
            OutputStream out = new FileOutputStream(PROPERTY_FILE);
            try {
                properties.store(out, "Plot settings");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            error("Could not write " + PROPERTY_FILE + ": " + e.getMessage());
        }
    }

    public static int getDebug() {
        return debugLevel;
    }

    /**
     * debug
     * prints a verbose (level 1) message
     */
    public static void debug(String msg) {
        debug(msg, 1);
    }

    /**
     * debug
     * prints the message and logs it if level is within the debug level
     */
    public static void debug(String msg, int level) {
        if (level <= debugLevel) {
            System.out.println(msg);
            log(msg);
        }
    }

    /**
     * initLogFile
     * opens (appends to) the log file, making its folder if needed
     */
    public static synchronized void initLogFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            logWriter = new PrintWriter(new FileWriter(file, true), true);
        } catch (IOException e) {
            System.err.println("Could not open log file " + path + ": " + e);
        }
    }

    private static synchronized void log(String msg) {
        if (logWriter != null) {
            logWriter.println(msg);
        }
    }

    private static void show(Component parent, String msg, String title, int type) {
        log(title + ": " + msg);
        if (getTaggedValue("-batch").equals("")) {
            JOptionPane.showMessageDialog(parent, msg, title, type);
        } else if (type != JOptionPane.ERROR_MESSAGE) {
            // a batch run opens no window; errors are printed already
            System.out.println(title + ": " + msg);
        }
    }

    public static void error(String msg) {
        error(null, msg, "Error");
    }

    public static void error(Component parent, String msg) {
        error(parent, msg, "Error");
    }

    public static void error(Component parent, String msg, String title) {
        System.err.println(title + ": " + msg);
        show(parent, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void warning(String msg) {
        warning(null, msg, "Warning");
    }

    public static void warning(Component parent, String msg, String title) {
        show(parent, msg, title, JOptionPane.WARNING_MESSAGE);
    }

    public static void info(String msg) {
        info(null, msg);
    }

    public static void info(Component parent, String msg) {
        show(parent, msg, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void setVersion(String newVersion) {
        version = newVersion;
    }

    public static String getVersion() {
        return version;
    }

    public static void setCopyrightDates(String dates) {
        copyrightDates = dates;
    }

    public static String getCopyrightDates() {
        return copyrightDates;
    }
}
