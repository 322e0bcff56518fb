/*
 * Generates the device-specific C source fragments for an MSP430F6xx energy-measurement project.
 * The constructor maps template tags to inner callbacks, and each callback reads settings from the
 * shared controller and emits text through writeBuf: SD24_B channel initializers, the oversampling
 * ratio, preload and whole-sample setup, the ADC interrupt body and the UART pin setup. ADC
 * channels are looked up as "SD"+index in the controller's channel map and are tied to phases when
 * a phase's current or voltage channel name starts with the channel name. Only
 * EMDC_HAL_ADC_CHANNEL refreshes the phase list; the other callbacks read it as it stands.
 */
package com.ti.msp430.Application.EnergyMeasurement.CodeGen;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.EnergyMeasurement.AdcChannelSD24;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Common.StaticInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * Relies on the inherited controller, callbacks map, HAL_CODE_DIR and writeBuf. Every inner class
 * is non-static, so it reaches these through the enclosing factory instance.
 */
public class MSP430F6xxProjectFactory extends MSP430ProjectFactory {
    /**
     * Emits one brace-enclosed initializer per ADC channel that some phase uses, walking the
     * channel map in its key order.
     */
    class EMDC_HAL_ADC_CHANNEL implements ProjectExporter.Callback {
        /**
         * Returns true as soon as any phase's current or voltage channel begins with aChannel, and
         * false for an empty phase list. The match is by prefix, not by equality.
         */
        private boolean isAdcChannelUsed(String aChannel) {
            boolean usageFlag = false;
            ArrayList phasesList = controller.getPhasesList();
            for (int i = 0; i < phasesList.size(); i++) {
                Phase myPhase = (Phase)phasesList.get(i);
                if ((myPhase.getCurrentChannel().startsWith(aChannel))
                        || (myPhase.getVoltageChannel().startsWith(aChannel))) {
                    usageFlag = true;
                    break;
                }
            }
            return usageFlag;
        }
        /**
         * The phase list is refreshed before the channel loop, so isAdcChannelUsed checks each
         * channel against the current phase configuration.
         */
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_CHANNEL ...", 1);


            // Update Phase List
            controller.updatePhaseList();


            // Based on enabled channels and sensor type, generate the required ADC channel instances
            TreeMap adcChannelMap = controller.getAdcChannelMap();
            // Iterating the key set of a TreeMap yields keys in the map's sorted order, so the
            // initializers come out in that order.
            Set adcNameSet = adcChannelMap.keySet();

            // Based on current sensor type/currents channels, decide if AC or DC
            ArrayList curAcSensorList = new ArrayList(Arrays.asList(controller.getCurrentSensorChannels()));

