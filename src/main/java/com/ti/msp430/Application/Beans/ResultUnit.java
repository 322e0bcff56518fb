/*
 * Holds the unit text for each result quantity as constants and, once initMap has run, a lookup
 * map from a result's display name to its unit.
 */
package com.ti.msp430.Application.Beans;

import java.util.TreeMap;

/**
 * Units of the result values, keyed by result name.
 *
 */
public class ResultUnit {

     // Unit definitions
     // --------------------------------------------------------------------
     public static final String VRMS              = "V";      // Order of magnitude is appropriate.
     /**
      * V_PEAK and I_PEAK reuse the same unit strings as their RMS counterparts.
      */
     public static final String IRMS              = "A";      // Order of magnitude is appropriate.
     public static final String V_PEAK            = "V";      // Order of magnitude is appropriate.
     public static final String I_PEAK            = "A";      // Order of magnitude is appropriate.
     public static final String POWER_FACTOR      = "";
     public static final String FREQUENCY         = "Hz";
     public static final String ACTIVE_POWER      = "W";
     public static final String REACTIVE_POWER    = "VAr";
     public static final String APPARENT_POWER    = "VA";
     public static final String ACTIVE_ENERGY     = "kWh";
     public static final String REACTIVE_ENERGY   = "kVArh";
     public static final String APPARENT_ENERGY   = "kVAh";
     /**
      * Stays null until initMap is called; it is public and mutable, so callers read it directly
      * once it is initialized.
      */
     public static TreeMap<String,String> unitMap;

     /**
      * Package-private; each call replaces unitMap with a new TreeMap, so entries added to the old
      * map are lost. Keys match the result labels without their unit suffix, for example "Active
      * Power" maps to "W"; phase angle has no entry.
      */
     static void initMap() {
          unitMap = new TreeMap<String,String>();
      
          unitMap.put("VRMS", ResultUnit.VRMS);
          unitMap.put("IRMS", ResultUnit.IRMS);
          unitMap.put("V Peak", ResultUnit.V_PEAK);
          unitMap.put("I Peak", ResultUnit.I_PEAK);
          unitMap.put("Power Factor", ResultUnit.POWER_FACTOR);
          unitMap.put("Frequency", ResultUnit.FREQUENCY);
          unitMap.put("Active Power", ResultUnit.ACTIVE_POWER);
          unitMap.put("Reactive Power", ResultUnit.REACTIVE_POWER);
          unitMap.put("Apparent Power", ResultUnit.APPARENT_POWER);
          unitMap.put("Active Energy", ResultUnit.ACTIVE_ENERGY);
          unitMap.put("Reactive Energy", ResultUnit.REACTIVE_ENERGY);
          unitMap.put("Apparent Energy", ResultUnit.APPARENT_ENERGY);
     }

}
