package com.ti.msp430.Plotter.ptplot;

/**
 * Parses numbers from property strings without throwing: a missing or
 * malformed value gives zero.
 */
public final class NumberConverter {

    private NumberConverter() {
    }

    /**
     * @return the integer in the string, or 0 if it is null or not a number
     */
    public static Integer safeParseInt(String s) {
	try {
	    return Integer.valueOf(s == null ? "0" : s.trim());
	} catch (NumberFormatException e) {
	    return Integer.valueOf(0);
	}
    }

    /**
     * @return the double in the string, or 0.0 if it is null or not a number
     */
    public static Double safeParseDouble(String s) {
	try {
	    return Double.valueOf(s == null ? "0" : s.trim());
	} catch (NumberFormatException e) {
	    return Double.valueOf(0.0);
	}
    }
}
