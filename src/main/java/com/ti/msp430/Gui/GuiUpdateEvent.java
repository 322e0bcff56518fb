package com.ti.msp430.Gui;

/** A piece of deferred GUI work, run on the event dispatch thread by GuiUpdateQueue. */
public class GuiUpdateEvent {

    private final Runnable update;

    public GuiUpdateEvent(Runnable update) {
        this.update = update;
    }

    /**
     * run
     * does the GUI work
     */
    public void run() {
        update.run();
    }
}
