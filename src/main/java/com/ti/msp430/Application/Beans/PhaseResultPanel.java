/*
 * Declares an empty class with no fields or methods.
 */
package com.ti.msp430.Application.Beans;

public class PhaseResultPanel {

}
