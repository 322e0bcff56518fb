<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file emDCCommandHandlers.h
//!  Commands exchanged with the Design Center GUI.
//!  A packet is [0x04][command][read/write][payload][checksum low][checksum high].
//*****************************************************************************
#ifndef EMDCCOMMANDHANDLERS_H_
#define EMDCCOMMANDHANDLERS_H_

#include <stdint.h>

// Device types reported to the GUI
#define COMMAND_HANDLER_DEVICE_TYPE_i2021   (0x01)
#define COMMAND_HANDLER_DEVICE_TYPE_i2031   (0x03)
#define COMMAND_HANDLER_DEVICE_TYPE_i2041   (0x05)
#define COMMAND_HANDLER_DEVICE_TYPE_F6736   (0x25)
#define COMMAND_HANDLER_DEVICE_TYPE_F6736A  (0x2B)
#define COMMAND_HANDLER_DEVICE_TYPE_F6779   (0x74)
#define COMMAND_HANDLER_DEVICE_TYPE_F6779A  (0x79)
#define COMMAND_HANDLER_DEVICE_TYPE_F67791  (0x84)
#define COMMAND_HANDLER_DEVICE_TYPE_F67791A (0x89)
#define COMMAND_HANDLER_FIRMWARE_ID         (0x00)

#define COMMAND_HANDLER_MAX_PACKET_LENGTH   (32)

typedef struct
{
    uint8_t length;
    uint8_t buffer[COMMAND_HANDLER_MAX_PACKET_LENGTH];
} CommandHandler_Packet;

typedef struct
{
    uint8_t mode;
    uint8_t calibPhaseIdx;
} CommandHandler;

extern CommandHandler gCommandHandler;
extern CommandHandler_Packet gstxPacket;

extern void CommandHandler_transmitVRMS(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitIRMS(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitVPeak(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitIPeak(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitPowerFactor(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitFrequency(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitActivePower(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitReactivePower(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitApparentPower(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitActiveEnergy(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitReactiveEnergy(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitApparentEnergy(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *value);
extern void CommandHandler_transmitCalibration(CommandHandler_Packet *packet, uint8_t phaseID, uint8_t *calibration);
extern void CommandHandler_transmitReqCalibrationValues(CommandHandler_Packet *packet);

#endif /* EMDCCOMMANDHANDLERS_H_ */
