<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file EMLibGUIApp.c
//!  Energy measurement application reporting to the Design Center GUI
//*****************************************************************************
#include "EMLibGUIApp.h"
#include "EM_userConfig.h"
#include "hal_adc.h"
#include "hal_system.h"
#include "hmi.h"

extern HAL_ADC_Configuration gHalAdcConfig;

void EMLibGUIApp_init(void)
{
    HAL_System_init();
    HAL_ADC_init(&gHalAdcConfig);
    __enable_interrupt();
}

void EMLibGUIApp_engine(void)
{
    uint16_t resultStatus;

    while(1)
    {
        // Calculate the results of the phases whose data is ready
        resultStatus = 0;
        EM_processPhaseData(&resultStatus);

        // Send them to the GUI
        if(resultStatus)
        {
            HMI_processPhaseResults(resultStatus);
        }
    }
}
