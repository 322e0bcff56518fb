/*
 * Checks that BatchFileCommandProcessor runs the child elements of a batch file in order, each
 * through the callback registered under its name. Names with no callback are passed over, and
 * nothing runs when the file is not well-formed XML. run writes the XML to a temporary file and
 * records the value each ADD command carries.
 */
package com.ti.msp430.DesignCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BatchFileCommandProcessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> seen = new ArrayList<String>();

    private void run(String xml) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), xml.getBytes());
        BatchFileCommandProcessor processor = new BatchFileCommandProcessor();
        // The callback receives the command element, and getChildText reads its value child.
        processor.callbacks.put("ADD", spec -> seen.add(spec.getChildText("value")));
        processor.execute(file);
    }

    @Test
    public void runsEachCommandThroughTheCallbackOfItsName() throws Exception {
        run("<batch><ADD><value>1</value></ADD><UNKNOWN/><ADD><value>2</value></ADD></batch>");
        // UNKNOWN has no callback and does not stop the second ADD.
        assertEquals(Arrays.asList("1", "2"), seen);
    }

    @Test
    public void fileThatIsNotXmlRunsNothing() throws Exception {
        // With the closing tag missing the file cannot be parsed at all, so even the complete ADD
        // before it is not run.
        run("<batch><ADD><value>1</value></ADD>");
        assertTrue(seen.isEmpty());
    }
}
