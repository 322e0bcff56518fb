<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file hal_adc.c
//!  SD24 converters of the MSP430i2xx: sampling, voltage/current alignment
//!  and per-sample processing of each phase
//*****************************************************************************
#include "hal_adc.h"
#include "EM_userConfig.h"

// Phases whose data chunk is complete
volatile uint8_t phaseDataReady = 0;

<EMDC_ADC_GLOBAL_DEF>

// Converters in use
HAL_ADC_SD24_Channel gHalAdcChannels[EM_CHANNEL_LENGTH] =
{
<EMDC_HAL_ADC_CHANNEL>
};

HAL_ADC_Configuration gHalAdcConfig =
{
    .adcChannelPtr = gHalAdcChannels,
    .overSampleRatio = (1024000/EM_SAMPLING_FREQ_HZ)-1
};

void HAL_ADC_clearVariables(uint8_t phaseIdx)
{
    switch(phaseIdx)
    {
<EMDC_ADC_CLEAR_VARIABLES>
    default:
        break;
    }
}

// Fraction of a sample of the phase correction, from 0 to OSR-1
uint16_t HAL_ADC_getPreload(int16_t phaseCorrection, uint16_t overSampleRatio)
{
    int16_t osr = (int16_t)overSampleRatio + 1;

    return (uint16_t)(((phaseCorrection % osr) + osr) % osr);
}

// Whole samples of the phase correction
int8_t HAL_ADC_getWholeSample(int16_t phaseCorrection)
{
    int16_t osr = (int16_t)gHalAdcConfig.overSampleRatio + 1;

    return (int8_t)((phaseCorrection - (int16_t)HAL_ADC_getPreload(phaseCorrection, gHalAdcConfig.overSampleRatio)) / osr);
}

void HAL_ADC_init(HAL_ADC_Configuration *config)
{
    uint8_t i;

<EMDC_ADC_INIT_GLOBAL>

    // Preload of each converter: phase correction of the current channels
<EMDC_HAL_ADC_INIT_PRELOAD>

    // Whole-sample delay between the voltage and the current of each phase
<EMDC_HAL_ADC_INIT_WHOLE_SAMPLE>

    SD24_init(SD24_BASE, SD24_REF_INTERNAL);
    for(i = 0; i < EM_CHANNEL_LENGTH; i++)
    {
        SD24_setGain(SD24_BASE, config->adcChannelPtr[i].converter, config->adcChannelPtr[i].gain);
        SD24_setConversionDelay(SD24_BASE, config->adcChannelPtr[i].converter, config->adcChannelPtr[i].preload);
        SD24_enableInterrupt(SD24_BASE, config->adcChannelPtr[i].converter, SD24_CONVERTER_INTERRUPT);
    }
}

// Stores the samples of each converter, then processes the phases once all are read
#pragma vector=SD24_VECTOR
__interrupt void SD24_ISR(void)
{
    static uint16_t chReadStatus = 0;
    int32_t tempI;
    int16_t tempV;

<EMDC_HAL_ADC_ISR>
}
