/*
 * Chooses a project exporter for a controller by substring-matching its source template directory,
 * building the F6xx or i2xx factory.
 */
package com.ti.msp430.Application.EnergyMeasurement.CodeGen;

import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Common.StaticInfo;

import java.io.File;

/**
 * Creates a project exporter based on the controller type
 */
public class ProjectExporterFactory
{
	public static ProjectExporter buildProjectExporter(File dest, String projectName, Controller selectedController)
	{

		MSP430ProjectFactory exporter = null;

		String deviceDir = selectedController.getSourceTemplateDir();
		// The F6xx test runs first, so a path containing both family names gets the F6xx factory.
		if (deviceDir.contains("MSP430F6xx"))
		{
			exporter = new MSP430F6xxProjectFactory(dest, projectName, selectedController);
		}
		else if (deviceDir.contains("MSP430i2xx"))
		{
			exporter = new MSP430I2xxProjectFactory(dest, projectName, selectedController);
		}
		else
		{
			// After logging, exporter stays null and is returned, so callers must check for null.
			StaticInfo.error("Unknown source template type: " + selectedController.getSourceTemplateDir() + ". Cannot create source exporter");
		}

		return exporter;
	}

}
