package com.ti.msp430.DesignCenter;

/**
 * Grid layout with a fixed number of rows (as many columns as needed), laid
 * out like CenteredColumnGridLayout: no stretching, everything centred.
 */
public class CenteredRowGridLayout extends CenteredColumnGridLayout {

    public CenteredRowGridLayout(int rows, int hgap, int vgap) {
        super(rows, 0, hgap, vgap);
    }
}
