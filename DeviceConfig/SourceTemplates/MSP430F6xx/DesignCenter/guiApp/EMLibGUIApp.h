<EMDC_COPYRIGHT>
<EMDC_DATE>
#ifndef EMLIBGUIAPP_H_
#define EMLIBGUIAPP_H_

extern void EMLibGUIApp_init(void);
extern void EMLibGUIApp_engine(void);

#endif /* EMLIBGUIAPP_H_ */
