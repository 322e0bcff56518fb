<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file EM_userConfig.c
//!  Energy measurement configuration and processing of the meter
//*****************************************************************************
#include "EM_userConfig.h"
#include "emReactivePowerIIRCoeff.h"

// Calibration values of each phase
EM_Phase_Calibration g_emPhaseCalibration[EM_PHASE_LENGTH] =
{
<EMDC_CALIBRATION_FACTORS>
};

// Configuration of each phase
EM_Phase_Configuration emPhaseConfiguration[EM_PHASE_LENGTH] =
{
<EMDC_PHASE_CONFIG>
};

// Pulse outputs of each phase, then of the total
EM_Pulse_Settings gEmPulseSettings[EM_PHASE_LENGTH+EM_AGGREGATE_ENABLE] =
{
<EMDC_PULSE_CONFIG>
};

EM_System_Configuration gEmSystemConfig =
{
    .indPhaseImpPerKWHr = EM_PHASE_IMP_PER_KWHR,
    .indPhasePulseDuration = EM_PHASE_PULSE_DUR,
    .totalPhaseImpPerKWHr = EM_TOTAL_PHASE_IMP_PER_KWHR,
    .totalPhasePulseDuration = EM_TOTAL_PHASE_PULSE_DUR,
    .pulseArray = gEmPulseSettings,
<EMDC_PULSE_GENERATION_FLAG>
};

EM_Meter_Configuration gEmMeterConfig =
{
<EMDC_METER_NAME>
<EMDC_LIBRARY_VERSION>
    .phaseConfigPtr = emPhaseConfiguration
};

EM_Algorithm_Configuration gEmAlgorithmConfig =
{
    .mainNomFreq = EM_MAIN_NOMINAL_FREQ_HZ,
    .samplingFreq = EM_SAMPLING_FREQ_HZ,
    .phaseStartUpPower = EM_PHASE_START_UP_POWER_mW,
    .totalStartUpPower = EM_TOTAL_START_UP_POWER_mW,
    .iirCoeffTable = G_CONSTANT,
    .iirCoeffMinFreq = IIR_COEFF_MIN_FREQ,
    .iirCoeffMaxFreq = IIR_COEFF_MAX_FREQ,
    .iirCoeffShift = IIR_COEFF_SHIFT
};

// Results of each phase
EM_Phase_Results gEmPhaseResults[EM_PHASE_LENGTH] =
{
<EMDC_PHASE_RESULT_ID>
};
EM_Phase_BG_Results gEmPhaseBGResults[EM_PHASE_LENGTH];
#if EM_AGGREGATE_ENABLE
EM_Total_Results gEmTotalResult;
#endif

// Metrology: the ADC interrupt fills "ping", the foreground processes "pong"
EM_Metrology emMetrologyPing[EM_PHASE_LENGTH];
EM_Metrology emMetrologyPong[EM_PHASE_LENGTH];
<EMDC_PING_PONG_INIT>

EM_SW_Lib_Config_Handle gEmSWConfig =
{
    .systemConfig = &gEmSystemConfig,
    .meterConfig = &gEmMeterConfig,
    .algorithmConfig = &gEmAlgorithmConfig
};

EM_SW_Lib_Result_Handle gEmSWResult =
{
    .phaseMetrologyPing = emMetrologyPingArray,
    .phaseMetrologyPong = emMetrologyPongArray,
    .phaseResults = gEmPhaseResults,
#if EM_AGGREGATE_ENABLE
    .emTotalResult = &gEmTotalResult,
#endif
    .phaseBGResults = gEmPhaseBGResults
};

// Per-sample processing of one phase, called by the ADC interrupt
void EM_perSampleProc(EM_Metrology *metro, EM_Phase_Configuration *phase, EM_Phase_BG_Results *bgData)
{
<EMDC_PER_SAMPLE_PROCESSING>
}

// Result calculation of one phase once its data chunk is complete
void EM_processForegroundData(uint8_t phaseIdx)
{
<EMDC_APP_PROCESS_FOREGROUND>
}

// Processes the phases whose data is ready and flags their results in resultStatus
void EM_processPhaseData(uint16_t *resultStatus)
{
<EMDC_TOTAL_CALC_DEF>

    if(phaseDataReady)
    {
<EMDC_APP_PHASE_READY>
<EMDC_APP_TOTAL_POWER_CALC>
    }
}
