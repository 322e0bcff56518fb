/*
 * Checks that the CPU load a CpuBenchmark reports is the cycles of the benchmarks for enabled
 * results, divided by the SMCLK frequency, as a percentage. A voltage and a shunt sensor give the
 * controller one phase. Two known benchmarks replace the defaults, then results are enabled one at
 * a time and the clock is changed, with the load recomputed after each step.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import static org.junit.Assert.assertEquals;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.Sensor;
import com.ti.msp430.Application.Beans.Shunt;
import com.ti.msp430.Application.Beans.TestControllers;
import com.ti.msp430.Application.Beans.Voltage;

import java.util.TreeMap;

import org.junit.Test;

public class CpuBenchmarkTest {

    @Test
    public void cpuLoadFollowsTheSelectedResultsAndTheClock() {
        Controller controller = TestControllers.controller("MSP430F6779");    // 4096 Hz sampling
        TreeMap<String, Sensor> sensors = new TreeMap<String, Sensor>();
        sensors.put("SD0", new Voltage());
        sensors.put("SD1", new Shunt());
        controller.setConnectedSensors(sensors);
        controller.updatePhaseList();                                   // one phase
        CpuBenchmark bench = controller.getCpuBenchmark();
        // Clearing first means only the two benchmarks added below enter the sum.
        bench.clearBenchmarks();
        bench.addBenchmark("EM_calcVRMSMultAcc", 0, 100);               // per sample
        bench.addBenchmark("EM_calcIRMSDivSqrt", 0, 4096);              // per result
        controller.setSelSmclkFreq("16777216");

        TreeMap<String, Boolean> results = new TreeMap<String, Boolean>(new ResultSupport().getSupportMap());
        // No result is enabled yet, so neither benchmark counts and the load is exactly zero.
        assertEquals(0, bench.getCpuLoad(results), 0);
        results.put("VRMS", true);
        // VRMS alone costs 100 cycles per sample at 4096 Hz, which is 409,600 cycles a second:
        // 409,600 / 16,777,216 × 100 ≈ 2.441 %.
        assertEquals(100.0 * 4096 / 16777216 * 100, bench.getCpuLoad(results), 1e-9);
        results.put("IRMS", true);
        // IRMS adds its 4096 cycles once, not per sample, so the total is 413,696 cycles and the
        // load about 2.466 %.
        assertEquals((100.0 * 4096 + 4096) / 16777216 * 100, bench.getCpuLoad(results), 1e-9);
        controller.setSelSmclkFreq("8388608");
        // Halving the clock to 8,388,608 Hz doubles the load to about 4.932 %.
        assertEquals((100.0 * 4096 + 4096) / 8388608 * 100, bench.getCpuLoad(results), 1e-9);
    }
}
