/*
 * Generates the user configuration and application source for an MSP430 energy-measurement project
 * by filling tags in a copied project template with C text built from the controller's selections.
 * The constructor registers one inner `Callback` per tag. Each callback's `execute` reads phases,
 * the optional total (aggregate) phase, channels, sensors and result-support flags from the shared
 * `controller`, and emits lines through the inherited `writeBuf`. Many tags must agree on the same
 * derived names: the `EM_PH_<short>_IDX` index macros, the `HAL_ADC_PHASE_<...>_DATA_READY` flags
 * and the `ph<short>...` ADC globals. Renaming any of them in one callback means changing every
 * callback that emits or tests it.
 */
package com.ti.msp430.Application.EnergyMeasurement.CodeGen;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.Sensor;
import com.ti.msp430.Application.EnergyMeasurement.AdcChannel;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.EnergyMeasurement.ResultSupport;
import com.ti.msp430.Common.StaticInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * Specialises the template exporter for MSP430 targets. All output goes through the inherited
 * `writeBuf` with printf-style arguments, and every value is pulled from the inherited
 * `controller` at the moment a callback runs. The generated text therefore reflects the controller
 * state at export time, not at construction.
 */
public class MSP430ProjectFactory extends ProjectExporter {
    //! Construction
    public MSP430ProjectFactory(File projectTemplate, String name, Controller controller) {
        // The superclass constructor runs before the two directory/config names below are
        // assigned. Any code in the superclass constructor that reads `USER_CODE_DIR` or
        // `USER_CONFIG` sees their earlier values, not these.
        super(projectTemplate, name, controller);
        USER_CODE_DIR = "EM_Config";
        USER_CONFIG = "EM_userConfig";

        // MSP430 Specific Callbacks
        callbacks.put("<EMDC_SMCLK_FREQ>",                  new EMDC_SMCLK_FREQ());
        // Each entry keys a callback by the exact tag text, angle brackets included. A tag string
        // must match the template character for character, and reusing a key replaces the earlier
        // callback.
        callbacks.put("<EMDC_CHANNEL_LENGTH>",      new EMDC_CHANNEL_LENGTH());
        callbacks.put("<EMDC_PHASE_LENGTH>",        new EMDC_PHASE_LENGTH());
        callbacks.put("<EMDC_ADC_AGGREGATE>",       new EMDC_ADC_AGGREGATE());
        callbacks.put("<EMDC_MAIN_NOM_FREQ_HZ>",    new EMDC_MAIN_NOM_FREQ_HZ());
        callbacks.put("<EMDC_SAMPLING_FREQ_HZ>",    new EMDC_SAMPLING_FREQ_HZ());
        callbacks.put("<EMDC_PHASE_IMP_PER_KWHR>",  new EMDC_PHASE_IMP_PER_KWHR());
        callbacks.put("<EMDC_PHASE_PULSE_DUR>",             new EMDC_PHASE_PULSE_DUR());
        callbacks.put("<EMDC_TOTAL_PHASE_IMP_PER_KWHR>",    new EMDC_TOTAL_PHASE_IMP_PER_KWHR());
        callbacks.put("<EMDC_TOTAL_PHASE_PULSE_DUR>",               new EMDC_TOTAL_PHASE_PULSE_DUR());
        callbacks.put("<EMDC_START_UP_CURRENT>",            new EMDC_START_UP_CURRENT());
        callbacks.put("<EMDC_PHASE_IDXS>",                          new EMDC_PHASE_IDXS());
        callbacks.put("<EMDC_DEVICE_NAME>",                         new EMDC_DEVICE_NAME());
        callbacks.put("<EMDC_PULSE_CONFIG>",                new EMDC_PULSE_CONFIG());
        callbacks.put("<EMDC_PULSE_GENERATION_FLAG>",               new EMDC_PULSE_GENERATION_FLAG());
        callbacks.put("<EMDC_CALIBRATION_FACTORS>",     new EMDC_CALIBRATION_FACTORS());
        callbacks.put("<EMDC_PHASE_CONFIG>",                new EMDC_PHASE_CONFIG());
        callbacks.put("<EMDC_METER_NAME>",                  new EMDC_METER_NAME());
        callbacks.put("<EMDC_LIBRARY_VERSION>",             new EMDC_LIBRARY_VERSION());
        callbacks.put("<EMDC_PHASE_RESULT_ID>",             new EMDC_PHASE_RESULT_ID());
        callbacks.put("<EMDC_PER_SAMPLE_PROCESSING>",               new EMDC_PER_SAMPLE_PROCESSING());
        callbacks.put("<EMDC_PING_PONG_INIT>",                              new EMDC_PING_PONG_INIT());
        callbacks.put("<EMDC_APP_PROCESS_FOREGROUND>",              new EMDC_APP_PROCESS_FOREGROUND());
        callbacks.put("<EMDC_TOTAL_CALC_DEF>",                              new EMDC_TOTAL_CALC_DEF());
        callbacks.put("<EMDC_APP_PHASE_READY>",             new EMDC_APP_PHASE_READY());
        callbacks.put("<EMDC_APP_TOTAL_POWER_CALC>",                new EMDC_APP_TOTAL_POWER_CALC());
        callbacks.put("<EMDC_ADC_GLOBAL_DEF>",              new EMDC_ADC_GLOBAL_DEF());
        callbacks.put("<EMDC_ADC_CLEAR_VARIABLES>",         new EMDC_ADC_CLEAR_VARIABLES());
        callbacks.put("<EMDC_ADC_INIT_GLOBAL>",             new EMDC_ADC_INIT_GLOBAL());
        callbacks.put("<EMDC_REACT_COEFFS>",                new EMDC_REACT_COEFFS());
        callbacks.put("<EMDC_HMI_SEND_PHASE_RESULT>",               new EMDC_HMI_SEND_PHASE_RESULT());
        callbacks.put("<EMDC_HMI_SEND_TOTAL_PHASE_RESULT>", new EMDC_HMI_SEND_TOTAL_PHASE_RESULT());
        callbacks.put("<EMDC_HMI_PROCESS_PHASE_RESULTS>",   new EMDC_HMI_PROCESS_PHASE_RESULTS());
        callbacks.put("<EMDC_HMI_SEND_CALIB_VALUES>",               new EMDC_HMI_SEND_CALIB_VALUES());
        callbacks.put("<EMDC_HMI_DEVICE_ID>",                       new EMDC_HMI_DEVICE_ID());
        callbacks.put("<EMDC_HMI_PHASE_IDX>",                       new EMDC_HMI_PHASE_IDX());
    }

