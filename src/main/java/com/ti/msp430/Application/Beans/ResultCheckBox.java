/*
 * A checkbox that keeps a fixed name, which getName returns and the tooltip shows.
 */
package com.ti.msp430.Application.Beans;

import javax.swing.JCheckBox;

@SuppressWarnings("serial")
public class ResultCheckBox extends JCheckBox
{
	private final String name;
	
	public ResultCheckBox(String name)
	{
		this.name = name;
		setToolTipText(name);
	}
	
	@Override
	public String getName()
	{
		return name;
	}
}