            // Generate all the channel instances
            Iterator adcNameSetIterator = adcNameSet.iterator();
            // Each pass writes either nothing (unused channel) or one complete initializer block
            // ending in "},".
            while (adcNameSetIterator.hasNext()) {
                String aKey = (String)adcNameSetIterator.next();
                // The cast assumes every value in the map is an AdcChannelSD24. Any other type
                // raises ClassCastException.
                AdcChannelSD24 adcBean = (AdcChannelSD24)adcChannelMap.get(aKey);

                // Check if ADC channel present in the phase list, otherwise ignore
                if (isAdcChannelUsed(adcBean.getName()) == false) {
                    // Skipped channels produce no block at all, so the emitted array holds only
                    // channels that belong to a phase.
                    continue;
                }

                // The sensor name, not getName(), is what gets compared with the current-sensor
                // channel list. getName() is used only for phase matching.
                String aChannel = adcBean.getAdcNameSensor();

                // Write the generator configuration
                writeBuf("    {");
                // writeBuf takes a format string plus arguments here. Gain is inserted as text,
                // while converter below uses %d and so must be an integer value.
                writeBuf("        .gain = %s,", adcBean.getGain());
                writeBuf("        .converter = SD24_B_CONVERTER_%d,", adcBean.getConverter());
                // Channels listed among the current-sensor channels get right alignment. Every
                // other used channel, which includes voltage channels, gets left alignment.
                if (curAcSensorList.contains(aChannel)) {
                    // AC Current
                    writeBuf("        .alignment = SD24_B_ALIGN_RIGHT");
                } else {
                    // DC Current or Voltage
                    writeBuf("        .alignment = SD24_B_ALIGN_LEFT");
                }
                writeBuf("    },");
            }
        }
    }

    /**
     * Writes the single oversampling field. The selected rate is appended to the constant name, so
     * a selection of "256" becomes SD24_B_OVERSAMPLE_256.
     */
    class EMDC_OVERSAMPLE_RATE implements ProjectExporter.Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_OVERSAMPLE_RATE ...", 1);

            writeBuf ("    .overSampleRatio = SD24_B_OVERSAMPLE_%s", controller.getSelOverSampleRate());
        }
    }

    /**
     * Emits whole-sample phase-shift setup lines, one per AC current channel that belongs to a
     * phase.
     */
    class EMDC_HAL_ADC_INIT_WHOLE_SAMPLE implements ProjectExporter.Callback {
        /**
         * Collects the short names of every phase whose current or voltage channel starts with
         * aChannel, in phase-list order. The result is empty when no phase matches.
         */
        private ArrayList<String> findPhaseName(String aChannel) {
            ArrayList phaseChannelList = new ArrayList();

            ArrayList phasesList = controller.getPhasesList();
            for (int i = 0; i < phasesList.size(); i++) {
                Phase myPhase = (Phase)phasesList.get(i);
                if ((myPhase.getCurrentChannel().startsWith(aChannel))
                        || (myPhase.getVoltageChannel().startsWith(aChannel))) {
                    phaseChannelList.add(getShortName(myPhase));
                }
            }
            return phaseChannelList;
        }
        /**
         * Voltage channels, unused channels and indices missing from the map produce no output
         * here.
         */
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_INIT_WHOLE_SAMPLE ...", 1);


            // Generate whole sample offsets for the current channels
            int totalChannels = controller.getNumAdcChannels() / 2;

            // Get the ADC channels
            TreeMap adcChannelMap = controller.getAdcChannelMap();

            // Based on current sensor type/currents channels, decide if AC or DC
            ArrayList curAcSensorList = new ArrayList(Arrays.asList(controller.getCurrentSensorChannels()));

            // Generate all the channel instances
            for (int i=0; i<totalChannels; i++) {
                // Channels are addressed by the key "SD" followed by the index. For instance,
                // getNumAdcChannels() of 6 gives totalChannels 3, so SD0, SD1 and SD2 are probed
                // (integer division, so 7 would also give 3).
                AdcChannelSD24 adcBean = (AdcChannelSD24)adcChannelMap.get("SD"+i);
                if (adcBean != null) {
                    // When several phases share a channel, only the first phase in list order is
                    // used below.
                    ArrayList phaseChannelList = findPhaseName(adcBean.getName());
                    if (phaseChannelList.isEmpty() == true) {
                        continue;
                    }

                    // Choose the first phase index
                    String phaseName = (String)phaseChannelList.get(0);
                    // Only AC current channels write a line. If the first phase's short name is A,
                    // the output is "phASA =
                    // HAL_ADC_getWholeSample(...phaseConfigPtr[EM_PH_A_IDX]...);".
                    String aChannel = adcBean.getAdcNameSensor();
                    if (curAcSensorList.contains(aChannel)) {
                        // Current Channel - Modify the phase related offset
                        writeBuf("    ph%sSA = HAL_ADC_getWholeSample(gEmSWConfig.meterConfig->phaseConfigPtr[EM_PH_%s_IDX].phaseCalibPtr->phaseCorrection);", phaseName, phaseName);
                    }
                }
            }
        }
    }

    /**
     * Emits a preload assignment for each ADC channel that belongs to a phase, with separate
     * formulas for current and voltage channels.
     */
    class EMDC_HAL_ADC_INIT_PRELOAD implements ProjectExporter.Callback {
        /**
         * Same lookup as the other findPhaseName copies: short names of all phases whose current
         * or voltage channel starts with aChannel, in phase-list order.
         */
        private ArrayList<String> findPhaseName(String aChannel) {
            ArrayList phaseChannelList = new ArrayList();

            ArrayList phasesList = controller.getPhasesList();
            for (int i = 0; i < phasesList.size(); i++) {
                Phase myPhase = (Phase)phasesList.get(i);
                if ((myPhase.getCurrentChannel().startsWith(aChannel))
                        || (myPhase.getVoltageChannel().startsWith(aChannel))) {
                    phaseChannelList.add(getShortName(myPhase));
                }
            }
            return phaseChannelList;
        }
        /**
         * channelId advances only when a line is written, so the adcChannelPtr index is the
         * channel's position among used channels rather than its SD number. With SD0 unused, SD1
         * current and SD2 voltage, the lines use indices 0 and 1.
         */
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_INIT_PRELOAD ...", 1);

            // Generate Preloads on ADC Channel Configuration
            int totalChannels = controller.getNumAdcChannels() / 2;

            // Get the ADC channels
            TreeMap adcChannelMap = controller.getAdcChannelMap();

            // Based on current sensor type/currents channels, decide if AC or DC
            ArrayList curAcSensorList = new ArrayList(Arrays.asList(controller.getCurrentSensorChannels()));

            // Generate all the channel instances
            int channelId = 0;
            // Indices with no map entry or no phase are skipped without consuming a channelId.
            for (int i=0; i<totalChannels; i++) {
                AdcChannelSD24 adcBean = (AdcChannelSD24)adcChannelMap.get("SD"+i);
                if (adcBean != null) {
                    ArrayList phaseChannelList = findPhaseName(adcBean.getName());
                    if (phaseChannelList.isEmpty() == true) {
                        continue;
                    }

                    // Choose the first phase index
                    String phaseName = (String)phaseChannelList.get(0);
                    // Current channels get a phase-correction-based preload over two output lines.
                    // The voltage branch emits (overSampleRatio+1)>>1; for a ratio field of 255
                    // that is 256>>1 = 128.
                    String aChannel = adcBean.getAdcNameSensor();
                    if (curAcSensorList.contains(aChannel)) {
                        // Current Channel - Modify the phase related offset
                        writeBuf("    config->adcChannelPtr[%d].preload = HAL_ADC_getPreload(gEmSWConfig.meterConfig->phaseConfigPtr[EM_PH_%s_IDX].phaseCalibPtr->phaseCorrection,", channelId++, phaseName);
                        writeBuf("                                                          config->overSampleRatio);");
                    } else {
                        // Voltage Channel
                        writeBuf("    config->adcChannelPtr[%d].preload = (config->overSampleRatio+1)>>1;", channelId++);
                    }
                }
            }
        }
    }

    /**
     * Emits the SD24_B interrupt body: a switch on SD24BIV with one case per SD index that stores
     * samples, followed by a readiness check that runs per-phase metrology once every tracked
     * channel has been read.
     */
    class EMDC_HAL_ADC_ISR implements ProjectExporter.Callback {
        /**
         * Returns the short names of all phases wired to the channel, in phase-list order. The
         * first entry becomes the master phase for the channel.
         */
        private ArrayList<String> findPhaseName(String aChannel) {
            ArrayList phaseChannelList = new ArrayList();

            ArrayList phasesList = controller.getPhasesList();
            for (int i = 0; i < phasesList.size(); i++) {
                Phase myPhase = (Phase)phasesList.get(i);
                if ((myPhase.getCurrentChannel().startsWith(aChannel))
                        || (myPhase.getVoltageChannel().startsWith(aChannel))) {
                    phaseChannelList.add(getShortName(myPhase));
                }
            }
            return phaseChannelList;
        }
        /**
         * Output has a fixed order: the switch with its cases and default, then the
         * all-channels-read test, optional total-energy pulse generation, and per-phase processing
         * inside that test.
         */
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_ISR ...", 1);

            // Total Channels
            int totalChannels = controller.getNumAdcChannels() / 2;

            // Get the channel to phase association
            TreeMap adcChannelMap = controller.getAdcChannelMap();

            // Based on current sensor type/currents channels, decide if AC or DC
            ArrayList curAcSensorList = new ArrayList(Arrays.asList(controller.getCurrentSensorChannels()));

            // Start constructing the ISR
            writeBuf("    switch(SD24BIV)");
            // saConditionList is filled later from the phase list. readMaskList is filled inside
            // the loop.
            writeBuf("    {");

            // To construct final Data Ready Check String
            ArrayList readMaskList = new ArrayList();
            // To construct Phase SA checks
            ArrayList saConditionList = new ArrayList();
            // Every SD index below totalChannels gets a case label, even when the map has no entry
            // for it. Such a case holds only the break written after the branch.
            for (int i=0; i<totalChannels; i++) {
                // SD24BIV_SD24IFG0:                  // SD24MEM0 IFG
                writeBuf("    case SD24BIV_SD24IFG%d:                  // SD24MEM%d IFG", i, i);

                // Check for AC Current or DC Current or DC Voltage
                AdcChannelSD24 adcBean = (AdcChannelSD24)adcChannelMap.get("SD"+i);
                // Only channels present in the map are examined for phases. Missing ones fall
                // through to the shared break below.
                if (adcBean != null) {
                    ArrayList phaseChannelList = findPhaseName(adcBean.getName());
                    // A channel with no phase writes its own break and then continues. The
                    // continue skips the shared break at the loop end, so each case still ends
                    // with exactly one break.
                    if (phaseChannelList.isEmpty() == true) {
                        // No Phase Exists for this channel
                        writeBuf("        break;");
                        continue;
                    }
                    // Identify the master phase to which rest of the phase will adhere to
                    String masterPhase = (String)phaseChannelList.get(0);

                    // Track the channels read
                    readMaskList.add("HAL_ADC_CH"+i+"_READ");

                    // Channel Name
                    String aChannel = adcBean.getAdcNameSensor();
                    // Current-sensor channels take the current path. Any other channel with a
                    // phase is handled as voltage.
                    if (curAcSensorList.contains(aChannel)) {
                        // AC Current
                        writeBuf("        chReadStatus |= HAL_ADC_CH"+i+"_READ;");
                        writeBuf("");
                        writeBuf("        // Store Current Results");
                        // The generated code reads the full conversion result and then halves it
                        // with a right shift by one. For example, a result of 1000 is stored as
                        // 500.
                        writeBuf("        ph"+masterPhase+"ISamples[ph"+masterPhase+"WriteIIdx] = SD24_B_getResults(SD24_BASE, SD24_B_CONVERTER_"+i+");");
                        writeBuf("        tempI = ph"+masterPhase+"ISamples[ph"+masterPhase+"WriteIIdx] >> 1;");
                        writeBuf("        ph"+masterPhase+"ISamples[ph"+masterPhase+"WriteIIdx] = tempI;");
                        writeBuf("");

                        // Store the same results for associated phases
                        if (phaseChannelList.size() == 1) {
                            if (adcBean.isDcFilter() == true) {
                                writeBuf("        // Apply Current DC Filter");
                                writeBuf("        tempI = EM_currentDCFilter(gEmSWResult.phaseBGResults[EM_PH_"+masterPhase+"_IDX].iDCEstimate, ph"+masterPhase+"ISamples[ph"+masterPhase+"WriteIIdx]);");
                                writeBuf("        ph"+masterPhase+"ISamples[ph"+masterPhase+"WriteIIdx] = tempI;");
                                writeBuf("");
                            }

                            // Increase the index & Mask
                            writeBuf("        // Increase Index and Mask");
                            writeBuf("        ph"+masterPhase+"WriteIIdx = (ph"+masterPhase+"WriteIIdx+1) & (HAL_ADC_I_MASK);");
                        } else {
                            // Multiple Phase has to be supported
                            for (int phaseIndex=1; phaseIndex<phaseChannelList.size(); phaseIndex++) {
                                String associatedPhase = (String)phaseChannelList.get(phaseIndex);

                                // Store Current samples
                                writeBuf("        ph"+associatedPhase+"ISamples[ph"+associatedPhase+"WriteIIdx] = ph"+masterPhase+"ISamples[ph"+masterPhase+"WriteIIdx];");
                            }
                            // Generate Dc filter if needed for all phases
                            for (int phaseIndex=0; phaseIndex<phaseChannelList.size(); phaseIndex++) {
                                String associatedPhase = (String)phaseChannelList.get(phaseIndex);
                                if (adcBean.isDcFilter() == true) {
                                    writeBuf("        // Apply Current DC Filter");
                                    writeBuf("        tempI = EM_currentDCFilter(gEmSWResult.phaseBGResults[EM_PH_"+associatedPhase+"_IDX].iDCEstimate, ph"+associatedPhase+"ISamples[ph"+associatedPhase+"WriteIIdx]);");
                                    writeBuf("        ph"+associatedPhase+"ISamples[ph"+associatedPhase+"WriteIIdx] = tempI;");
                                    writeBuf("");
                                }
                                // Increase the index & Mask
                                writeBuf("        // Increase Index and Mask");
                                writeBuf("        ph"+associatedPhase+"WriteIIdx = (ph"+associatedPhase+"WriteIIdx+1) & (HAL_ADC_I_MASK);");
                            }
                        }
                    } else {
                        // DC Voltage
                        writeBuf("        chReadStatus |= HAL_ADC_CH"+i+"_READ;");
                        writeBuf("");
                        writeBuf("        // Store Voltage Results");
                        writeBuf("        ph"+masterPhase+"VSamples[ph"+masterPhase+"WriteVIdx] = SD24_B_getHighWordResults(SD24_BASE, SD24_B_CONVERTER_"+i+");");
                        writeBuf("");

                        // Store the same results for associated phases
                        if (phaseChannelList.size() == 1) {
                            if (adcBean.isDcFilter() == true) {
                                writeBuf("        // Apply Voltage DC Filter");
                                writeBuf("        tempV = EM_voltageDCFilter(&gEmSWResult.phaseBGResults[EM_PH_"+masterPhase+"_IDX].vDCEstimate, ph"+masterPhase+"VSamples[ph"+masterPhase+"WriteVIdx]);");
                                writeBuf("        ph"+masterPhase+"VSamples[ph"+masterPhase+"WriteVIdx] = tempV;");
                                writeBuf("");
                            }

                            // Increase the index & Mask
                            writeBuf("        // Increase Index and Mask");
                            writeBuf("        ph"+masterPhase+"WriteVIdx = (ph"+masterPhase+"WriteVIdx+1) & (HAL_ADC_V_MASK);");
                        } else {
                            // Multiple Phase has to be supported
                            for (int phaseIndex=1; phaseIndex<phaseChannelList.size(); phaseIndex++) {
                                String associatedPhase = (String)phaseChannelList.get(phaseIndex);

                                // Store Voltage samples
                                writeBuf("        ph"+associatedPhase+"VSamples[ph"+associatedPhase+"WriteVIdx] = ph"+masterPhase+"VSamples[ph"+masterPhase+"WriteVIdx];");
                            }
                            // Generate Dc filter if needed for all phases
                            for (int phaseIndex=0; phaseIndex<phaseChannelList.size(); phaseIndex++) {
                                String associatedPhase = (String)phaseChannelList.get(phaseIndex);

                                if (adcBean.isDcFilter() == true) {
                                    writeBuf("        // Apply Voltage DC Filter");
                                    writeBuf("        tempV = EM_voltageDCFilter(&gEmSWResult.phaseBGResults[EM_PH_"+associatedPhase+"_IDX].vDCEstimate, ph"+associatedPhase+"VSamples[ph"+associatedPhase+"WriteVIdx]);");
                                    writeBuf("        ph"+associatedPhase+"VSamples[ph"+associatedPhase+"WriteVIdx] = tempV;");
                                    writeBuf("");
                                }

                                // Increase the index & Mask
                                writeBuf("        // Increase Index and Mask");
                                writeBuf("        ph"+associatedPhase+"WriteVIdx = (ph"+associatedPhase+"WriteVIdx+1) & (HAL_ADC_V_MASK);");
                            }
                        }
                    }
                }

                // Break
                writeBuf("        break;");
                StaticInfo.debug("     ->   Switch-case statement for channel "+i, 1);

            }
            writeBuf("    default: break;");
            writeBuf("    }");
            writeBuf("");
            StaticInfo.debug("     ->   Completed switch-case statements", 1);

            // Check if all channels have been read and processing can be started
            String chReadString = (String)readMaskList.get(0);
            for (int i=1; i<readMaskList.size(); i++) {
                // Masks are joined with "+". Channels 0 and 1 give
                // "HAL_ADC_CH0_READ+HAL_ADC_CH1_READ", and the generated test passes only when all
                // of those bits are set in chReadStatus.
                chReadString = chReadString.concat("+"+(String)readMaskList.get(i));
            }

            writeBuf("    // Check if both channels were read for all phases");
            writeBuf("    if((chReadStatus & ("+chReadString+")) == ");
            writeBuf("       ("+chReadString+"))");
            writeBuf("    {");
            // The generated code clears the read status once all channels are in, so the next set
            // of interrupts starts collecting afresh.
            writeBuf("        chReadStatus = 0;");
            writeBuf("");

            // Start writing the processing
            ArrayList phasesList = controller.getPhasesList();

            // Generate pulses for Total Energy (if total energy selected) when any phase is in sync
            for (int i=0; i<phasesList.size(); i++) {
                // One "phXSA == 0" term is built for every phase, whether or not total-energy
                // pulses are generated.
                Phase myPhase = (Phase)phasesList.get(i);
                String phaseName = getShortName(myPhase);
                saConditionList.add("ph"+phaseName+"SA == 0");
            }
            // The total-energy pulse block is written only when the controller has a total phase.
            // Its condition ORs all phases' SA terms, so it fires when any phase is aligned; with
            // no phases, get(0) throws.
            if (controller.getTotalPhase() != null) {
                String saCondition = (String)saConditionList.get(0);
                for (int i=1; i<saConditionList.size(); i++) {
                    saCondition = saCondition.concat(" || "+saConditionList.get(i));
                }
                writeBuf("        // Pulse Generation for Total Energy");
                writeBuf("        if("+saCondition+")");
                writeBuf("        {");
                writeBuf("            // Check Energy and Generate Pulses");
                writeBuf("            EM_genPulseTotalPhases(gEmSWConfig.systemConfig,");
                writeBuf("                                     &gEmSWConfig.systemConfig->pulseArray[EM_PH_TOTAL_IDX],");
                writeBuf("                                     gEmSWResult.emTotalResult);");
                writeBuf("        }");
            }

            // Process by phases
            for (int i=0; i<phasesList.size(); i++) {
                // Per-phase generated logic: an SA of 0 runs processing, a positive SA counts down
                // while advancing the current read index, and a negative SA counts up while
                // advancing the voltage read index.
                Phase myPhase = (Phase)phasesList.get(i);
                String phaseName = getShortName(myPhase);
                writeBuf("        // Phase "+phaseName+" Data Processing");
                writeBuf("        if(ph"+phaseName+"SA == 0)");
                writeBuf("        {");
                writeBuf("            // Voltage aligned with Current");
                // On the first aligned pass Proc goes from 0 to 1 and the read indices stay put.
                // Later aligned passes advance both indices with their masks.
                writeBuf("            if(ph"+phaseName+"Proc == 0)");
                writeBuf("            {");
                writeBuf("                ph"+phaseName+"Proc = 1;");
                writeBuf("            }");
                writeBuf("            else");
                writeBuf("            {");
                writeBuf("                // Increase Current (I) Index and Mask");
                writeBuf("                ph"+phaseName+"IIdx = (ph"+phaseName+"IIdx+1) & HAL_ADC_I_MASK;");
                writeBuf("");
                writeBuf("                // Increase Voltage (V) Index and Mask");
                writeBuf("                ph"+phaseName+"VIdx = (ph"+phaseName+"VIdx+1) & HAL_ADC_V_MASK;");
                writeBuf("            }");
                writeBuf("");
                writeBuf("            // Set the Ptrs to voltage and current");
                // The sample pointers are refreshed from the current read indices just before
                // EM_perSampleProc consumes them.
                writeBuf("            emPhaseConfiguration[EM_PH_"+phaseName+"_IDX].voltageSamplePtr = &ph"+phaseName+"VSamples[ph"+phaseName+"VIdx];");
                writeBuf("            emPhaseConfiguration[EM_PH_"+phaseName+"_IDX].currentSamplePtr = &ph"+phaseName+"ISamples[ph"+phaseName+"IIdx];");
                writeBuf("");
                writeBuf("            // Process the samples");
                writeBuf("            EM_perSampleProc(gEmSWResult.phaseMetrologyPing[EM_PH_"+phaseName+"_IDX],");
                writeBuf("                             &gEmSWConfig.meterConfig->phaseConfigPtr[EM_PH_"+phaseName+"_IDX],");
                writeBuf("                             &gEmSWResult.phaseBGResults[EM_PH_"+phaseName+"_IDX]);");
                writeBuf("");
                writeBuf("            // Check Energy and Generate Pulses");
                writeBuf("            EM_genPulseIndPhase(gEmSWConfig.systemConfig,");
                writeBuf("                                &gEmSWConfig.systemConfig->pulseArray[EM_PH_"+phaseName+"_IDX],");
                writeBuf("                                &gEmSWResult.phaseResults[EM_PH_"+phaseName+"_IDX]);");
                writeBuf("");
                // A data chunk is closed when the cycle count reaches the nominal mains frequency
                // setting, or as a fallback when more than twice EM_SAMPLING_FREQ_HZ samples have
                // accumulated. Both branches do the same work.
                writeBuf("            if(gEmSWResult.phaseMetrologyPing[EM_PH_"+phaseName+"_IDX]->cycleCount == gEmSWConfig.algorithmConfig->mainNomFreq)");
                writeBuf("            {");
                writeBuf("                phaseDataReady |= HAL_ADC_PHASE_"+phaseName+"_DATA_READY;");
                writeBuf("                EM_perDataChunk(&gEmSWConfig, (EM_SW_Lib_Result_Handle *) &gEmSWResult, EM_PH_"+phaseName+"_IDX);");
                writeBuf("            }");
                writeBuf("            else if (gEmSWResult.phaseMetrologyPing[EM_PH_"+phaseName+"_IDX]->sampleCount > (2*EM_SAMPLING_FREQ_HZ))");
                writeBuf("            {");
                writeBuf("                phaseDataReady |= HAL_ADC_PHASE_"+phaseName+"_DATA_READY;");
                writeBuf("                EM_perDataChunk(&gEmSWConfig, (EM_SW_Lib_Result_Handle *) &gEmSWResult, EM_PH_"+phaseName+"_IDX);");
                writeBuf("            }");
                writeBuf("        }");
                writeBuf("        else if(ph"+phaseName+"SA > 0)");
                writeBuf("        {");
                writeBuf("            // Voltage leading Current");
                writeBuf("            ph"+phaseName+"SA = ph"+phaseName+"SA-1;");
                writeBuf("            ph"+phaseName+"IIdx = ph"+phaseName+"IIdx+1;");
                writeBuf("        }");
                writeBuf("        else");
                writeBuf("        {");
                writeBuf("            // Voltage lagging Current");
                writeBuf("            ph"+phaseName+"SA = ph"+phaseName+"SA+1;");
                writeBuf("            ph"+phaseName+"VIdx = ph"+phaseName+"VIdx+1;");
                writeBuf("        }");
            }
            // Closes the generated all-channels-read if-block opened before the pulse and phase
            // sections.
            writeBuf("    }");
        }
    }

    /**
     * Emits the UART RX/TX pin setup, choosing the port and pins by device-name prefix.
     */
    class EMDC_HAL_SYSTEM_GPIO implements ProjectExporter.Callback {
        public void execute() {
            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_SYSTEM_GPIO ...", 1);

            // Set the Pins properly based on the device selected
            String rxPin = null;
            String txPin = null;
            String port = null;
            String rx = null;
            String tx = null;
            // getDeviceName must not be null, since startsWith is called on it directly.
            String devName = controller.getDeviceName();
            // Names starting with MSP430F677, such as MSP430F6779, use port 3 pins 0 and 1. Every
            // other device name falls back to port 1 pins 2 and 3.
            if (devName.startsWith("MSP430F677")) {
                // Use P3.0 and P3.1
                rxPin = "P3.0";
                txPin = "P3.1";
                port = "GPIO_PORT_P3";
                rx = "GPIO_PIN0";
                tx = "GPIO_PIN1";
            }
            else {
                // Default to P1.2 and P1.3
                rxPin = "P1.2";
                txPin = "P1.3";
                port = "GPIO_PORT_P1";
                rx = "GPIO_PIN2";
                tx = "GPIO_PIN3";
            }

            // The comment line uses the human-readable pin labels, while the call below uses the
            // port and pin constants OR-ed together.
            writeBuf ("    /* %s: UCA0 UART RX & %s: UCA0 UART TX  */", rxPin, txPin);
            writeBuf ("    GPIO_setAsPeripheralModuleFunctionInputPin(%s,", port);
            writeBuf ("                                               %s | %s);", rx, tx);
        }
    }

    /**
     * Java requires the super call first. HAL_CODE_DIR is assigned afterwards, which replaces
     * whatever value the superclass set for this instance.
     */
    public MSP430F6xxProjectFactory(File projectFile, String projectName, Controller controller) {
        super(projectFile, projectName, controller);
        HAL_CODE_DIR = "hal/MSP430F5xx_6xx";

        // Each key includes the angle brackets and must match the template tag text exactly for
        // its callback to be found. All six callbacks share this factory's controller and output
        // buffer.
        callbacks.put("<EMDC_HAL_ADC_CHANNEL>", new EMDC_HAL_ADC_CHANNEL());
        callbacks.put("<EMDC_OVERSAMPLE_RATE>", new EMDC_OVERSAMPLE_RATE());
        callbacks.put("<EMDC_HAL_ADC_ISR>", new EMDC_HAL_ADC_ISR());
        callbacks.put("<EMDC_HAL_ADC_INIT_PRELOAD>", new EMDC_HAL_ADC_INIT_PRELOAD());
        callbacks.put("<EMDC_HAL_ADC_INIT_WHOLE_SAMPLE>", new EMDC_HAL_ADC_INIT_WHOLE_SAMPLE());
        callbacks.put("<EMDC_HAL_SYSTEM_GPIO>", new EMDC_HAL_SYSTEM_GPIO());
    }
}
