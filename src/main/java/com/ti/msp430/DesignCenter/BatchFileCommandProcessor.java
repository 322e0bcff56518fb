package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.Common.StaticInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Runs an XML command file. Each child element of the root is one command:
 * its element name names the callback that runs it, and its child elements
 * are the command's parameters. Subclasses register their commands in
 * {@link #callbacks}.
 */
public class BatchFileCommandProcessor {

    /**
     * A command of the batch file.
     */
    public interface Callback {

        /**
         * Runs the command.
         *
         * @param spec the command element with its parameters
         */
        public void execute(Element spec);
    }

    /**
     * the commands, by element name
     */
    protected Map<String, Callback> callbacks = new HashMap<String, Callback>();

    public BatchFileCommandProcessor() {
    }

    /**
     * Runs each command of the file in turn. Unknown commands are skipped.
     *
     * @param file the XML command file
     */
    public void execute(File file) {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc;
        try {
            doc = builder.build(file);
        } catch (JDOMException e) {
            StaticInfo.debug("Cannot read batch file " + file + ": " + e.getMessage(), 0);
            return;
        } catch (IOException e) {
            StaticInfo.debug("Cannot read batch file " + file + ": " + e.getMessage(), 0);
            return;
        }
        for (Element command : doc.getRootElement().getChildren()) {
            Callback callback = callbacks.get(command.getName());
            if (callback == null) {
                StaticInfo.debug("Unknown batch command: " + command.getName(), 0);
                continue;
            }
            StaticInfo.debug("Batch command: " + command.getName());
            callback.execute(command);
        }
    }

    /**
     * @param name a bean name
     * @return true if a bean on the design canvas has that name
     */
    protected boolean beanExists(String name) {
        for (BaseBean bean : DcBeanWrapper.getDisplayedBeans()) {
            if (bean.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
