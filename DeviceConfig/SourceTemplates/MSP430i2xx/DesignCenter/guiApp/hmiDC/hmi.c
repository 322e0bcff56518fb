<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file hmi.c
//!  Results and calibration values sent to the Design Center GUI
//*****************************************************************************
#include "hmi.h"
#include "EM_userConfig.h"
#include "emDCCommandHandlers.h"

// Application version sent to the GUI: device type, firmware ID
const uint8_t gHmiAppVersion[2] =
{
<EMDC_HMI_DEVICE_ID>
            COMMAND_HANDLER_FIRMWARE_ID
};

// Sends the selected results of one phase
void HMI_sendPhaseResults(uint8_t phaseIdx, uint8_t phaseID)
{
<EMDC_HMI_SEND_PHASE_RESULT>
}

// Sends the selected results of the total
void HMI_sendTotalPhaseResults(void)
{
#if EM_AGGREGATE_ENABLE
<EMDC_HMI_SEND_TOTAL_PHASE_RESULT>
#endif
}

// Sends the results of the phases flagged in resultStatus
void HMI_processPhaseResults(uint16_t resultStatus)
{
<EMDC_HMI_PROCESS_PHASE_RESULTS>
}

// Sends the calibration values of every phase
void HMI_sendCalibrationValues(void)
{
<EMDC_HMI_SEND_CALIB_VALUES>
}

// Selects the phase to calibrate from its GUI phase ID
void HMI_setCalibrationPhase(uint8_t phaseID)
{
    switch(phaseID)
    {
<EMDC_HMI_PHASE_IDX>
    }
}
