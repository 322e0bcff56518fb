package com.ti.msp430.HidEvents;

import com.ti.msp430.Application.Application;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HidDataQueue {
    static public LinkedBlockingQueue lbqQueue = new LinkedBlockingQueue();
    /**
     * protected static final field is thread safe (for iterating only)
     */
    protected static final transient CopyOnWriteArrayList<HidDataEventListener> hidDataListeners = new CopyOnWriteArrayList<HidDataEventListener>();

    /**
     * get
     * removes the head of the queue
     */
    public static HidDataEvent get() throws InterruptedException  {
        return (HidDataEvent) lbqQueue.take();
    }

    /**
     * isEmpty
     * checks whether the queue has no head
     */
    public static boolean isEmpty() {
        if (lbqQueue.peek() == null) {
            return true;
        }
        return false;
    }

    /**
     * put
     * adds to the tail of the queue
     */
    public static void put(HidDataEvent o)   {
        lbqQueue.add(o);
    }

    /**
     * clear
     * removes all elements of the queue
     */
    public static void clear() {
        lbqQueue.clear();
    }

    public static void addListener(HidDataEventListener l) {
        List lst = Collections.synchronizedList(hidDataListeners);
        synchronized (lst) {
            if (!lst.contains(l)) {
                lst.add(l);
            }
        }
    }

    public static void removeListener(HidDataEventListener l) {
        List lst = Collections.synchronizedList(hidDataListeners);
        synchronized (lst) {
            if (lst.contains(l)) {
                lst.remove(l);
            }
        }
    }

    /**
     * notifyListeners
     * should be called by thread that also calls the listeners
     */
    public static boolean notifyListeners(int maxUserDataEvents) {
        int cnt = 0;
        boolean updateAll =false ;
        while (!isEmpty() && cnt < maxUserDataEvents) {
            try {
               HidDataEvent event = get();
               if (event.eventType==HidDataEvent.START_EV) {
                   Application.appinstance().
                                 setReceivingHidData(true);
               } else if (event.eventType==HidDataEvent.STOP_EV) {
                   Application.appinstance().
                                 setReceivingHidData(false);
               } else {
               cnt++;
               }
               updateAll =true;
               List lst = Collections.synchronizedList(hidDataListeners);
               synchronized (lst) {
                  for (HidDataEventListener l : (List<HidDataEventListener>) lst) {
                     l.HidDataEvent(event);
                  }
               }
            } catch (InterruptedException ex) {
               Logger.getLogger(HidDataQueue.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return updateAll;
    }

    /**
     * notifyListenersDataUpdate
     * should be called by thread that also calls the listeners
     * call this method to update any changes in settings if there is no data
     */
    public static void notifyListenersDataUpdate() {
        List lst = Collections.synchronizedList(hidDataListeners);
        synchronized (lst) {
           for (HidDataEventListener l : (List<HidDataEventListener>) lst) {
           l.HidDataUpdate();
           }
        }
    }
}
