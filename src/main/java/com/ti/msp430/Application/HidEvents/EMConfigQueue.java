/*
 * Static hand-off point for configuration events. Producers call put to append to an unbounded
 * FIFO, and a consumer calls notifyListeners to drain up to a limit. Each drained event goes to
 * every registered listener in registration order. notifyListenersDataUpdate sends the
 * argument-free update callback without touching the queue. Both the queue and the listener list
 * are class-wide, so all callers share them.
 */
package com.ti.msp430.Application.HidEvents;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EMConfigQueue
{
    
    public static LinkedBlockingQueue lbqQueue = new LinkedBlockingQueue();
    protected static final transient CopyOnWriteArrayList<EMConfigEventListener> EMConfigListeners = new CopyOnWriteArrayList<>();    
    
    
    
    public static EMConfigEvent get() throws InterruptedException
    {
        // take blocks until an element is present; the cast assumes every entry arrived through
        // put.
        return (EMConfigEvent) lbqQueue.take();        
    }
    
    public static boolean isEmpty()
    {
        // peek never blocks and returns null only when the queue holds nothing.
        if (lbqQueue.peek() == null) return true;
        else return false;
    }
    
    public static void put(EMConfigEvent event)
    {
        lbqQueue.add(event);
    }
    
    public static void clear()
    {
        lbqQueue.clear();
    }
    
    public static void addListener(EMConfigEventListener listener)
    {
        List list = Collections.synchronizedList(EMConfigListeners);
        synchronized(list) 
        {
            // Registering the same listener a second time has no effect.
            if (!list.contains(listener)) {
               list.add(listener);
            }
        }
    }
    
    public static void removeListener(EMConfigEventListener listener)
    {
    List list = Collections.synchronizedList(EMConfigListeners);
    synchronized(list) {
        if (list.contains(listener)) list.remove(listener);
    }
    }    
    
    /**
     * Pulls events from the queue and fires the event() method for any 
     * and all listeners.
     * 
     * @param max  Maximum number of events to fire
     * @return  Returns true if events were fired
     */
    public static boolean notifyListeners(int max)
    {
        int events = 0;
        EMConfigEvent event;
        boolean flag = false;

        // A max of zero or less fires nothing and returns false. With five events queued and max
        // 3, three are sent, two stay queued, and the result is true.
        while ((!isEmpty()) && (events < max)) 
        {
            try 
            {
                event = get();
                events++;
                flag = true;
                List list = Collections.synchronizedList(EMConfigListeners);
                synchronized(list) 
                {
                    // Iterating the copy-on-write list walks a snapshot, so a listener added
                    // during dispatch misses the current event.
                    Iterator i = list.iterator();        
                    while (i.hasNext()) 
                    {
                        ((EMConfigEventListener) i.next()).EMConfigEvent(event);
                    }
                }

            } 
            catch (InterruptedException ex) 
            {
                // An interrupt is logged, and the loop goes on to its next emptiness check.
                Logger.getLogger(EMConfigQueue.class.getName()).log(Level.SEVERE, null, ex);
            }
        }  
        return flag;
    }    
    
    public static void notifyListenersDataUpdate()
    {
        List list = Collections.synchronizedList(EMConfigListeners);
        synchronized(list) 
        {
            Iterator i = list.iterator();        
            while (i.hasNext()) 
            {
                ((EMConfigEventListener) i.next()).EMConfigEventUpdate();
            }
        }            
        
    }
    
}
