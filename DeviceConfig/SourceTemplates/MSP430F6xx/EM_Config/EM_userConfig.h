<EMDC_COPYRIGHT>
<EMDC_DATE>
//EMDC Lines that start with //EMDC are removed from the generated file.
//*****************************************************************************
//! \file EM_userConfig.h
//!  Energy measurement configuration of the meter
<EMDC_DEVICE_NAME>
//*****************************************************************************
#ifndef EM_USERCONFIG_H_
#define EM_USERCONFIG_H_

#include <stdint.h>
#include "emSwLib.h"
#include "hal_adc.h"

// System configuration
<EMDC_SMCLK_FREQ>
<EMDC_CHANNEL_LENGTH>
<EMDC_PHASE_LENGTH>
<EMDC_ADC_AGGREGATE>
<EMDC_MAIN_NOM_FREQ_HZ>
<EMDC_SAMPLING_FREQ_HZ>

// Pulse generation and start-up power
<EMDC_PHASE_IMP_PER_KWHR>
<EMDC_PHASE_PULSE_DUR>
<EMDC_TOTAL_PHASE_IMP_PER_KWHR>
<EMDC_TOTAL_PHASE_PULSE_DUR>
<EMDC_START_UP_CURRENT>

<EMDC_PHASE_IDXS>

extern EM_Phase_Configuration emPhaseConfiguration[EM_PHASE_LENGTH];
extern EM_SW_Lib_Config_Handle gEmSWConfig;
extern EM_SW_Lib_Result_Handle gEmSWResult;

extern void EM_perSampleProc(EM_Metrology *metro, EM_Phase_Configuration *phase, EM_Phase_BG_Results *bgData);
extern void EM_processForegroundData(uint8_t phaseIdx);
extern void EM_processPhaseData(uint16_t *resultStatus);

#endif /* EM_USERCONFIG_H_ */
