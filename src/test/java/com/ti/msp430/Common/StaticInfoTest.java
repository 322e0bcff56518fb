/*
 * Checks that StaticInfo.getTaggedValue returns the argument after a tag, and an empty string for
 * a tag that is absent or comes last.
 */
package com.ti.msp430.Common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StaticInfoTest {

    @Test
    public void taggedValueIsTheWordAfterTheTagOrEmpty() {
        // The arguments are static, so this call replaces whatever an earlier setArgs left.
        StaticInfo.setArgs(new String[] {"-workspace", "ws", "-project", "p1", "-batch"});
        assertEquals("p1", StaticInfo.getTaggedValue("-project"));
        assertEquals("", StaticInfo.getTaggedValue("-device_dir"));
        // a tag at the end has no value
        assertEquals("", StaticInfo.getTaggedValue("-batch"));
    }
}
