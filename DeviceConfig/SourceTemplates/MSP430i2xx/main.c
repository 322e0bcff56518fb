<EMDC_COPYRIGHT>
<EMDC_DATE>
//EMDC Source template: Design Center replaces each <EMDC_...> line with the
//EMDC values of the design and removes the lines that start with //EMDC.
//*****************************************************************************
//! \file main.c
//!  Energy measurement application
<EMDC_DEVICE_NAME>
//*****************************************************************************
#include <msp430.h>
#include "EMLibGUIApp.h"

void main(void)
{
    // Set up the clocks, pins and converters, then run the measurement
    EMLibGUIApp_init();
    EMLibGUIApp_engine();
}