    // Callback classes
    class EMDC_SMCLK_FREQ implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_SMCLK_FREQ ...", 1);
            writeBuf("#define EM_SMCLK_FREQ_IN_HZ                 (%d)", controller.getSelSmclkFreqInt());
        }
    }
    class EMDC_CHANNEL_LENGTH implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_CHANNEL_LENGTH ...", 1);
            // Walks every configured ADC channel and counts only those referenced by at least one
            // phase. For example, 6 channels in the map with two phases each using a distinct
            // current and voltage channel gives `EM_CHANNEL_LENGTH (4)`. An empty phase list gives
            // 0.
            TreeMap<String,AdcChannel> channels = controller.getAdcChannelMap();
            Set<String> set = channels.keySet();
            Iterator<String> iter = set.iterator();

            int count = 0;
            while(iter.hasNext()) {
                String key = iter.next();
                AdcChannel c = channels.get(key);
                if(isAdcChannelUsed(c.getName())) {
                    // Channel used by a phase
                    count++;
                }
            }
            writeBuf("#define EM_CHANNEL_LENGTH                   (%d)", count);
        }

        /**
         * A channel counts as used when any phase's current or voltage channel text begins with
         * the channel name. The phase strings carry extra text after the name, so an exact
         * `equals` would not match. The search stops at the first hit, so each channel is counted
         * at most once by the caller.
         */
        private boolean isAdcChannelUsed(String channelName) {
            boolean used=false;

            ArrayList<Phase> al = controller.getPhasesList();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                if((p.getCurrentChannel().startsWith(channelName)) || (p.getVoltageChannel().startsWith(channelName))) {
                    used=true;
                    break;
                }
            }

            return used;
        }
    }
    class EMDC_PHASE_LENGTH  implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PHASE_LENGTH ...", 1);
            // The phase count here excludes the total phase. Arrays dimensioned by
            // `EM_PHASE_LENGTH` in the generated code, such as the ping/pong pointer arrays, hold
            // only real phases.
            writeBuf("#define EM_PHASE_LENGTH                     (%d)", controller.getPhasesSize());
        }
    }
    class EMDC_ADC_AGGREGATE implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_ADC_AGGREGATE ...", 1);
            // Aggregation is switched on purely by the presence of a total phase object: 1 when
            // `getTotalPhase()` is non-null, otherwise 0.
            int value = 0;
            if(controller.getTotalPhase() != null) {
                value = 1;
            }
            writeBuf("#define EM_AGGREGATE_ENABLE                 (%d)", value);
        }
    }
    class EMDC_MAIN_NOM_FREQ_HZ implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_MAIN_NOM_FREQ_HZ ...", 1);
            writeBuf("#define EM_MAIN_NOMINAL_FREQ_HZ             (%d)", controller.getSelAcMainFreq());
        }
    }
    class EMDC_SAMPLING_FREQ_HZ implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_SAMPLING_FREQ_HZ ...", 1);
            // The selected sampling frequency is inserted as text into a HAL macro name rather
            // than as a number. A selection of "8000" yields `(HAL_ADC_FREQ_8000_HZ)`, so the
            // selection string must match a macro the HAL defines.
            writeBuf("#define EM_SAMPLING_FREQ_HZ                 (HAL_ADC_FREQ_%s_HZ)", controller.getSelSamplingFreq());
        }
    }
    class EMDC_PHASE_IMP_PER_KWHR implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PHASE_IMP_PER_KWHR ...", 1);
            // Per-phase pulses per kWh come from the same single controller selection that also
            // feeds the total-phase define below. Both defines therefore always carry equal
            // values.
            writeBuf("#define EM_PHASE_IMP_PER_KWHR               (%d)", controller.getSelImpulsesPerKWatts());
        }
    }
    class EMDC_PHASE_PULSE_DUR implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PHASE_PULSE_DUR ...", 1);
            // Like the impulse rate, the pulse duration is one shared selection, emitted again for
            // the total phase by `EMDC_TOTAL_PHASE_PULSE_DUR`.
            writeBuf("#define EM_PHASE_PULSE_DUR                  (%d)", controller.getSelPulseDuration());
        }
    }
    class EMDC_TOTAL_PHASE_IMP_PER_KWHR implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_TOTAL_PHASE_IMP_PER_KWHR ...", 1);
            writeBuf("#define EM_TOTAL_PHASE_IMP_PER_KWHR         (%d)", controller.getSelImpulsesPerKWatts());
        }
    }
    class EMDC_TOTAL_PHASE_PULSE_DUR implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_TOTAL_PHASE_PULSE_DUR ...", 1);
            writeBuf("#define EM_TOTAL_PHASE_PULSE_DUR            (%d)", controller.getSelPulseDuration());
        }
    }
    class EMDC_START_UP_CURRENT implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_START_UP_CURRENT ...", 1);
            // Two separate start-up thresholds are written: one from the individual-phase cutoff
            // and one from the total cutoff. This lets the aggregate use a different threshold
            // than single phases.
            writeBuf("#define EM_PHASE_START_UP_POWER_mW          (%d)", controller.getSelIndResPowerCutoff());
            writeBuf("#define EM_TOTAL_START_UP_POWER_mW          (%d)", controller.getSelTotalResPowerCutoff());
        }
    }
    class EMDC_PHASE_IDXS implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PHASE_IDXS ...", 1);
            // The index assigned to each phase is its position in the controller's phase list.
            // Every other callback that indexes arrays with `EM_PH_<short>_IDX` relies on that
            // list order being the same when it runs.
            ArrayList<Phase> al = controller.getPhasesList();

            writeBuf("// Indexes for the Phase Array");
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                String name = getShortName(p);
                // Pads with spaces so the value column lines up. `#define ` (8) + `EM_PH_` (6) +
                // name + `_IDX` (4) + (26 − name length) spaces always ends at column 44. A name
                // longer than 26 characters gets no padding, because the loop does not run for a
                // negative count.
                int maxLen = 26 - name.length();
                String space = "";
                while(maxLen-- > 0) {
                    space = space.concat(" ");
                }
                writeBuf("#define EM_PH_%s_IDX%s(%d)", name, space, i);
            }
            if(controller.getTotalPhase() != null) {
                // 21 spaces after `EM_PH_TOTAL_IDX` (8 + 15 = 23 characters) also reaches column
                // 44, matching the per-phase lines. The total's index is `al.size()`, one past the
                // last real phase; with three phases it is `(3)`.
                int maxLen = 21;
                String space = "";
                while(maxLen-- > 0) {
                    space = space.concat(" ");
                }
                writeBuf("#define EM_PH_TOTAL_IDX%s(%d)", space, al.size());
            }
        }
    }
    class EMDC_DEVICE_NAME implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_DEVICE_NAME ...", 1);
            writeBuf("//!  Target Device:  %s", controller.getDeviceName());
        }
    }
    class EMDC_PULSE_CONFIG implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PULSE_CONFIG ...", 1);
            // Emits one C struct initializer per phase, in the same order as the index macros,
            // followed by the total phase if present. Entry i thus lines up with `EM_PH_..._IDX`
            // value i and the total entry with `EM_PH_TOTAL_IDX`.
            ArrayList<Phase> al = controller.getPhasesList();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                writeBuf("    //" + p.getName());
                writeBuf("    {");
                // Handle the pulse generation piece
                if(p.isPulseEnable()) {
                    // GPIO pin and port members are only written when pulse output is enabled for
                    // that phase. Otherwise the generated struct leaves them to C default
                    // initialization, while the energy counters are always written as zero.
                    writeBuf("        .activePulseGpioPin = %s,", p.getActivePin());
                    writeBuf("        .activePulseGpioPort = %s,", p.getActivePort());
                    writeBuf("        .reactivePulseGpioPin = %s,", p.getReactivePin());
                    writeBuf("        .reactivePulseGpioPort = %s,", p.getReactivePort());
                }
                writeBuf("        .activeEnergyCounter = 0,");
                writeBuf("        .reactiveEnergyCounter = 0,");
                // Each per-phase entry ends with a comma. C initializer lists accept a trailing
                // comma, so this stays valid whether or not a total entry follows.
                writeBuf("    },");
            }
            if(controller.getTotalPhase() != null) {
                Phase p = controller.getTotalPhase();
                writeBuf("    //" + p.getName());
                writeBuf("    {");
                // Handle the pulse generation piece
                if(p.isPulseEnable()) {
                    writeBuf("        .activePulseGpioPin = %s,", p.getActivePin());
                    writeBuf("        .activePulseGpioPort = %s,", p.getActivePort());
                    writeBuf("        .reactivePulseGpioPin = %s,", p.getReactivePin());
                    writeBuf("        .reactivePulseGpioPort = %s,", p.getReactivePort());
                }
                writeBuf("        .activeEnergyCounter = 0,");
                writeBuf("        .reactiveEnergyCounter = 0,");
                // The total entry is the last element written, so it closes without a comma.
                writeBuf("    }");
            }
        }
    }
    class EMDC_PULSE_GENERATION_FLAG implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PULSE_GENERATION_FLAG ...", 1);
            ArrayList<Phase> al = controller.getPhasesList();
            // Collects one flag name per pulse-enabled phase and joins them with `+` into a single
            // expression. For example, phases `PHASE_A` and `PHASE_B` enabled plus an enabled
            // total yields
            // `(EM_PULSE_GEN_PHASE_A+EM_PULSE_GEN_PHASE_B+EM_PULSE_GEN_PHASE_AGGREGATE)`.
            String pulseExp="";
            ArrayList<String> phases = new ArrayList<String>();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                if(p.isPulseEnable()) {
                    // `NEUTRAL` gets a fixed flag name. Every other phase name is appended
                    // verbatim after `EM_PULSE_GEN_`, so the phase name must match an existing C
                    // flag suffix.
                    if(p.getName().equals("NEUTRAL")) {
                        phases.add("EM_PULSE_GEN_PHASE_NEUTRAL");
                    } else {
                        phases.add("EM_PULSE_GEN_" + p.getName());
                    }
                }
            }

            Phase totalPhase = controller.getTotalPhase();
            if(totalPhase != null) {
                if(totalPhase.isPulseEnable()) {
                    phases.add("EM_PULSE_GEN_PHASE_AGGREGATE");
                }
            }
            // With no pulse-enabled phase and no pulse-enabled total, the explicit NONE flag is
            // written so the member is never left as an empty expression.
            if(phases.isEmpty()) {
                writeBuf("    .pulseGeneration=(EM_PULSE_GEN_PHASE_NONE)");
            } else {
                //Build the expression
                pulseExp = phases.get(0);
                // Starts from element 0 and prefixes every later element with `+`. This avoids a
                // leading or trailing operator; a single entry is written alone.
                for(int i=1; i<phases.size();i++) {
                    pulseExp = pulseExp.concat("+" + phases.get(i));
                }
                writeBuf("    .pulseGeneration=(%s)", pulseExp);
            }
        }
    }
    class EMDC_CALIBRATION_FACTORS implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_CALIBRATION_FACTORS ...", 1);

            // Calibration entries are written for real phases only, not the total. The array is
            // then indexed by `EM_PH_<short>_IDX`, exactly as `EMDC_PHASE_CONFIG` does through
            // `g_emPhaseCalibration`.
            ArrayList<Phase> al = controller.getPhasesList();

            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                writeBuf("    //" + p.getName());
                writeBuf("    {");
                // Scale factors are written with nine decimals inside IQ conversion macros, so the
                // fixed-point conversion happens in the C build. A voltage factor of 0.5 becomes
                // `_IQ24(0.500000000)`.
                writeBuf("        .voltageSF = _IQ24(%.9f),", p.getVoltageSF());
                writeBuf("        .currentSF = _IQ24(%.9f),", p.getCurrentSF());
                writeBuf("        .activePowerSF = _IQ30(%.9f),", p.getActivePowerSF());
                writeBuf("        .reactivePowerSF = _IQ30(%.9f),", p.getReactivePowerSF());
                // The phase correction is written as four uppercase hex digits, zero-padded. A
                // value of 26 becomes `0x001A`.
                writeBuf("        .phaseCorrection = 0x%04X,", p.getPhaseCorrection());
                writeBuf("    },");
            }
        }
    }
    class EMDC_PHASE_CONFIG implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PHASE_CONFIG ...", 1);

            // One result-support bitmask is read once and written unchanged into every phase. All
            // phases therefore report the same set of supported results.
            int resultSupported = controller.getResultSupport().getResultSupported();
            String sensor;
            ArrayList<Phase> al = controller.getPhasesList();

            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                writeBuf("    {");
                writeBuf("        .phaseResultsSupported = 0x%04X,", resultSupported);
                // Links each phase to its calibration entry by index macro. This requires the
                // `EM_PH_<short>_IDX` macros from `EMDC_PHASE_IDXS` and the calibration array
                // order from `EMDC_CALIBRATION_FACTORS` to be consistent.
                writeBuf("        .phaseCalibPtr = &g_emPhaseCalibration[EM_PH_%s_IDX],", getShortName(p));
                sensor = getPhaseSensor(p);
                writeBuf("        .currentSensor = %s", sensor);
                writeBuf("    },");
            }
        }

        // Private Methods

        private String getPhaseSensor(Phase p) {
            // Maps the sensor attached to the phase's current channel to a C enum name. Shunt, CT
            // and Rogowski are recognised; any other type string leaves the result empty, and the
            // emitted line then has nothing after `=`.
            String sensor = "";
            String currentChannel = p.getCurrentChannel();
            // Takes the channel name by cutting the current-channel text one character before its
            // first `(`, which drops the separating space. "CH1 (I)" gives "CH1". The text must
            // contain `(` at index 1 or later; otherwise `substring` receives a negative end and
            // throws.
            String name = currentChannel.substring(0,currentChannel.indexOf("(")-1);
            // The name obtained above is passed to `getConnectedSensor`, and the type check below
            // dereferences the result directly. A channel with no connected sensor would therefore
            // fail here.
            Sensor s = controller.getConnectedSensor(name);

            if(s.getSensorType().equals("Shunt")) {
                sensor="EM_Phase_Sensor_Shunt";
            } else if (s.getSensorType().equals("CT")) {
                sensor="EM_Phase_Sensor_CT";
            } else if(s.getSensorType().equals("Rogowski")) {
                sensor="EM_Phase_Sensor_RC";
            }

            return sensor;
        }
    }
    class EMDC_METER_NAME implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_METER_NAME ...", 1);
            // The meter name is placed between double quotes as a C string literal, with no
            // escaping. A quote or backslash in the selection would end up in the C source as is.
            writeBuf("    .meterName = \"%s\",", controller.getSelMeterName());
        }
    }
    class EMDC_LIBRARY_VERSION implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_LIBRARY_VERSION ...", 1);

            // The library version string is likewise inserted verbatim inside a C string literal.
            writeBuf("    .libVersionNumber = \"%s\",", controller.getLibVersionNumber());
        }
    }
    class EMDC_PHASE_RESULT_ID implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PHASE_RESULT_ID ...", 1);

            String id;
            ArrayList<Phase> al = controller.getPhasesList();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                // `NEUTRAL` maps to a fixed ID. Any other name keeps only the text after its last
                // underscore: "PHASE_A" gives `EM_Phase_A`. A name without underscores is used
                // whole, because `lastIndexOf` returns -1 and the cut starts at index 0.
                String name = p.getName();
                if(name.equals("NEUTRAL")) {
                    id = "EM_Phase_Neutral";
                } else {
                    id = "EM_Phase_" + name.substring(name.lastIndexOf("_") + 1);
                }
                writeBuf("    {");
                writeBuf("        .phaseID = %s", id);
                writeBuf("    },");
            }
        }
    }
    class EMDC_PER_SAMPLE_PROCESSING implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PER_SAMPLE_PROCESSING ...", 1);

            // Decides which per-sample accumulation calls the generated routine contains, based on
            // the selected results and on whether any phase uses a Rogowski sensor.
            ResultSupport rs = controller.getResultSupport();
            boolean rogowskiPresent = false;

            ArrayList<Phase> al = controller.getPhasesList();
            // Stops at the first Rogowski-sensor phase. One such phase is enough to emit the delay
            // block, and the emitted C then checks each phase's own `currentSensor` at run time.
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                if(isPhaseRCSensor(p)) {
                    rogowskiPresent=true;
                    break;
                }
            }

            // The calls are emitted in a fixed order. VRMS first, then the optional 90-degree
            // current delay, then the IRMS and power accumulations, so in the generated code the
            // delay runs before the current-based accumulations. Frequency comes after them.
            if(rs.isVrms()==true) {
                writeBuf("    // VRMS");
                writeBuf("    EM_calcVRMSMultAcc(metro, phase);");
                writeBuf("");
            }
            // The runtime `if` in the emitted text keeps non-Rogowski phases from being delayed.
            // The Java-side check only decides whether the block appears at all.
            if(rogowskiPresent==true) {
                writeBuf("    if(phase->currentSensor == EM_Phase_Sensor_RC)");
                writeBuf("    {");
                writeBuf("        // Delay Current 90 degrees");
                writeBuf("        EM_delayCurrent90Degrees(metro, phase, bgData);");
                writeBuf("    }");
                writeBuf("");
            }
            if(rs.isIrms()==true) {
                writeBuf("    // IRMS");
                writeBuf("    EM_calcIRMSMultAcc(metro, phase);");
                writeBuf("");
            }
            if(rs.isActivePower()==true) {
                writeBuf("    // Active Power");
                writeBuf("    EM_calcActivePowerMultAcc(metro, phase);");
                writeBuf("");
            }
            if(rs.isReactivePower()==true) {
                writeBuf("    // Reactive Power");
                writeBuf("    EM_calcReactivePowerMultAcc(metro, phase, bgData);");
                writeBuf("");
            }
            if(rs.isFrequency()==true) {
                writeBuf("    // Frequency");
                writeBuf("    EM_calcFreqPeriod(metro, phase, bgData);");
                writeBuf("");
            }
            // `EM_perSample` is written unconditionally and always last, after every optional
            // accumulation call.
            writeBuf("    // EM_perSample");
            writeBuf("    EM_perSample(metro, phase, bgData);");
        }

        /**
         * Same channel-name extraction as `getPhaseSensor`, with the same `(` precondition and the
         * same reliance on a connected sensor existing. Returns true only for the type string
         * "Rogowski".
         */
        private boolean isPhaseRCSensor(Phase p) {
            String currentChannel = p.getCurrentChannel();
            String name = currentChannel.substring(0,currentChannel.indexOf("(")-1);
            boolean rogowski;
            if(controller.getConnectedSensor(name).getSensorType().equals("Rogowski")) {
                rogowski=true;
            } else {
                rogowski=false;
            }
            return rogowski;
        }
    }
    class EMDC_PING_PONG_INIT implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_PING_PONG_INIT ...", 1);

            // Builds two parallel arrays of pointers, one into the ping buffer and one into the
            // pong buffer, with one element per real phase. With three phases the ping array holds
            // `&emMetrologyPing[0],`, `&emMetrologyPing[1],` and `&emMetrologyPing[2]`.
            writeBuf("EM_Metrology *emMetrologyPingArray[EM_PHASE_LENGTH] =");
            writeBuf("{");
            for(int i=0; i<controller.getPhasesSize(); i++) {
                // Every element but the last gets a trailing comma. With zero phases neither loop
                // runs and each array is written with empty braces.
                if(i != (controller.getPhasesSize() - 1)) {
                    writeBuf("    &emMetrologyPing[%d],", i);
                } else {
                    writeBuf("    &emMetrologyPing[%d]", i);
                }
            }
            writeBuf("};");
            writeBuf("EM_Metrology *emMetrologyPongArray[EM_PHASE_LENGTH] =");
            writeBuf("{");
            for(int i=0; i<controller.getPhasesSize(); i++) {
                if(i != (controller.getPhasesSize() - 1)) {
                    writeBuf("    &emMetrologyPong[%d],", i);
                } else {
                    writeBuf("    &emMetrologyPong[%d]", i);
                }
            }
            writeBuf("};");
        }
    }
    class EMDC_APP_PROCESS_FOREGROUND implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_APP_PROCESS_FOREGROUND ...", 1);
            int i;

            ResultSupport rs = controller.getResultSupport();
            boolean rogowskiPresent = false;

            ArrayList<Phase> al = controller.getPhasesList();
            for(i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                if(isPhaseRCSensor(p)) {
                    rogowskiPresent=true;
                    break;
                }
            }

            // Emits the per-phase foreground processing, which works on the pong buffer selected
            // by `phaseIdx`. The one-over-sample-count update is written first and
            // unconditionally, ahead of the calculations that read that pong buffer.
            writeBuf("    // Calculate one over sample count");
            writeBuf("    EM_updateOneDivSC(gEmSWResult.phaseMetrologyPong[phaseIdx]);");
            writeBuf("");
            // Frequency and the reactive-power constant update are emitted before the divisions,
            // and VRMS/IRMS/peak values before the power calculations. That keeps dependent
            // results computed after the values they use, in the emitted order.
            if(rs.isFrequency()==true) {
                writeBuf("    // Calculate Frequency");
                writeBuf("    EM_calcFreq(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                &gEmSWResult.phaseResults[phaseIdx],");
                writeBuf("                gEmSWConfig.algorithmConfig);");
                writeBuf("");
            }
            if(rs.isReactivePower()==true) {
                writeBuf("    // Update the React Power G Constant");
                writeBuf("    EM_updateReactPowConst(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                           &gEmSWResult.phaseResults[phaseIdx],");
                writeBuf("                           gEmSWConfig.algorithmConfig);");
                writeBuf("");
            }
            if(rs.isVrms()==true) {
                writeBuf("    // Calculate VRMS");
                writeBuf("    EM_calcVRMSDivSqrt(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                       &gEmSWConfig.meterConfig->phaseConfigPtr[phaseIdx],");
                writeBuf("                       &gEmSWResult.phaseResults[phaseIdx]);");
                writeBuf("");
            }
            if(rs.isIrms()==true) {
                writeBuf("    // Calculate IRMS");
                writeBuf("    EM_calcIRMSDivSqrt(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                       &gEmSWConfig.meterConfig->phaseConfigPtr[phaseIdx],");
                writeBuf("                       &gEmSWResult.phaseResults[phaseIdx]);");
                writeBuf("");
            }
            if(rs.isvPeak()==true) {
                writeBuf("    // Calculate VPeak");
                writeBuf("    EM_calcVPeak(&gEmSWResult.phaseResults[phaseIdx],");
                writeBuf("                gEmSWConfig.algorithmConfig);");
                writeBuf("");
            }
            if(rs.isiPeak()==true) {
                writeBuf("    // Calculate IPeak");
                writeBuf("    EM_calcIPeak(&gEmSWResult.phaseResults[phaseIdx],");
                writeBuf("                gEmSWConfig.algorithmConfig);");
                writeBuf("");
            }
            // For those results who depends on other results
            if(rs.isActivePower()==true) {
                writeBuf("    // Calculate Active Power");
                writeBuf("    EM_calcActivePowerDiv(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                          &gEmSWConfig.meterConfig->phaseConfigPtr[phaseIdx],");
                writeBuf("                          &gEmSWResult.phaseResults[phaseIdx],");
                writeBuf("                          gEmSWConfig.algorithmConfig);");
                writeBuf("");
            }
            if(rs.isReactivePower()==true) {
                writeBuf("    // Calculate Reactive Power");
                writeBuf("    EM_calcReactivePowerDiv(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                            &gEmSWConfig.meterConfig->phaseConfigPtr[phaseIdx],");
                writeBuf("                            &gEmSWResult.phaseResults[phaseIdx],");
                writeBuf("                            gEmSWConfig.algorithmConfig);");
                writeBuf("");
            }
            // Apparent power and power factor come after active and reactive power in the emitted
            // sequence, since they are taken from the phase results those earlier calls fill in.
            if(rs.isApparentPower()==true) {
                writeBuf("    // Calculate Apparent Power");
                writeBuf("    EM_calcApparentPower(&gEmSWResult.phaseResults[phaseIdx]);");
                writeBuf("");
            }
            if(rs.isPowerFactor()==true) {
                writeBuf("    // Calculate Power Factor");
                writeBuf("    EM_calcPowerFactor(&gEmSWResult.phaseResults[phaseIdx]);");
                writeBuf("");
            }
            // Energy values
            if(rs.isActiveEnergy()==true) {
                writeBuf("    // Calculate Active Energy");
                writeBuf("    EM_calcActiveEnergy(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                        gEmSWConfig.algorithmConfig,");
                writeBuf("                        &gEmSWResult.phaseResults[phaseIdx]);");
                writeBuf("");
            }
            if(rs.isReactiveEnergy()==true) {
                writeBuf("    // Calculate Reactive Energy");
                writeBuf("    EM_calcReactiveEnergy(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                          gEmSWConfig.algorithmConfig,");
                writeBuf("                          &gEmSWResult.phaseResults[phaseIdx]);");
                writeBuf("");
            }
            if(rs.isApparentEnergy()==true) {
                writeBuf("    // Calculate Apparent Energy");
                writeBuf("    EM_calcApparentEnergy(gEmSWResult.phaseMetrologyPong[phaseIdx],");
                writeBuf("                          gEmSWConfig.algorithmConfig,");
                writeBuf("                          &gEmSWResult.phaseResults[phaseIdx]);");
                writeBuf("");
            }
            // Clearing the pong metrology is always the final emitted step. Moving it earlier
            // would reset the accumulators before the calculations above read them.
            writeBuf("    // Clear current metrology results");
            writeBuf("    EM_clearMetrology(gEmSWResult.phaseMetrologyPong[phaseIdx]);");
            writeBuf("");
        }

        /**
         * Identical to the Rogowski check in `EMDC_PER_SAMPLE_PROCESSING`: same channel-name cut,
         * same requirement that the text contain `(`, and a connected sensor must exist.
         */
        private boolean isPhaseRCSensor(Phase p) {
            String currentChannel = p.getCurrentChannel();
            String name = currentChannel.substring(0,currentChannel.indexOf("(")-1);
            boolean rogowski;
            if(controller.getConnectedSensor(name).getSensorType().equals("Rogowski")) {
                rogowski=true;
            } else {
                rogowski=false;
            }
            return rogowski;
        }
    }
    class EMDC_TOTAL_CALC_DEF implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_TOTAL_CALC_DEF ...", 1);
            // Write Only if there is a total phase
            if(controller.getTotalPhase() != null) {
                // This static flag is declared only when a total phase exists.
                // `EMDC_APP_PHASE_READY` and `EMDC_APP_TOTAL_POWER_CALC` likewise reference
                // `totalCalcFlag` only in that case, so the declaration and its uses appear or
                // vanish together.
                writeBuf("    static uint8_t totalCalcFlag=0;");
            }
        }
    }
    class EMDC_APP_PHASE_READY implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_APP_PHASE_READY ...", 1);
            String readyName, idxName, shortName;
            // For each phase, emits a block that tests that phase's ready bit, runs foreground
            // processing for its index, records the bit in the result status and then clears it
            // from `phaseDataReady`.
            ArrayList<Phase> al = controller.getPhasesList();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                String name = p.getName();
                shortName = getShortName(p);
                idxName = "EM_PH_" + shortName + "_IDX";
                // `NEUTRAL` uses a fixed ready-flag name. Other phases build the flag from the
                // short name, and `EMDC_HMI_PROCESS_PHASE_RESULTS`, `EMDC_HMI_SEND_CALIB_VALUES`
                // and `EMDC_HMI_PHASE_IDX` build it the same way.
                if(name.equals("NEUTRAL")) {
                    readyName = "HAL_ADC_PHASE_NEUTRAL_DATA_READY";
                }
                else {
                    readyName = "HAL_ADC_PHASE_" + shortName + "_DATA_READY";
                }
                writeBuf("        // Check if Phase %s is ready", shortName);
                writeBuf("        if(phaseDataReady & %s)", readyName);
                writeBuf("        {");
                writeBuf("            EM_processForegroundData(%s);", idxName);
                // When a total phase exists, each processed phase ORs its ready bit into
                // `totalCalcFlag`. The total calculation emitted by `EMDC_APP_TOTAL_POWER_CALC`
                // compares that flag against its combined expression.
                if(controller.getTotalPhase() != null) {
                    writeBuf("            // Keep track which phases have been processed");
                    writeBuf("            totalCalcFlag |= %s;", readyName);
                }
                writeBuf("            // Phase Results Available");
                writeBuf("            *resultStatus |= %s;", readyName);
                writeBuf("            // Clear Phase Data Ready Flag");
                // The ready bit is cleared only after the phase's data is processed and its result
                // is flagged. Each block therefore consumes exactly the bit it tested.
                writeBuf("            phaseDataReady  &= ~(%s);", readyName);
                writeBuf("        }");
                writeBuf("");
            }
        }
    }
    class EMDC_APP_TOTAL_POWER_CALC implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_APP_TOTAL_POWER_CALC ...", 1);
            String readyName, readyNameTemp;
            String idxName, idxNameTemp;
            // Write Only if there is a total phase
            if(controller.getTotalPhase() != null) {
                // Only phases marked as aggregated contribute to the total. Their index macros and
                // ready flags are collected in the same order, so position k of both lists refers
                // to the same phase.
                ArrayList<Phase> al = controller.getPhasesList();

                ArrayList<String> readyAL = new ArrayList<String>();
                ArrayList<String> idxAL = new ArrayList<String>();
                for(int i=0; i<al.size(); i++) {
                    Phase p = al.get(i);
                    String name = p.getName();
                    if(p.isAggregated()){
                        String shortName = getShortName(p);
                        idxNameTemp = "EM_PH_" + shortName + "_IDX";
                        idxAL.add(idxNameTemp);
                        if(name.equals("NEUTRAL")) {
                            readyNameTemp = "HAL_ADC_PHASE_NEUTRAL_DATA_READY";
                        } else {
                            // Unlike `EMDC_APP_PHASE_READY`, this ready flag is built from the
                            // text after the last underscore of the full name. For the equality
                            // test below to succeed, it must produce the same macro as the
                            // short-name form that `EMDC_APP_PHASE_READY` ORs into
                            // `totalCalcFlag`.
                            readyNameTemp = "HAL_ADC_PHASE_" + name.substring(name.lastIndexOf("_") + 1) + "_DATA_READY";
                        }
                        readyAL.add(readyNameTemp);
                    }
                }

                // Build Total Calc Flag variable
                int maxIdx = readyAL.size();
                // Reads element 0 unconditionally. A total phase with no aggregated phase leaves
                // the lists empty, and this `get` throws `IndexOutOfBoundsException`.
                readyName = readyAL.get(0);
                idxName = idxAL.get(0);
                // Joins ready flags with `+` and index macros with `,`. With two aggregated phases
                // of short names A and B this gives
                // `(HAL_ADC_PHASE_A_DATA_READY+HAL_ADC_PHASE_B_DATA_READY)` and `uint8_t
                // phaseIdx[2] = {EM_PH_A_IDX,EM_PH_B_IDX};`.
                for(int i=1; i<maxIdx; i++) {
                    readyName = readyName.concat("+" + readyAL.get(i));
                    idxName = idxName.concat("," + idxAL.get(i));
                }
                writeBuf("        // The phases are added only when all phases are ready");
                writeBuf("        if(totalCalcFlag == (%s))", readyName);
                writeBuf("        {");
                writeBuf("            uint8_t phaseIdx[%d] = {%s};", maxIdx, idxName);
                writeBuf("");
                writeBuf("            // Clear total calc Flag");
                // The emitted code resets the flag before the total calculations run, so the next
                // total waits for a fresh round of ready phases.
                writeBuf("            totalCalcFlag = 0;");
                writeBuf("");
                ResultSupport rs = controller.getResultSupport();
                if(rs.isActivePower()==true) {
                    writeBuf("            // Calculate Total Active Power");
                    // Every total calculation receives the same index array and its length
                    // `maxIdx`. The array size and the count passed therefore always agree.
                    writeBuf("            EM_calcTotalActivePower(phaseIdx,%d,(EM_SW_Lib_Result_Handle *)&gEmSWResult);", maxIdx);
                    writeBuf("");
                }
                if(rs.isReactivePower()==true) {
                    writeBuf("            // Calculate Total Reactive Power");
                    writeBuf("            EM_calcTotalReactivePower(phaseIdx,%d,(EM_SW_Lib_Result_Handle *)&gEmSWResult);", maxIdx);
                    writeBuf("");
                }
                if(rs.isApparentPower()==true) {
                    writeBuf("            // Calculate Total Apparent Power");
                    writeBuf("            EM_calcTotalApparentPower(phaseIdx,%d,(EM_SW_Lib_Result_Handle *)&gEmSWResult);", maxIdx);
                    writeBuf("");
                }
                if(rs.isActiveEnergy()==true) {
                    writeBuf("            // Calculate Total Active Energy");
                    writeBuf("            EM_calcTotalActiveEnergy(phaseIdx,%d,(EM_SW_Lib_Result_Handle *)&gEmSWResult);", maxIdx);
                    writeBuf("");
                }
                if(rs.isReactiveEnergy()==true) {
                    writeBuf("            // Calculate Total Reactive Energy");
                    writeBuf("            EM_calcTotalReactiveEnergy(phaseIdx,%d,(EM_SW_Lib_Result_Handle *)&gEmSWResult);", maxIdx);
                    writeBuf("");
                }
                if(rs.isApparentEnergy()==true) {
                    writeBuf("            // Calculate Total Apparent Energy");
                    writeBuf("            EM_calcTotalApparentEnergy(phaseIdx,%d,(EM_SW_Lib_Result_Handle *)&gEmSWResult);", maxIdx);
                    writeBuf("");
                }
                writeBuf("            // Total Phase Results Available");
                // After the totals are calculated, the emitted code sets the total ready bit in
                // the result status. `EMDC_HMI_PROCESS_PHASE_RESULTS` tests that bit to send the
                // total results.
                writeBuf("            *resultStatus |= HAL_ADC_PHASE_TOTAL_DATA_READY;");
                writeBuf("        }");
            }
        }
    }
    class EMDC_ADC_GLOBAL_DEF implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_ADC_GLOBAL_DEF ...", 1);

            // Declares the per-phase sample buffers and index globals named `ph<short>...`.
            // `EMDC_ADC_CLEAR_VARIABLES` resets these exact names, so both callbacks must derive
            // them from the same short name.
            ArrayList<Phase> al = controller.getPhasesList();
            String shortName;

            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                shortName = getShortName(p);
                writeBuf("/* Arrays to store SD24 conversion results */");
                // Voltage samples are 16-bit and current samples 32-bit. Both array lengths come
                // from HAL macros rather than from values computed here.
                writeBuf("int16_t ph%sVSamples[HAL_ADC_V_ARRAY_LENGTH];", shortName);
                writeBuf("int32_t ph%sISamples[HAL_ADC_I_ARRAY_LENGTH];", shortName);
                writeBuf("");
                writeBuf("// Phase %s Sample Alignment variables", shortName);
                writeBuf("volatile int8_t ph%sSA;", shortName);
                writeBuf("volatile uint8_t ph%sVIdx;", shortName);
                writeBuf("volatile uint8_t ph%sIIdx;", shortName);
                writeBuf("volatile uint8_t ph%sProc;", shortName);
                writeBuf("");
                writeBuf("// Index variables to read SD24_B results");
                writeBuf("volatile uint8_t ph%sWriteVIdx=0;", shortName);
                writeBuf("volatile uint8_t ph%sWriteIIdx=0;", shortName);
                writeBuf("");
            }
        }
    }
    class EMDC_ADC_CLEAR_VARIABLES implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_ADC_CLEAR_VARIABLES ...", 1);
            String shortName;

            ArrayList<Phase> al = controller.getPhasesList();

            // Emits one `case` per phase, keyed by its index macro, that zeroes all six per-phase
            // globals declared by `EMDC_ADC_GLOBAL_DEF`. Each case ends with `break` so phases do
            // not fall through into each other.
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                shortName = getShortName(p);
                writeBuf("    case EM_PH_%s_IDX:", shortName);
                writeBuf("        ph%sSA=0;", shortName);
                writeBuf("        ph%sVIdx=0;", shortName);
                writeBuf("        ph%sIIdx=0;", shortName);
                writeBuf("        ph%sProc=0;", shortName);
                writeBuf("        ph%sWriteVIdx = 0;", shortName);
                writeBuf("        ph%sWriteIIdx = 0;", shortName);
                writeBuf("        break;");
            }
        }
    }
    class EMDC_ADC_INIT_GLOBAL implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_ADC_INIT_GLOBAL ...", 1);
            String shortName;

            ArrayList<Phase> al = controller.getPhasesList();

            // Emits one `HAL_ADC_clearVariables` call per phase, using the same index macros that
            // `EMDC_ADC_CLEAR_VARIABLES` uses as case labels.
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                shortName = getShortName(p);
                writeBuf("    HAL_ADC_clearVariables(EM_PH_%s_IDX);", shortName);
            }

        }
    }
    class EMDC_REACT_COEFFS implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_REACT_COEFFS ...", 1);

            // Builds a table of IIR G constants spanning the selected frequency range. The step is
            // the range divided by (elements − 1), so the first and last entries land exactly on
            // the minimum and maximum. The steps selection must be at least 2; with 1 the division
            // yields an infinite or NaN step.
            int samplingFreq = controller.getSelSamplingFreqInt();
            int minFreq = controller.getSelIIRMinFreq();
            int maxFreq = controller.getSelIIRMaxFreq();
            int elements = controller.getSelIIRSteps();
            double step = (maxFreq - minFreq);
            step = (step/(elements-1));
            // The shift is log2(step × 100), rounded to the nearest integer (ties to even). From
            // 45 Hz to 65 Hz in 201 steps, the step is 0.1 Hz, log2(10) ≈ 3.32, and the shift is
            // 3.
            double shift = Math.log(step * 100);
            shift = shift/Math.log(2);
            shift = Math.rint(shift);

            writeBuf("// IIR G Constant Table");
            writeBuf("// Samp. Freq=%dHz, Min Freq=%dHz, Max Freq=%dHz, Resolution=%.2fHz", samplingFreq, minFreq, maxFreq, step);
            // The frequency limits are written multiplied by 100, matching the ×100 scaling used
            // for the shift. A 45 Hz minimum becomes 4500.
            writeBuf("#define\tIIR_COEFF_MIN_FREQ\t\t%d", minFreq * 100);
            writeBuf("#define\tIIR_COEFF_MAX_FREQ\t\t%d", maxFreq * 100);
            writeBuf("#define\tIIR_COEFF_TABLE_LEN\t\t%d", elements);
            writeBuf("#define\tIIR_COEFF_SHIFT\t\t\t%d\n", (int)shift);
            writeBuf("const _iq30 G_CONSTANT[IIR_COEFF_TABLE_LEN] ={");

            for(int i=0; i<elements; i++) {
                // For each frequency f, computes (tan(πf/fs) − 1) / (tan(πf/fs) + 1) and scales it
                // by 2^30. For f = 50 Hz and fs = 8000 Hz: tan ≈ 0.01964, the ratio ≈ −0.9615 and
                // the scaled value ≈ −1.032e9.
                double frequency = minFreq + step*i;
                double fres = (Math.PI * frequency)/samplingFreq;
                fres = ((Math.tan(fres) - 1)/(Math.tan(fres) + 1)) * Math.pow(2, 30);
                // The cast truncates toward zero. `%8X` prints a negative int as its 8-digit
                // two's-complement hex and space-pads shorter positive values to 8 characters.
                writeBuf("\t0x%8X, /* Freq %.2f */", (int)fres, frequency);
            }
            writeBuf("};");
        }
    }
    class EMDC_HMI_SEND_PHASE_RESULT implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HMI_SEND_PHASE_RESULT ...", 1);
            // Emits one transmit call per selected result for the current phase, in a fixed order:
            // RMS values, peaks, power factor, frequency, then powers and energies. Each call
            // passes `phaseID` and a byte pointer to the matching `phaseResults[phaseIdx]` member.
            ResultSupport rs = controller.getResultSupport();
            if(rs.isVrms()==true) {
                writeBuf("    // Transmit VRMS");
                writeBuf("    CommandHandler_transmitVRMS(&gstxPacket,");
                writeBuf("                                phaseID,");
                writeBuf("                                (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].VRMS);");
                writeBuf("");
            }
            if(rs.isIrms()==true) {
                writeBuf("    // Transmit IRMS");
                writeBuf("    CommandHandler_transmitIRMS(&gstxPacket,");
                writeBuf("                                phaseID,");
                writeBuf("                                (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].IRMS);");
                writeBuf("");
            }
            if(rs.isvPeak()==true) {
                writeBuf("    // Transmit V Peak");
                writeBuf("    CommandHandler_transmitVPeak(&gstxPacket,");
                writeBuf("                                phaseID,");
                writeBuf("                                (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].vPeak);");
                writeBuf("");
            }
            if(rs.isiPeak()==true) {
                writeBuf("    // Transmit I Peak");
                writeBuf("    CommandHandler_transmitIPeak(&gstxPacket,");
                writeBuf("                                phaseID,");
                writeBuf("                                (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].iPeak);");
                writeBuf("");
            }
            if(rs.isPowerFactor()==true) {
                writeBuf("    // Transmit Power Factor");
                writeBuf("    CommandHandler_transmitPowerFactor(&gstxPacket,");
                writeBuf("                                       phaseID,");
                writeBuf("                                       (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].powerFactor);");
                writeBuf("");
            }
            if(rs.isFrequency()==true) {
                writeBuf("    // Transmit Frequency");
                writeBuf("    CommandHandler_transmitFrequency(&gstxPacket,");
                writeBuf("                                     phaseID,");
                writeBuf("                                     (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].frequency);");
                writeBuf("");
            }
            if(rs.isActivePower()==true) {
                writeBuf("    // Transmit Active Power");
                writeBuf("    CommandHandler_transmitActivePower(&gstxPacket,");
                writeBuf("                                       phaseID,");
                writeBuf("                                       (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].activePower);");
                writeBuf("");
            }
            if(rs.isReactivePower()==true) {
                writeBuf("    // Transmit Reactive Power");
                writeBuf("    CommandHandler_transmitReactivePower(&gstxPacket,");
                writeBuf("                                         phaseID,");
                writeBuf("                                         (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].reactivePower);");
                writeBuf("");
            }
            if(rs.isApparentPower()==true) {
                writeBuf("    // Transmit Apparent Power");
                writeBuf("    CommandHandler_transmitApparentPower(&gstxPacket,");
                writeBuf("                                         phaseID,");
                writeBuf("                                         (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].apparentPower);");
                writeBuf("");
            }
            if(rs.isActiveEnergy()==true) {
                writeBuf("    // Transmit Active Energy");
                writeBuf("    CommandHandler_transmitActiveEnergy(&gstxPacket,");
                writeBuf("                                        phaseID,");
                writeBuf("                                        (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].activeEnergy);");
                writeBuf("");
            }
            if(rs.isReactiveEnergy()==true) {
                writeBuf("    // Transmit Reactive Energy");
                writeBuf("    CommandHandler_transmitReactiveEnergy(&gstxPacket,");
                writeBuf("                                         phaseID,");
                writeBuf("                                         (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].reactiveEnergy);");
                writeBuf("");
            }
            if(rs.isApparentEnergy()==true) {
                writeBuf("    // Transmit Apparent Energy");
                writeBuf("    CommandHandler_transmitApparentEnergy(&gstxPacket,");
                writeBuf("                                          phaseID,");
                writeBuf("                                          (uint8_t *) &gEmSWResult.phaseResults[phaseIdx].apparentEnergy);");
                writeBuf("");
            }
        }
    }
    class EMDC_HMI_SEND_TOTAL_PHASE_RESULT implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HMI_SEND_TOTAL_PHASE_RESULT ...", 1);
            // The total phase only carries power and energy results. RMS, peak, power-factor and
            // frequency flags are therefore ignored here even when enabled.
            ResultSupport rs = controller.getResultSupport();
            if(rs.isActivePower()==true) {
                writeBuf("    // Transmit Active Power");
                writeBuf("    CommandHandler_transmitActivePower(&gstxPacket,");
                // The total ready flag doubles as the phase identifier in every total transmit
                // call. Each value pointer targets `emTotalResult` rather than a per-phase entry.
                writeBuf("                                       HAL_ADC_PHASE_TOTAL_DATA_READY,");
                writeBuf("                                       (uint8_t *) &gEmSWResult.emTotalResult->activePower);");
                writeBuf("");
            }
            if(rs.isReactivePower()==true) {
                writeBuf("    // Transmit Reactive Power");
                writeBuf("    CommandHandler_transmitReactivePower(&gstxPacket,");
                writeBuf("                                         HAL_ADC_PHASE_TOTAL_DATA_READY,");
                writeBuf("                                         (uint8_t *) &gEmSWResult.emTotalResult->reactivePower);");
                writeBuf("");
            }
            if(rs.isApparentPower()==true) {
                writeBuf("    // Transmit Apparent Power");
                writeBuf("    CommandHandler_transmitApparentPower(&gstxPacket,");
                writeBuf("                                         HAL_ADC_PHASE_TOTAL_DATA_READY,");
                writeBuf("                                         (uint8_t *) &gEmSWResult.emTotalResult->apparentPower);");
                writeBuf("");
            }
            if(rs.isActiveEnergy()==true) {
                writeBuf("    // Transmit Active Energy");
                writeBuf("    CommandHandler_transmitActiveEnergy(&gstxPacket,");
                writeBuf("                                        HAL_ADC_PHASE_TOTAL_DATA_READY,");
                writeBuf("                                        (uint8_t *) &gEmSWResult.emTotalResult->activeEnergy);");
                writeBuf("");
            }
            if(rs.isReactiveEnergy()==true) {
                writeBuf("    // Transmit Reactive Energy");
                writeBuf("    CommandHandler_transmitReactiveEnergy(&gstxPacket,");
                writeBuf("                                         HAL_ADC_PHASE_TOTAL_DATA_READY,");
                writeBuf("                                         (uint8_t *) &gEmSWResult.emTotalResult->reactiveEnergy);");
                writeBuf("");
            }
            if(rs.isApparentEnergy()==true) {
                writeBuf("    // Transmit Apparent Energy");
                writeBuf("    CommandHandler_transmitApparentEnergy(&gstxPacket,");
                writeBuf("                                          HAL_ADC_PHASE_TOTAL_DATA_READY,");
                writeBuf("                                          (uint8_t *) &gEmSWResult.emTotalResult->apparentEnergy);");
                writeBuf("");
            }
        }
    }
    class EMDC_HMI_PROCESS_PHASE_RESULTS implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HMI_PROCESS_PHASE_RESULTS ...", 1);
            String shortName;
            String readyName, idxName;
            // For each phase, emits a test of its ready bit in `resultStatus` (set by the
            // `EMDC_APP_PHASE_READY` blocks) and a call to send that phase's results with its
            // index and ready flag.
            ArrayList<Phase> al = controller.getPhasesList();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                String name = p.getName();
                shortName = getShortName(p);
                idxName = "EM_PH_" + shortName + "_IDX";
                if(name.equals("NEUTRAL")) {
                    readyName = "HAL_ADC_PHASE_NEUTRAL_DATA_READY";
                }else {
                    readyName = "HAL_ADC_PHASE_" + shortName + "_DATA_READY";
                }
                writeBuf("    // Check if Phase %s is ready", shortName);
                writeBuf("    if(resultStatus & %s)", readyName);
                writeBuf("    {");
                writeBuf("        HMI_sendPhaseResults(%s,", idxName);
                writeBuf("                             %s);", readyName);
                writeBuf("     }");
                writeBuf("");
            }
            // The total check is emitted only with a total phase. It pairs with the total ready
            // bit that `EMDC_APP_TOTAL_POWER_CALC` sets in the result status.
            if(controller.getTotalPhase() != null) {
                writeBuf("    // Check if Phase Total is ready");
                writeBuf("    if(resultStatus & HAL_ADC_PHASE_TOTAL_DATA_READY)");
                writeBuf("    {");
                writeBuf("        HMI_sendTotalPhaseResults();");
                writeBuf("    }");
            }
        }
    }
    class EMDC_HMI_SEND_CALIB_VALUES implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HMI_SEND_CALIB_VALUES ...", 1);
            String shortName;
            String readyName, idxName;
            // For each phase, emits a calibration transmit that identifies the phase by its ready
            // flag and points at that phase's calibration data through `phaseConfigPtr[index]`.
            ArrayList<Phase> al = controller.getPhasesList();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                String name = p.getName();
                shortName = getShortName(p);
                idxName = "EM_PH_" + shortName + "_IDX";
                if(name.equals("NEUTRAL")) {
                    readyName = "HAL_ADC_PHASE_NEUTRAL_DATA_READY";
                }else {
                    readyName = "HAL_ADC_PHASE_" + shortName + "_DATA_READY";
                }
                writeBuf("    // Send Calibration Values for Phase %s", shortName);
                writeBuf("    CommandHandler_transmitCalibration(&gstxPacket,");
                writeBuf("                                       %s,", readyName);
                writeBuf("                                       (uint8_t *) gEmSWConfig.meterConfig->phaseConfigPtr[%s].phaseCalibPtr);", idxName);

                writeBuf("");
                writeBuf("    // Send a command with done bit", shortName);
                // The request-values command follows each phase's calibration transmit, so the
                // emitted sequence alternates calibration and request commands, one pair per
                // phase.
                writeBuf("    CommandHandler_transmitReqCalibrationValues(&gstxPacket);");
                writeBuf("");
            }
        }
    }
    class EMDC_HMI_DEVICE_ID implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HMI_DEVICE_ID ...", 1);
            // Keeps the device name from its seventh character onward to form the command-handler
            // device-type suffix. Names shorter than six characters make `substring` throw.
            String device = controller.getDeviceName().substring(6);
            writeBuf("            COMMAND_HANDLER_DEVICE_TYPE_%s,", device);

        }
    }
    class EMDC_HMI_PHASE_IDX implements Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HMI_PHASE_IDX ...", 1);
            String readyName, idxName;
            // Emits `switch` cases that map each phase's ready flag to its index macro, the
            // reverse of the lookup used in the calibration sends.
            ArrayList<Phase> al = controller.getPhasesList();
            for(int i=0; i<al.size(); i++) {
                Phase p = al.get(i);
                String name = p.getName();
                String shortName = getShortName(p);
                idxName = "EM_PH_" + shortName + "_IDX";
                if(name.equals("NEUTRAL")) {
                    readyName = "HAL_ADC_PHASE_NEUTRAL_DATA_READY";
                }else {
                    readyName = "HAL_ADC_PHASE_" + shortName + "_DATA_READY";
                }
                writeBuf("        case %s:", readyName);
                writeBuf("            gCommandHandler.calibPhaseIdx = %s;", idxName);
                writeBuf("            break;");
            }
            // Any ready flag not matched by a phase case selects index 0, so the generated switch
            // always assigns `calibPhaseIdx`.
            writeBuf("        default:");
            writeBuf("            gCommandHandler.calibPhaseIdx = 0;");
            writeBuf("            break;");
        }
    }
}
