<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file hal_system.c
//!  Pins of the MSP430F5xx/6xx
//*****************************************************************************
#include "hal_system.h"
#include "driverlib.h"

void HAL_System_init(void)
{
    // UART link to the Design Center GUI
<EMDC_HAL_SYSTEM_GPIO>
}
