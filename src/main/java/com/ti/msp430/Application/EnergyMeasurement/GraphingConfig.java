/*
 * Holds four graph names, each starting empty, which are set one slot at a time and read either
 * through the getter for that slot or by slot number through getGraphName.
 */
package com.ti.msp430.Application.EnergyMeasurement;

import java.io.Serializable;

public class GraphingConfig implements Serializable {

	private String graph1Name = "";
	private String graph2Name = "";
	private String graph3Name = "";
	private String graph4Name = "";

	/**
	 * Maps slot numbers 1 to 4 to the matching name. Any other number, including 0 or a negative
	 * one, returns the fixed text "Invalid Graph" rather than throwing.
	 */
	public String getGraphName(int graphNum){
		switch(graphNum){
		case 1:
			return graph1Name;
		case 2:
			return graph2Name;
		case 3:
			return graph3Name;
		case 4:
			return graph4Name;
		default:
			return "Invalid Graph";
		}
	}

	public String getGraph1Name() {
		return graph1Name;
	}

	public void setGraph1Name(String graph1Name) {
		this.graph1Name = graph1Name;
	}

	public String getGraph2Name() {
		return graph2Name;
	}

	public void setGraph2Name(String graph2Name) {
		this.graph2Name = graph2Name;
	}

	public String getGraph3Name() {
		return graph3Name;
	}

	public void setGraph3Name(String graph3Name) {
		this.graph3Name = graph3Name;
	}

	public String getGraph4Name() {
		return graph4Name;
	}

	public void setGraph4Name(String graph4Name) {
		this.graph4Name = graph4Name;
	}
}
