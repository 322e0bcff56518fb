/*
 * Immutable, serializable pair of maximum and minimum cycle counts fixed at construction; the
 * constructor takes the maximum first.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import java.io.Serializable;

public class Benchmark implements Serializable{
	private final int maxCycles;
	private final int minCycles;
	
	public Benchmark(int maxCycles, int minCycles) {
		this.maxCycles = maxCycles;
		this.minCycles = minCycles;
	}
	/**
	 * @return the maxCycles
	 */
	public int getMaxCycles() {
		return maxCycles;
	}
	/**
	 * @return the minCycles
	 */
	public int getMinCycles() {
		return minCycles;
	}
}
