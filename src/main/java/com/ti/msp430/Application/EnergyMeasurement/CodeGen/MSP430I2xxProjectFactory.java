/*
 * Generates C source fragments for an MSP430i2xx energy-measurement HAL. Each inner callback reads
 * the shared controller's ADC channel map and phase list and emits text lines through the
 * inherited writeBuf. The constructor registers the five callbacks in the inherited callbacks map,
 * each keyed by an angle-bracketed tag string. A channel counts as used by a phase when the
 * phase's current or voltage channel name starts with the channel's name, and every callback that
 * filters channels uses that same prefix test. Only the channel-table callback refreshes the phase
 * list first; the others read it as it stands when they run.
 */
package com.ti.msp430.Application.EnergyMeasurement.CodeGen;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.EnergyMeasurement.AdcChannelSD24;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Common.StaticInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class MSP430I2xxProjectFactory extends MSP430ProjectFactory {

    /**
     * Emits one C struct initializer per ADC channel that at least one phase uses, carrying its
     * gain, preload and converter number.
     */
    class EMDC_HAL_ADC_CHANNEL implements ProjectExporter.Callback {

        public void execute() {

            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_CHANNEL ...", 1);

            // Refreshes the phase list before isAdcChannelUsed reads it, so the used-channel
            // filter reflects the controller's current phase setup.
            controller.updatePhaseList();
            TreeMap adcChannelMap = controller.getAdcChannelMap();

            // A TreeMap yields keys in sorted order, so the emitted entries follow key order and
            // not insertion order.
            for(Object adcChannelSD24Key : adcChannelMap.keySet())
            {
                AdcChannelSD24 adcChannelSD24    = (AdcChannelSD24)adcChannelMap.get(adcChannelSD24Key);

                // Channels with no phase referring to them are left out, so the emitted array
                // holds only used channels.
                if(!isAdcChannelUsed(adcChannelSD24.getName()))
                    continue;

                writeBuf("    {");
                writeBuf("        .gain = %s,", adcChannelSD24.getGain());
                writeBuf("        .preload = %d,", adcChannelSD24.getPreload());
                writeBuf("        .converter = SD24_CONVERTER_%d,", adcChannelSD24.getConverter());
                writeBuf("    },");
            }
        }

        /**
         * Returns true as soon as any phase's current or voltage channel name starts with
         * channelName; it returns false when the phase list is empty or nothing matches.
         */
        private boolean isAdcChannelUsed(String channelName)
        {
            boolean isUsed = false;
            // Get all the phases
            ArrayList phaseList = controller.getPhasesList();

            for(int i=0; i < phaseList.size(); i++)
            {
                Phase phase    = (Phase)phaseList.get(i);

                if(phase.getCurrentChannel().startsWith(channelName) || phase.getVoltageChannel().startsWith(channelName))
                {
                    isUsed = true;
                    break;
                }
            }

            return isUsed;
        }
    }

    /**
     * Emits the body of the SD24 interrupt handler. It stores each converter's result into the
     * sample buffer of every phase that uses it, tracks which channels have been read, and runs
     * per-phase processing once all tracked channels are in.
     */
    class EMDC_HAL_ADC_ISR implements ProjectExporter.Callback {

        public void execute() {

            int i;

            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_ISR ...", 1);

            // Calculate the number of adc channels
            int maxADCChannel = controller.getNumAdcChannels()/2;

            TreeMap adcChannelMap = controller.getAdcChannelMap();

            /* Get list of Current channels */
            List<String> currentChannelList = new ArrayList<String>(Arrays.asList(controller.getCurrentSensorChannels()));

            // Switch Start
            writeBuf("    switch(__even_in_range(SD24IV,SD24IV_SD24MEM%d))",(maxADCChannel-1));
            writeBuf("    {");

            // Track the channel status readings
            ArrayList<String> chStatus = new ArrayList<String>();

            for(i=0; i < maxADCChannel; i++)
            {
                writeBuf("    case SD24IV_SD24MEM%d:                  // SD24MEM%d IFG",i, i);

                AdcChannelSD24 adcChannelSD24    =  (AdcChannelSD24)adcChannelMap.get("A"+i);

                // A converter with no channel entry still gets a case label, but that case only
                // breaks, so the switch keeps one case per converter index.
                if(adcChannelSD24 == null)
                {
                    writeBuf("        break;");
                    continue;
                }

                ArrayList phaseList = findPhaseName(adcChannelSD24.getName());

                if(phaseList.isEmpty())
                {
                    writeBuf("        break;");
                    continue;
                }

                // The first phase found is the one whose buffer receives the raw converter result;
                // any further phases get copies of it.
                String phaseName = (String)phaseList.get(0);

                chStatus.add("HAL_ADC_CH"+i+"_READ");


                // The channel is treated as current when its sensor name is among the controller's
                // current-sensor channels; otherwise the voltage branch runs.
                if(currentChannelList.contains(adcChannelSD24.getAdcNameSensor()))
                {
                     writeBuf("        chReadStatus |= HAL_ADC_CH"+i+"_READ;");
                    writeBuf("");
                    writeBuf("        // Store Current Results");
                    // Current results are read as a full two's-complement value, while the voltage
                    // branch reads only the high word.
                    writeBuf("        ph"+phaseName+"ISamples[ph"+phaseName+"WriteIIdx] = SD24_getResultsTwoComp(SD24_BASE, SD24_CONVERTER_"+i+");");
                    writeBuf("");

                    /*
                     *     Only one phase per ADC.
                     */
                    if(phaseList.size() == 1) {

                        if(adcChannelSD24.isDcFilter()) {

                            writeBuf("        // Apply Current DC Filter");
                            writeBuf("        tempI = EM_currentDCFilter(gEmSWResult.phaseBGResults[EM_PH_"+phaseName+"_IDX].iDCEstimate, ph"+phaseName+"ISamples[ph"+phaseName+"WriteIIdx]);");
                            writeBuf("        ph"+phaseName+"ISamples[ph"+phaseName+"WriteIIdx] = tempI;");
                            writeBuf("");
                        }

                        // Increase and apply mask
                        writeBuf("        // Increase Index and Mask");
                        // Masking with HAL_ADC_I_MASK wraps the write index, so the sample buffer
                        // acts as a ring.
                        writeBuf("        ph"+phaseName+"WriteIIdx = (ph"+phaseName+"WriteIIdx+1) & (HAL_ADC_I_MASK);");
                    }


                    /*  Several phases share this ADC: the sample is copied to each phase,
                     * then the DC filter and index update are applied per phase */

                    else {

                        // Copy ADC samples to other phases
                        for(int j=1; j < phaseList.size(); j++)
                        {
                            // The copies read the first phase's write slot before any index is
                            // advanced in the loop that follows. Advancing first would make the
                            // copies read the next, unwritten slot.
                            String phaseNameNext = (String)phaseList.get(j);
                            writeBuf("        ph"+phaseNameNext+"ISamples[ph"+phaseNameNext+"WriteIIdx] = ph"+phaseName+"ISamples[ph"+phaseName+"WriteIIdx];");
                        }

                        // Apply DC Filter now
                        for(int k=0; k < phaseList.size(); k++)
                        {
                            // Index k starts at 0, so the first phase gets the same filtering and
                            // index advance as the phases that received copies.
                            String phaseNameNext = (String)phaseList.get(k);


                            if(adcChannelSD24.isDcFilter()) {
                                writeBuf("        // Apply Current DC Filter");
                                writeBuf("        tempI = EM_currentDCFilter(gEmSWResult.phaseBGResults[EM_PH_"+phaseNameNext+"_IDX].iDCEstimate, ph"+phaseNameNext+"ISamples[ph"+phaseNameNext+"WriteIIdx]);");
                                writeBuf("        ph"+phaseNameNext+"ISamples[ph"+phaseNameNext+"WriteIIdx] = tempI;");
                                writeBuf("");
                            }

                            // Increase and apply mask
                            writeBuf("        // Increase Index and Mask");
                            writeBuf("        ph"+phaseNameNext+"WriteIIdx = (ph"+phaseNameNext +"WriteIIdx+1) & (HAL_ADC_I_MASK);");
                        }
                    }

                }
                else
                {
                    writeBuf("        chReadStatus |= HAL_ADC_CH"+i+"_READ;");
                    writeBuf("");
                    writeBuf("        // Store Voltage Results");
                    // Voltage samples use the separate V buffers and the V write index, so the
                    // current and voltage rings advance independently.
                    writeBuf("        ph"+phaseName+"VSamples[ph"+phaseName+"WriteVIdx] = SD24_getHighWordResults(SD24_BASE, SD24_CONVERTER_"+i+");");
                    writeBuf("");

                    /*
                     *     Only one phase per ADC.
                     */

                    if(phaseList.size() == 1)
                    {
                        if(adcChannelSD24.isDcFilter()) {

                            writeBuf("        // Apply Voltage DC Filter");
                            writeBuf("        tempV = EM_voltageDCFilter(&gEmSWResult.phaseBGResults[EM_PH_"+phaseName+"_IDX].vDCEstimate, ph"+phaseName+"VSamples[ph"+phaseName+"WriteVIdx]);");
                            writeBuf("        ph"+phaseName+"VSamples[ph"+phaseName+"WriteVIdx] = tempV;");
                            writeBuf("");
                        }
                        // Increase and apply mask
                        writeBuf("        // Increase Index and Mask");
                        writeBuf("        ph"+phaseName+"WriteVIdx = (ph"+phaseName+"WriteVIdx+1) & (HAL_ADC_V_MASK);");

                    }

                    /*  Several phases share this ADC: the sample is copied to each phase,
                     * then the DC filter and index update are applied per phase */

                    else
                    {
                        // Copy ADC samples to other phases
                        for(int j=1; j < phaseList.size(); j++)
                        {
                            String phaseNameNext = (String)phaseList.get(j);
                            // This is the same copy-before-advance order as the current branch,
                            // applied to the voltage buffers and write indices.
                            writeBuf("        ph"+phaseNameNext+"VSamples[ph"+phaseNameNext+"WriteVIdx] = ph"+phaseName+"VSamples[ph"+phaseName+"WriteVIdx];");
                        }

                        // Apply DC Filter now
                        for(int k=0; k < phaseList.size(); k++)
                        {
                            String phaseNameNext = (String)phaseList.get(k);

                            if(adcChannelSD24.isDcFilter()) {
                                writeBuf("        // Apply Voltage DC Filter");
                                writeBuf("        tempV = EM_voltageDCFilter(&gEmSWResult.phaseBGResults[EM_PH_"+phaseNameNext+"_IDX].vDCEstimate, ph"+phaseNameNext+"VSamples[ph"+phaseNameNext+"WriteVIdx]);");
                                writeBuf("        ph"+phaseNameNext+"VSamples[ph"+phaseNameNext+"WriteVIdx] = tempV;");
                                writeBuf("");
                            }
                            // Increase and apply mask
                            writeBuf("        // Increase Index and Mask");
                            // The voltage write index wraps with HAL_ADC_V_MASK, which can differ
                            // from the current mask.
                            writeBuf("        ph"+phaseNameNext+"WriteVIdx = (ph"+phaseNameNext+"WriteVIdx+1) & (HAL_ADC_V_MASK);");
                        }
                    }
                }
                // Every non-empty case ends here; the empty cases above break on their own before
                // reaching this line.
                writeBuf("        break;");
            }

            // The default case covers interrupt vector values outside the converter cases.
            writeBuf("    default: break;");

            // Switch End
            writeBuf("    }");

            writeBuf("");

            // Build Comparison mask string

            String ch1 = chStatus.get(0);

            for(i=1; i < chStatus.size(); i++)
                ch1 = ch1.concat("+"+chStatus.get(i));

            writeBuf("    // Check if both channels were read for all phases");
            // The emitted test passes only when every tracked read bit is set, and the block then
            // clears chReadStatus so the next set of samples starts from zero.
            writeBuf("    if((chReadStatus & ("+ch1+")) == ");
            writeBuf("       ("+ch1+"))");

            writeBuf("    {");
            writeBuf("        chReadStatus = 0;");
            writeBuf("");

            // Get List of all phases
            ArrayList phaseList = controller.getPhasesList();

            // Calculate Phase Condition
            ArrayList<String> phCond = new ArrayList<String>();

            // Builds one "phXSA == 0" condition per phase, in phase-list order, using each phase's
            // short name.
            for(i=0; i < phaseList.size(); i++)
            {
                String ph = getShortName((Phase)phaseList.get(i));

                String phCond1 = "ph"+ph+"SA == 0";
                phCond.add(phCond1);
            }

            // Total-energy pulse code is emitted only when the controller has a total phase.
            // phCond.get(0) then needs at least one phase.
            if(controller.getTotalPhase() != null)
            {
                // The conditions are joined with "||", giving for example "phASA == 0 || phBSA ==
                // 0", so total pulses are checked once any phase is aligned.
                String phCond1 = phCond.get(0);

                for(i=1; i < phCond.size(); i++)
                    phCond1 = phCond1.concat(" || "+phCond.get(i));

                writeBuf("        // Pulse Generation for Total Energy");
                writeBuf("        if("+phCond1+")");
                writeBuf("        {");
                writeBuf("            // Check Energy and Generate Pulses");
                writeBuf("            EM_genPulseTotalPhases(gEmSWConfig.systemConfig,");
                writeBuf("                                     &gEmSWConfig.systemConfig->pulseArray[EM_PH_TOTAL_IDX],");
                writeBuf("                                     gEmSWResult.emTotalResult);");
                writeBuf("        }");
            }

            // Emits the per-phase processing block. The phXSA value is checked first, and only a
            // zero value lets that phase's samples be processed.
            for(i=0; i < phaseList.size(); i++)
            {
                String ph = getShortName((Phase)phaseList.get(i));

                writeBuf("        // Phase "+ph+" Data Processing");

                writeBuf("        if(ph"+ph+"SA == 0)");
                writeBuf("        {");
                writeBuf("            // Voltage aligned with Current");
                // On the first aligned pass the read indices stay where they are and Proc is set.
                // On later passes both read indices advance before the pointers are set.
                writeBuf("            if(ph"+ph+"Proc == 0)");
                writeBuf("            {");
                writeBuf("                ph"+ph+"Proc = 1;");
                writeBuf("            }");
                writeBuf("            else");
                writeBuf("            {");
                writeBuf("                // Increase Current (I) Index and Mask");
                writeBuf("                ph"+ph+"IIdx = (ph"+ph+"IIdx+1) & HAL_ADC_I_MASK;");
                writeBuf("");
                writeBuf("                // Increase Voltage (V) Index and Mask");
                writeBuf("                ph"+ph+"VIdx = (ph"+ph+"VIdx+1) & HAL_ADC_V_MASK;");
                writeBuf("            }");
                writeBuf("");
                writeBuf("            // Set the Ptrs to voltage and current");
                // The sample pointers are set after the indices are updated, so processing reads
                // the slots the indices now name.
                writeBuf("            emPhaseConfiguration[EM_PH_"+ph+"_IDX].voltageSamplePtr = &ph"+ph+"VSamples[ph"+ph+"VIdx];");
                writeBuf("            emPhaseConfiguration[EM_PH_"+ph+"_IDX].currentSamplePtr = &ph"+ph+"ISamples[ph"+ph+"IIdx];");
                writeBuf("");
                writeBuf("            // Process the samples");
                writeBuf("            EM_perSampleProc(gEmSWResult.phaseMetrologyPing[EM_PH_"+ph+"_IDX],");
                writeBuf("                             &gEmSWConfig.meterConfig->phaseConfigPtr[EM_PH_"+ph+"_IDX],");
                writeBuf("                             &gEmSWResult.phaseBGResults[EM_PH_"+ph+"_IDX]);");
                writeBuf("");
                writeBuf("            // Check Energy and Generate Pulses");
                writeBuf("            EM_genPulseIndPhase(gEmSWConfig.systemConfig,");
                writeBuf("                                &gEmSWConfig.systemConfig->pulseArray[EM_PH_"+ph+"_IDX],");
                writeBuf("                                &gEmSWResult.phaseResults[EM_PH_"+ph+"_IDX]);");
                writeBuf("");
                // The per-chunk step runs when the cycle count reaches mainNomFreq, or as a
                // fallback once more than twice EM_SAMPLING_FREQ_HZ samples have built up.
                writeBuf("            if(gEmSWResult.phaseMetrologyPing[EM_PH_"+ph+"_IDX]->cycleCount == gEmSWConfig.algorithmConfig->mainNomFreq)");
                writeBuf("            {");
                writeBuf("                phaseDataReady |= HAL_ADC_PHASE_"+ph+"_DATA_READY;");
                writeBuf("                EM_perDataChunk(&gEmSWConfig, (EM_SW_Lib_Result_Handle *) &gEmSWResult, EM_PH_"+ph+"_IDX);");
                writeBuf("            }");
                writeBuf("            else if (gEmSWResult.phaseMetrologyPing[EM_PH_"+ph+"_IDX]->sampleCount > (2*EM_SAMPLING_FREQ_HZ))");
                writeBuf("            {");
                writeBuf("                phaseDataReady |= HAL_ADC_PHASE_"+ph+"_DATA_READY;");
                writeBuf("                EM_perDataChunk(&gEmSWConfig, (EM_SW_Lib_Result_Handle *) &gEmSWResult, EM_PH_"+ph+"_IDX);");
                writeBuf("            }");
                writeBuf("        }");
                // A positive phXSA steps down by one per completed read set and advances only the
                // current read index. For example, a value of 2 skips two current samples before
                // alignment is reached.
                writeBuf("        else if(ph"+ph+"SA > 0)");
                writeBuf("        {");
                writeBuf("            // Voltage leading Current");
                writeBuf("            ph"+ph+"SA = ph"+ph+"SA-1;");
                writeBuf("            ph"+ph+"IIdx = ph"+ph+"IIdx+1;");
                writeBuf("        }");
                // A negative phXSA steps up toward zero and advances only the voltage read index,
                // skipping voltage samples instead.
                writeBuf("        else");
                writeBuf("        {");
                writeBuf("            // Voltage lagging Current");
                writeBuf("            ph"+ph+"SA = ph"+ph+"SA+1;");
                writeBuf("            ph"+ph+"VIdx = ph"+ph+"VIdx+1;");
                writeBuf("        }");
            }

            writeBuf("    }");


        }

        /**
         * Returns the short names of all phases whose current or voltage channel starts with
         * channelName, in phase-list order; the list is empty when none match.
         */
        private ArrayList<String> findPhaseName(String channelName)
        {
            ArrayList<String> phaseName = new ArrayList<String>();
            // Get all the phases
            ArrayList phaseList = controller.getPhasesList();

            for(int i=0; i < phaseList.size(); i++)
            {
                Phase phase    = (Phase)phaseList.get(i);

                if(phase.getCurrentChannel().startsWith(channelName) || phase.getVoltageChannel().startsWith(channelName))
                {
                    phaseName.add(getShortName(phase));
                }
            }

            return phaseName;
        }
    }

    /**
     * Emits one preload assignment per converter that maps to a phase: a calibration-based value
     * for current channels and a fixed value for voltage channels.
     */
    class EMDC_HAL_ADC_INIT_PRELOAD implements ProjectExporter.Callback {

        public void execute() {

            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_INIT_PRELOAD ...", 1);

            // Calculate the number of adc channels
            int maxADCChannel = controller.getNumAdcChannels()/2;

            TreeMap adcChannelMap = controller.getAdcChannelMap();

            /* Get list of Current channels */
            List<String> currentChannelList = new ArrayList<String>(Arrays.asList(controller.getCurrentSensorChannels()));

            // k advances only for converters that are written out. Skipped converters use up no
            // slot, so the adcChannelPtr indices stay consecutive from 0.
            int k = 0;

            for(int i=0; i < maxADCChannel; i++)
            {
                AdcChannelSD24 adcChannelSD24    =  (AdcChannelSD24)adcChannelMap.get("A"+i);

                // A converter index with no channel entry produces no line and does not advance k.
                if(adcChannelSD24 == null)
                    continue;

                ArrayList phaseList = findPhaseName(adcChannelSD24.getName());

                if(!phaseList.isEmpty())
                {
                    String phaseName = (String)phaseList.get(0);

                    if(currentChannelList.contains(adcChannelSD24.getAdcNameSensor()))
                    {
                        // The current preload is computed in the generated code from the first
                        // matching phase's phaseCorrection and the oversampling ratio.
                        writeBuf("    config->adcChannelPtr[%d].preload = HAL_ADC_getPreload(gEmSWConfig.meterConfig->phaseConfigPtr[EM_PH_%s_IDX].phaseCalibPtr->phaseCorrection,", k++, phaseName);
                        writeBuf("                                                          config->overSampleRatio);");
                    }
                    else

                    {
                        // Voltage channels get a fixed preload
                        writeBuf("    config->adcChannelPtr[%d].preload = (config->overSampleRatio+1)>>1;", k++);
                    }
                }
            }
        }

        /**
         * This has the same prefix-match phase lookup as in the ISR callback, returning the short
         * names of matching phases in list order.
         */
        private ArrayList<String> findPhaseName(String channelName)
        {
            ArrayList<String> phaseName = new ArrayList<String>();
            // Get all the phases
            ArrayList phaseList = controller.getPhasesList();

            for(int i=0; i < phaseList.size(); i++)
            {
                Phase phase    = (Phase)phaseList.get(i);

                if(phase.getCurrentChannel().startsWith(channelName) || phase.getVoltageChannel().startsWith(channelName))
                {
                    phaseName.add(getShortName(phase));
                }
            }

            return phaseName;
        }
    }

    /**
     * Emits the initial phXSA value for each phase reached through a current channel. That value
     * is the counter the ISR block counts toward zero.
     */
    class EMDC_HAL_ADC_INIT_WHOLE_SAMPLE implements ProjectExporter.Callback {

        public void execute() {

            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_ADC_INIT_WHOLE_SAMPLE ...", 1);

            // Calculate the number of adc channels
            int maxADCChannel = controller.getNumAdcChannels()/2;

            TreeMap adcChannelMap = controller.getAdcChannelMap();

            /* Get list of Current channels */
            List<String> currentChannelList = new ArrayList<String>(Arrays.asList(controller.getCurrentSensorChannels()));

            for(int i=0; i < maxADCChannel; i++)
            {
                AdcChannelSD24 adcChannelSD24    =  (AdcChannelSD24)adcChannelMap.get("A"+i);

                // A converter index with no channel entry is skipped.
                if(adcChannelSD24 == null)
                    continue;

                ArrayList phaseList = findPhaseName(adcChannelSD24.getName());

                if(!phaseList.isEmpty())
                {
                    // Only the first matching phase gets an assignment, so phases that share this
                    // converter and come later in the list get no line from it.
                    String phaseName = (String)phaseList.get(0);

                    // Voltage channels emit nothing here; only current channels set a phase's
                    // initial phXSA.
                    if(currentChannelList.contains(adcChannelSD24.getAdcNameSensor()))
                    {
                        writeBuf("    ph%sSA = HAL_ADC_getWholeSample(gEmSWConfig.meterConfig->phaseConfigPtr[EM_PH_%s_IDX].phaseCalibPtr->phaseCorrection);", phaseName, phaseName);
                    }
                }
            }
        }

        /**
         * This has the same prefix-match phase lookup as in the other ADC callbacks, returning the
         * short names of matching phases in list order.
         */
        private ArrayList<String> findPhaseName(String channelName)
        {
            ArrayList<String> phaseName = new ArrayList<String>();
            // Get all the phases
            ArrayList phaseList = controller.getPhasesList();

            for(int i=0; i < phaseList.size(); i++)
            {
                Phase phase    = (Phase)phaseList.get(i);

                if(phase.getCurrentChannel().startsWith(channelName) || phase.getVoltageChannel().startsWith(channelName))
                {
                    phaseName.add(getShortName(phase));
                }
            }

            return phaseName;
        }
    }

    /**
     * Emits a fixed pin setup that does not depend on the controller: P1.2 and P1.3 are routed to
     * their primary module function for UART RX and TX.
     */
    class EMDC_HAL_SYSTEM_GPIO implements ProjectExporter.Callback {

        public void execute() {

            StaticInfo.debug("     -> Updating Tag:  EMDC_HAL_SYSTEM_GPIO ...", 1);
            writeBuf("    /* P1.2: UCA0 UART RX & P1.3: UCA0 UART TX  */");
            writeBuf("    GPIO_setAsPeripheralModuleFunctionInputPin(GPIO_PORT_P1,");
            writeBuf("                                               GPIO_PIN2 | GPIO_PIN3,");
            writeBuf("                                               GPIO_PRIMARY_MODULE_FUNCTION);");
        }
    }

    /**
     * Sets up the shared state through the superclass, then sets the HAL directory for this device
     * and registers the tag callbacks.
     */
    public MSP430I2xxProjectFactory(File fileOutDir, String projName, Controller controller)
    {
        super(fileOutDir, projName, controller);

        // HAL_CODE_DIR is set after super returns, so any use of it inside the superclass
        // constructor sees the value from before this assignment.
        HAL_CODE_DIR = "hal/MSP430i2xx";

        // The tag keys include the angle brackets, so a lookup must pass the full bracketed tag to
        // find its callback.
        callbacks.put("<EMDC_HAL_ADC_CHANNEL>",            new EMDC_HAL_ADC_CHANNEL());
        callbacks.put("<EMDC_HAL_ADC_ISR>",                new EMDC_HAL_ADC_ISR());
        callbacks.put("<EMDC_HAL_ADC_INIT_PRELOAD>",       new EMDC_HAL_ADC_INIT_PRELOAD());
        callbacks.put("<EMDC_HAL_ADC_INIT_WHOLE_SAMPLE>",  new EMDC_HAL_ADC_INIT_WHOLE_SAMPLE());
        callbacks.put("<EMDC_HAL_SYSTEM_GPIO>",             new EMDC_HAL_SYSTEM_GPIO());
	}
}
