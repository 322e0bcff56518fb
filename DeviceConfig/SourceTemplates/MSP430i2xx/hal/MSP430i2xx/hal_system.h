<EMDC_COPYRIGHT>
<EMDC_DATE>
#ifndef HAL_SYSTEM_H_
#define HAL_SYSTEM_H_

extern void HAL_System_init(void);

#endif /* HAL_SYSTEM_H_ */
