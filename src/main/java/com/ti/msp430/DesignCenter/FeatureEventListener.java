package com.ti.msp430.DesignCenter;

/**
 * Listener for beanbox feature change events
 **/
public interface FeatureEventListener
    {
    /** 
     * Update is generic - no payload
     */
    public void featureUpdate();
    }
