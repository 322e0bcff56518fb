package com.ti.msp430.BaseBeans;

import java.io.Serializable;

/**
 * Proxy object that lets the inputs of a bean receive the output events of
 * other beans. The event map tells which input methods of the owner get the
 * events of an output of a source bean.
 */
public class EventAdaptor implements TestListener, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * the bean whose inputs receive the events
     */
    private BaseBean owner;

    /**
     * (source bean, output) to the owner's input indexes
     */
    private EventMap events = new EventMap();

    public EventAdaptor(BaseBean owner) {
        this.owner = owner;
    }

    /**
     * Routes the events of an output of a source bean to an input of the owner.
     *
     * @param source the source bean
     * @param output the index of its output
     * @param input the index of the owner's input
     * @return false if the route was already there
     */
    public boolean addEvent(BaseBean source, int output, int input) {
        return events.addEvent(source, output, input);
    }

    /**
     * Passes the event on to every input of the owner it is routed to.
     *
     * @param e the output event of a source bean
     */
    public void valueChanged(TestEvent e) {
        int[] inputs = events.getMethods(e.getSource(), e.getOutput());
        if (inputs == null) {
            return;
        }
        owner.updateTimeStamp(e);
        for (int i = 0; i < inputs.length; i++) {
            owner.inputChanged(inputs[i], e);
        }
    }
}
