package com.ti.msp430.Application.DataView;

import java.io.Serializable;

/**
 * Base of the named objects of the data view (ports, device packages).
 * They are saved with the design.
 */
public class DataViewObj implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String name;

	public DataViewObj() {
		init();
	}

	/**
	 * Sets the fields to their start values.
	 */
	protected void init() {
		name = "";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
