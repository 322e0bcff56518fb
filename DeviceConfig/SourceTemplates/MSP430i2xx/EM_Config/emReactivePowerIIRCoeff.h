<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file emReactivePowerIIRCoeff.h
//!  Coefficients of the 90 degree IIR filter used for the reactive power
//*****************************************************************************
#ifndef EMREACTIVEPOWERIIRCOEFF_H_
#define EMREACTIVEPOWERIIRCOEFF_H_

#include "emSwLib.h"

<EMDC_REACT_COEFFS>

#endif /* EMREACTIVEPOWERIIRCOEFF_H_ */
