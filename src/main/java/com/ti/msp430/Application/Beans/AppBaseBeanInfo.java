package com.ti.msp430.Application.Beans;

import com.ti.msp430.BaseBeans.BaseBeanInfo;

/**
 * 
 *         Bean info for Application BaseBeans.
 * 
 */
public class AppBaseBeanInfo extends BaseBeanInfo {

	public AppBaseBeanInfo() {
	}
}
