package com.ti.msp430.DesignCenter;

import java.util.EventObject;

/**
 * Event sent when a bean wrapper was added (type 1), or removed or changed
 * (type 2).
 */
public class DcBeanWrapperEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private int type;

    public DcBeanWrapperEvent(DcBeanWrapper source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
