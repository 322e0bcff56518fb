package com.ti.msp430.HidEvents;

import com.ti.msp430.Application.Application;
import com.ti.msp430.HidManagement.HidInterface;

public class CdcHidInterface extends HidInterface
{

  public static final int MAX_CMD_SIZE = 256;
  public static final int     ERROR_CMD = 0xFFFF;
  protected int[] cmdBuf = new int[MAX_CMD_SIZE];
  protected int cmdIndex = 0;
  protected int cmdType = ERROR_CMD;

  public CdcHidInterface() {
    super();
   DEFAULT_INTERFACE=0;
    setPid(0x0965);
  }

  @Override
  public void fireUnableToReadEvent() {
    super.fireUnableToReadEvent();
    Application.appinstance().setHidConnectionStatus(false);
    sendQueueStop();
  }

  /**
   * connect
   *
   * Connects to the expected device and starts the reading thread
   *
   *  */
  public boolean connect() {

    if (openConnection() == false) {
      return false;
    }
        // Once connected to expected device. Then start a new Thread for polling
    sendQueueStart();
    return startThread();
  }

    /**
     * send queue is only used to notify listeners that a connection has been
     * made. The filled data structure is thrown away.
     */
  public static void sendQueueStart() {
    HidDataQueue.clear();
    HidDataEvent mEvent = new HidDataEvent();
    mEvent.eventType = HidDataEvent.START_EV;
    HidDataQueue.put(mEvent);
  }

    /**
     * send queue is only used to notify listeners that the connection has been
     * stopped. The filled data structure is thrown away.
     */
  public static void sendQueueStop() {
    HidDataQueue.clear();
    HidDataEvent mEvent = new HidDataEvent();
    mEvent.eventType = HidDataEvent.STOP_EV;
    HidDataQueue.put(mEvent);
  }

  @Override
  public boolean disconnect() {
    boolean ret = super.disconnect();
    sendQueueStop();
    return ret;
  }

    /**
     * processReceivedCmd
     *
     * Copies the received command and sends a data event to the queue
     *  */
  private void processReceivedCmd() {
    int[] mybuf = new int[cmdIndex];
    System.arraycopy(cmdBuf, 0, mybuf, 0, cmdIndex);
    HidDataEvent mEvent = new HidDataEvent();
    mEvent.eventType = HidDataEvent.DATA_EV;
    mEvent.cmd = cmdType;
    mEvent.len = cmdIndex;
    mEvent.data = mybuf;
    HidDataQueue.put(mEvent);
  }

  /**
   * fireByteReceivedEvent
   * Receives a report, checks its checksum and parses it.
   *  */
  @Override
  public void fireByteReceivedEvent(byte[] reportBuffer) {
    super.fireByteReceivedEvent(reportBuffer);
    if (reportBuffer == null) {
      return;
    }
    if (reportBuffer.length <= 3) {
      return;
    }
    int checksum = 0;
    int bufLen = reportBuffer.length;
    //last two bytes are fcs
    cmdType =  ((reportBuffer[1] & 0xff) +((reportBuffer[2] &0xff)<<8));
    cmdIndex=0;
    while (cmdIndex < bufLen-2) {
      cmdBuf[cmdIndex] = (reportBuffer[cmdIndex] & 0x0FF);
      checksum+=cmdBuf[cmdIndex];
      cmdIndex++;
    }
    int recFcs = ((reportBuffer[cmdIndex + 1] & 0xff) << 8 )+
      (reportBuffer[cmdIndex] & 0xff);
    if (checksum == recFcs) processReceivedCmd();
    else
      System.out.println("Checksum did not match calc: " + checksum + " sent: " + recFcs);
  }

}
