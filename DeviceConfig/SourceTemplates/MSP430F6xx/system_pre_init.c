<EMDC_COPYRIGHT>
<EMDC_DATE>
#include <msp430.h>

// Stops the watchdog before the start-up code initializes the variables
int _system_pre_init(void)
{
    WDTCTL = WDTPW | WDTHOLD;

    // Initialize the variables
    return 1;
}
