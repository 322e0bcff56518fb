package com.ti.msp430.BaseBeans;

import java.util.EventObject;

/**
 * A new value at an output of a bean.
 */
public class TestEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * index of the output that changed
     */
    private int output;

    /**
     * the new value
     */
    private Object value;

    /**
     * time at which the value changed
     */
    private long timeStamp;

    public TestEvent(Object source, int output, Object value, long timeStamp) {
        super(source);
        this.output = output;
        this.value = value;
        this.timeStamp = timeStamp;
    }

    public int getOutput() {
        return output;
    }

    public Object getValue() {
        return value;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
