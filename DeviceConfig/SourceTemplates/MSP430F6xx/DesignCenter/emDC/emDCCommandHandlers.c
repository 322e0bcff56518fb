<EMDC_COPYRIGHT>
<EMDC_DATE>
//*****************************************************************************
//! \file emDCCommandHandlers.c
//!  State of the link to the Design Center GUI
//*****************************************************************************
#include "emDCCommandHandlers.h"

// Mode and calibration phase requested by the GUI
CommandHandler gCommandHandler;

// Packet being sent to the GUI
CommandHandler_Packet gstxPacket;
