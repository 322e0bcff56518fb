/*
 * Checks that ResultSupport refuses each result enabled without the result it depends on, giving
 * one message per refused result. Once the dependencies are enabled, saving the selection turns it
 * into a bit mask.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;

public class ResultSupportTest {

    @Test
    public void resultsWithoutTheirDependencyAreRefusedWithTheirMessages() {
        ResultSupport support = new ResultSupport();
        TreeMap<String, Boolean> results = new TreeMap<String, Boolean>(support.getSupportMap());
        results.put("Power Factor", true);
        results.put("Reactive Power", true);
        // Both refused results are reported in one call, not just the first.
        assertEquals(Arrays.asList("Power Factor requires Active Power enabled.",
                "Reactive Power requires Frequency enabled."), support.validate(results));

        results.put("Active Power", true);
        results.put("Frequency", true);
        assertTrue(support.validate(results).isEmpty());
        support.save(results);
        // Four enabled results set four distinct bits. The bit each one takes is defined inside
        // ResultSupport.
        assertEquals(0x10 | 0x20 | 0x40 | 0x80, support.getResultSupported());
    }
}
