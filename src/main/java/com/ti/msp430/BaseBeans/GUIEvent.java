package com.ti.msp430.BaseBeans;

import java.util.EventObject;

/**
 * Event sent from a bean to its GUI listener. The type is a bit mask:
 * 1 or 4 = the ports changed, 2 = the looks or size changed.
 */
public class GUIEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * what changed
     */
    private int type;

    public GUIEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
