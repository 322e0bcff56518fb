/*
 * Checks that the ADC gain chosen for a CT is the largest gain of the device whose amplified peak
 * stays under the ADC input limit. A peak that exceeds the limit even at the smallest gain is
 * reported instead.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import static org.junit.Assert.assertEquals;

import com.ti.msp430.Application.Beans.CT;
import com.ti.msp430.Application.Beans.TestControllers;

import org.junit.Test;

public class AdcGainCalculatorTest {

    @Test
    public void ctGainIsTheLargestDeviceGainKeepingThePeakBelowTheAdcLimit() {
        AdcGainCalculator i2041 = new AdcGainCalculator(TestControllers.controller("MSP430i2041")); // 928 mV, gains 1..16
        CT ct = new CT();   // 2000:1, 10 Ohm, 60 A: sqrt(2) * 60 / 2000 * 10 = 424 mV peak
        assertEquals(0.4243, ct.getVrms(), 1e-4);
        // 928 / 424 = 2.19, so gain 2 fits and 4 would not.
        assertEquals("SD24_GAIN_2", i2041.getGain(ct));

        ct.setBurdenResistance(0.5);    // 21.2 mV: 43 times below the limit
        assertEquals("SD24_GAIN_16", i2041.getGain(ct));
        AdcGainCalculator f6779 = new AdcGainCalculator(TestControllers.controller("MSP430F6779")); // 920 mV, gains 1..128
        // 920 / 21.2 = 43.4, so 32 fits and 64 would not.
        assertEquals("SD24_B_GAIN_32", f6779.getGain(ct));

        ct.setBurdenResistance(30);     // 1.27 V
        assertEquals("EXCEEDS MAX INPUT", i2041.getGain(ct));
    }
}
