/*
 * Checks Directory's tree operations on a temporary folder. It copies into a destination whose
 * parent does not exist yet, lists the files under the tree, builds its file tree, deletes it, and
 * deletes it again once it is gone.
 */
package com.ti.msp430.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesAndDeletesWholeTrees() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "a/b").mkdirs();
        Files.write(new File(src, "top.c").toPath(), "top".getBytes());
        Files.write(new File(src, "a/b/deep.h").toPath(), "deep".getBytes());

        // The parent folder out does not exist, so copy has to create it.
        File dst = new File(tmp.getRoot(), "out/dst");
        Directory.copy(src, dst);
        assertEquals("deep", new String(Files.readAllBytes(new File(dst, "a/b/deep.h").toPath())));
        ArrayList<File> files = new ArrayList<File>();
        Directory.listFiles(dst, files);
        // Only the two files are listed. getFileTree counts 3, so it holds entries that listFiles
        // leaves out.
        assertEquals(2, files.size());
        assertEquals(3, Directory.getFileTree(dst).size());

        Directory.delete(dst);
        assertFalse(dst.exists());
        // a missing path is no error
        Directory.delete(dst);
    }
}
