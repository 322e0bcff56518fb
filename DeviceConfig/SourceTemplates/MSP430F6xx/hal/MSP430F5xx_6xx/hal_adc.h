<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file hal_adc.h
//!  SD24_B converters of the MSP430F5xx/6xx
//*****************************************************************************
#ifndef HAL_ADC_H_
#define HAL_ADC_H_

#include <stdint.h>
#include "driverlib.h"

// Sampling frequencies
#define HAL_ADC_FREQ_4096_HZ                (4096)
#define HAL_ADC_FREQ_8192_HZ                (8192)

// Sample buffers; the lengths are powers of 2 as the indexes are masked
#define HAL_ADC_V_ARRAY_LENGTH              (16)
#define HAL_ADC_I_ARRAY_LENGTH              (16)
#define HAL_ADC_V_MASK                      (HAL_ADC_V_ARRAY_LENGTH-1)
#define HAL_ADC_I_MASK                      (HAL_ADC_I_ARRAY_LENGTH-1)

// Converters read since the last processing
#define HAL_ADC_CH0_READ                    (0x01)
#define HAL_ADC_CH1_READ                    (0x02)
#define HAL_ADC_CH2_READ                    (0x04)
#define HAL_ADC_CH3_READ                    (0x08)
#define HAL_ADC_CH4_READ                    (0x10)
#define HAL_ADC_CH5_READ                    (0x20)
#define HAL_ADC_CH6_READ                    (0x40)

// Phases with data ready: the phase IDs of the Design Center GUI
#define HAL_ADC_PHASE_A_DATA_READY          (0x01)
#define HAL_ADC_PHASE_B_DATA_READY          (0x02)
#define HAL_ADC_PHASE_C_DATA_READY          (0x04)
#define HAL_ADC_PHASE_D_DATA_READY          (0x08)
#define HAL_ADC_PHASE_E_DATA_READY          (0x10)
#define HAL_ADC_PHASE_F_DATA_READY          (0x20)
#define HAL_ADC_PHASE_NEUTRAL_DATA_READY    (0x40)
#define HAL_ADC_PHASE_TOTAL_DATA_READY      (0x80)

typedef struct
{
    uint16_t gain;
    uint16_t preload;
    uint8_t converter;
    uint16_t alignment;
} HAL_ADC_SD24_Channel;

typedef struct
{
    HAL_ADC_SD24_Channel *adcChannelPtr;
    uint16_t overSampleRatio;               // oversampling ratio - 1
} HAL_ADC_Configuration;

extern volatile uint8_t phaseDataReady;

extern void HAL_ADC_init(HAL_ADC_Configuration *config);
extern void HAL_ADC_clearVariables(uint8_t phaseIdx);
extern int8_t HAL_ADC_getWholeSample(int16_t phaseCorrection);
extern uint16_t HAL_ADC_getPreload(int16_t phaseCorrection, uint16_t overSampleRatio);

#endif /* HAL_ADC_H_ */
