package com.ti.msp430.Gui;

import java.awt.Color;

/** Colours shared by the program's windows. */
public class ColorMap {

    public static final Color white = Color.white;
}
