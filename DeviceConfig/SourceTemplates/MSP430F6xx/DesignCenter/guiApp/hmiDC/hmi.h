<EMDC_COPYRIGHT>
<EMDC_DATE>
#ifndef HMI_H_
#define HMI_H_

#include <stdint.h>

extern const uint8_t gHmiAppVersion[2];

extern void HMI_sendPhaseResults(uint8_t phaseIdx, uint8_t phaseID);
extern void HMI_sendTotalPhaseResults(void);
extern void HMI_processPhaseResults(uint16_t resultStatus);
extern void HMI_sendCalibrationValues(void);
extern void HMI_setCalibrationPhase(uint8_t phaseID);

#endif /* HMI_H_ */
