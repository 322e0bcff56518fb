/*
 * Generates a microcontroller project by copying a template tree into an output directory and
 * filling in marker lines. export copies the template, renames and fills the CCS and IAR project
 * files, runs processFile over the .c and .h files of three source folders, copies and processes
 * energy measurement sources, and saves the design plus a connection CSV. processFile streams each
 * file into a sibling "_new" file, replacing any line whose first word is a registered <EMDC...>
 * token with its Callback's output, then swaps the new file in. Callbacks write through the shared
 * oStream field, so they only work while processFile has it open.
 */
package com.ti.msp430.Application.EnergyMeasurement.CodeGen;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.Beans.Controller;
import com.ti.msp430.Application.Beans.Sensor;
import com.ti.msp430.Application.DataView.EnergyMeasurementException;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Common.Directory;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DesignCenter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.jdom2.Element;

/**
 * Exports a CCS or IAR project by copying a generic set of files to the
 * specified location and then reads each file looking for <EMDC_XXXX>, and
 * replacing them (if necessary)
 */
public class ProjectExporter
{
	/**
	 * Used as the base name of the renamed CCS and IAR project files and written into them by the
	 * name callbacks.
	 */
	protected String projectName;
	/**
	 * Root of the generated project; every output path, including the file scans done by the
	 * source-file callbacks, is resolved under it.
	 */
	protected File outDir;
	protected Controller controller;

	/**
	 * Connected sensors keyed by id, so iteration follows ascending id and a repeated id keeps
	 * only the last sensor.
	 */
	protected TreeMap<Integer, Sensor> sensors;
	/**
	 * Marker token to handler; keys must be upper case because processFile upper-cases the token
	 * before the lookup.
	 */
	protected TreeMap<String, Callback> callbacks;
	/**
	 * Collects I/O error messages from writeBuf, processFile and EMDC_DATE instead of stopping the
	 * export.
	 */
	protected EnergyMeasurementException exception = new EnergyMeasurementException();
	/**
	 * Writer for the file currently being processed; replaced by each processFile call and shared
	 * by every callback.
	 */
	protected BufferedWriter oStream;
	protected static String USER_CODE_DIR = "TL_UserCode";
	protected static String USER_CONFIG = "TL_UserConfig";
	protected static String HAL_CODE_DIR = "TL_SensorCode";
	protected static String SRC_DIR = "src";
	/**
	 * Set at the start of export and updateUserConfig, before any file is processed, so EMDC_DATE
	 * can print it.
	 */
	protected Date dateTime;

	/**
	 * Handler run in place of one marker line; it emits its replacement text through oStream.
	 */
	public interface Callback
	{
		abstract void execute();
	}

	public ProjectExporter(File dest, String projectName, Controller curController)
	{
		outDir = dest;
		this.projectName = projectName;
		controller = curController;

		// We want a list of sensors, not controller modules.
		sensors = new TreeMap<Integer, Sensor>();
		// The controller module can be vestigial, in which case this field
		// will be null.
		if (controller != null)
		{
			// Only the sensors attached to the controller are kept; the controller itself is not
			// added.
			for (Sensor s : controller.getConnectedSensors().values())
				sensors.put(s.getId(), s);
		}

		// Every token found in a template must be registered here, or processFile logs it as
		// unrecognized and drops the line.
		callbacks = new TreeMap<String, Callback>();
		// Register callbacks

		callbacks.put("<EMDC_COPYRIGHT>", new EMDC_COPYRIGHT());
		callbacks.put("<EMDC_DATE>", new EMDC_DATE());
		callbacks.put("<EMDC_PROJECTSPEC_PROJECT_NAME>", new EMDC_PROJECTSPEC_PROJECT_NAME());
		callbacks.put("<EMDC_PROJECTSPEC_DEVICE_NAME>", new EMDC_PROJECTSPEC_DEVICE_NAME());
		callbacks.put("<EMDC_PROJECTSPEC_SOURCE_FILES>", new EMDC_PROJECTSPEC_SOURCE_FILES());
		callbacks.put("<EMDC_IAR_EWW_EWP_PATH>", new EMDC_IAR_EWW_EWP_PATH());
		callbacks.put("<EMDC_IAR_EWD_DDF_PATH>", new EMDC_IAR_EWD_DDF_PATH());
		callbacks.put("<EMDC_IAR_EWP_CHIP_SELECT>", new EMDC_IAR_EWP_CHIP_SELECT());
		callbacks.put("<EMDC_IAR_EWP_XCL>", new EMDC_IAR_EWP_XCL());
		callbacks.put("<EMDC_IAR_EWP_SOURCE_FILES>", new EMDC_IAR_EWP_SOURCE_FILES());
	}

	/**
	 * Writes one line to the current output file; an I/O error is recorded in exception and logged
	 * rather than thrown.
	 */
	protected void writeBuf(String line)
	{
		try
		{
			oStream.write(line);
			oStream.newLine();
		}
		catch (IOException e)
		{
			exception.messages.add(e.getMessage());
			StaticInfo.debug(e.getMessage(), 0);
		}
	}

	/**
	 * Same as the single-string form but formats the text first, so a literal '%' in the
	 * arguments' format string must be escaped.
	 */
	protected void writeBuf(String format, Object... args)
	{
		try
		{
			oStream.write(String.format(format, args));
			oStream.newLine();
		}
		catch (IOException e)
		{
			exception.messages.add(e.getMessage());
			StaticInfo.debug(e.getMessage(), 0);
		}
	}

	/**
	 * Takes the text after the last underscore of the phase name, e.g. "PHASE_A" gives "A"; a name
	 * without an underscore gives lastIndexOf -1 + 1 = 0, so the whole name is returned.
	 */
	protected String getShortName(Phase phase)
	{
		String phaseName = phase.getName();
		String shortName;
		// NEUTRAL is kept whole instead of being cut at an underscore.
		if (phaseName.equals("NEUTRAL"))
		{
			shortName = "NEUTRAL";
		}
		else
		{
			shortName = phaseName.substring(phaseName.lastIndexOf("_") + 1);
		}
		return shortName;
	}

	/**
	 * Returns a legal C99 variable name from a given string
	 * 
	 * Note: If the name is a reserved word (e.g. "Slider"), prepend the string
	 * with an 'a'
	 * 
	 * @param name
	 *            Name to be evaluated
	 * 
	 * @return Legal C variable name
	 */
	public String makeLegalC99(String name)
	{
		// Every character outside letters, digits and underscore becomes '_', e.g. "2nd phase-V"
		// becomes "2nd_phase_V".
		String legalName = name.replaceAll("[^0-9a-zA-Z_]", "_");

		// Continuing the example, "2nd_phase_V" starts with a digit and becomes "a2nd_phase_V".
		if (Pattern.matches("^[0-9].*", legalName))
		{
			legalName = "a" + legalName; // Identifiers can't begin with numbers
		}

		// Matches only the exact whole name "Slider"; "Slider1" is left unchanged.
		if (Pattern.matches("^Slider$", legalName))
		{
			legalName = "a" + legalName; // Slider is a reserved word
		}

		return legalName;
	}

	/**
	 * @param sensor
	 *            calling sensor
	 * @param element
	 *            the element being processed (could be phase)
	 * @return legal C name built from the sensor and element names
	 */
	protected String makeElementName(Sensor sensor, Element element)
	{
		// generate name for voltage and current voltage phase e.g. V1
		String elementName = sensor.getName() + "_" + element.getName();
		// The combined "sensor_element" name goes through the same cleanup, so spaces or dashes in
		// either part become underscores.
		return makeLegalC99(elementName);
	}

	private File getSrcDest()
	{
		// Returns a new File for the absolute output path; callers read from and write under this
		// root.
		File dest_dir = new File(outDir.getAbsolutePath());
		return dest_dir;
	}

	/**
	 * Copy template source (file or directory) to the destination, replacing
	 * any existing destination
	 * 
	 * @param srcDir
	 *            template source
	 * @param destDir
	 *            destination
	 * @return true if the copy succeeded
	 */
	protected boolean copyTemplateSource(File srcDir, File destDir)
	{
		// A missing source is logged and reported as false; copySrcFiles treats that as "skip this
		// file" rather than an error.
		if (!srcDir.exists())
		{
			StaticInfo.error("Directory does not exist: " + srcDir.getAbsolutePath());
			return false;
		}
		// if destination exists, delete it
		if (destDir.exists())
		{
			try
			{
				// The whole destination, file or directory tree, is removed first, so anything
				// already there is lost before the copy.
				Directory.delete(destDir);
			}
			catch (IOException e)
			{
				StaticInfo.error("Could not delete: " + destDir.getAbsolutePath());
				return false;
			}
		}
		try
		{
			StaticInfo.debug("Copy template source from " + srcDir.getAbsolutePath() + " to " + destDir.getAbsolutePath(), 1);
			Directory.copy(srcDir, destDir);
		}
		catch (IOException e)
		{
			StaticInfo.error("Could not copy: " + srcDir.getAbsolutePath() + " to " + destDir.getAbsolutePath());
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when reading or writing the content failed; failures of the delete or
	 * rename step are logged but still return true.
	 */
	protected boolean processFile(File oFile)
	{
		StaticInfo.debug("    Processing: " + oFile.getAbsolutePath(), 1);
		boolean bSuccess = true;
		try
		{
			// Read original file, write processed content to "<file>_new"
			FileWriter oTargetFile = new FileWriter(oFile.getAbsoluteFile() + "_new");
			this.oStream = new BufferedWriter(oTargetFile);
			FileInputStream oInputFile = new FileInputStream(oFile.getAbsolutePath());
			DataInputStream oInputStream = new DataInputStream(oInputFile);
			BufferedReader oInputBuffer = new BufferedReader(new InputStreamReader(oInputStream));

			String oLine;
			while ((oLine = oInputBuffer.readLine()) != null)
			{
				// The token is the first whitespace-separated word of the trimmed line,
				// upper-cased, e.g. "  <emdc_date> x" gives "<EMDC_DATE>"; an empty line gives ""
				// and is copied as is.
				String sToken = oLine.trim().split("\\s+")[0].toUpperCase();
				// A marker line is never copied itself; only what its callback writes appears in
				// the output.
				if (sToken.startsWith("<EMDC"))
				{
					// Process callbacks
					Callback oCallback = callbacks.get(sToken);
					// The callback writes into the same oStream at this position, so its output
					// takes the marker's place in line order.
					if (oCallback != null)
						oCallback.execute();
					else
						StaticInfo.debug("   ERROR: Unrecognized token '" + sToken + "'", 0);
				}
				else if (!sToken.startsWith("//EMDC"))
				{
					// Copy lines
					oStream.write(oLine);
					oStream.newLine();
				}
			}
			// Close the input stream
			oInputStream.close();
			// Close open streams
			oStream.close();
		}
		catch (IOException e)
		{
			bSuccess = false;
			exception.messages.add(e.getMessage());
			StaticInfo.debug(e.getMessage(), 0);
		}
		// Runs even after a read or write failure, replacing the original with whatever was
		// written to "_new".
		try
		{
			// delete original and rename new file
			if (oFile.delete())
			{
				File renameFile = new File(oFile.getAbsoluteFile() + "_new");
				if (!renameFile.renameTo(oFile))
				{
					StaticInfo.debug("Rename failed" + renameFile.getAbsolutePath(), 0);
				}
			}
			else
			{
				StaticInfo.debug("Delete failed" + oFile.getAbsolutePath(), 0);
			}
		}
		catch (Exception e)
		{
			exception.messages.add(e.getMessage());
			StaticInfo.debug(e.getMessage(), 0);
		}
		return bSuccess;
	}

	/**
	 * Renames the template's DesignCenter.projectspec to "<projectName>.projectspec" and then
	 * fills its markers.
	 */
	protected boolean processCcsProjectSpec(String sRootDir)
	{
		File oFileOld = new File(sRootDir + "/CCS/DesignCenter.projectspec");
		File oFileNew = new File(sRootDir + "/CCS/" + projectName + ".projectspec");

		// Removes any earlier file with the target name so the rename can succeed.
		oFileNew.delete();
		if (!oFileOld.renameTo(oFileNew))
		{
			StaticInfo.debug("Rename failed" + oFileNew.getAbsolutePath(), 0);
		}

		StaticInfo.debug("Create project spec: " + oFileNew.getAbsolutePath(), 1);
		return processFile(oFileNew);
	}

	/**
	 * Renames all three IAR files first, then processes each, so the workspace and debug files can
	 * refer to the renamed .ewp by name.
	 */
	protected boolean processIarProjectSpec(String sRootDir)
	{
		String[] oSpecFile = { ".ewp", ".eww", ".ewd" };
		for (String f : oSpecFile)
		{
			File oFileOld = new File(sRootDir + "/IAR/DesignCenter" + f);
			File oFileNew = new File(sRootDir + "/IAR/" + projectName + f);

			oFileNew.delete();
			if (!oFileOld.renameTo(oFileNew))
			{
				StaticInfo.debug("Rename failed" + oFileNew.getAbsolutePath(), 0);
			}
		}
		StaticInfo.debug("Process IAR project files", 1);
		for (String f : oSpecFile)
		{
			File oFileNew = new File(sRootDir + "/IAR/" + projectName + f);
			StaticInfo.debug("Process IAR project file: " + oFileNew.getAbsolutePath(), 1);
			// The result of processFile is ignored here, and true is returned whatever the three
			// outcomes were.
			processFile(oFileNew);
		}
		return true;
	}

	// Callbacks allow to change content

	class EMDC_COPYRIGHT implements Callback
	{
		public void execute()
		{
			try
			{
				URL url = ProjectExporter.class.getResource("Copyright.h");
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
				String sLine;
				while ((sLine = in.readLine()) != null)
				{
					oStream.write(sLine);
					oStream.newLine();
				}
				in.close();
			}
			catch (IOException e)
			{
				StaticInfo.debug(e.getMessage(), 0);
			}
		}
	}

	class EMDC_PROJECTSPEC_PROJECT_NAME implements Callback
	{
		public void execute()
		{
			writeBuf(String.format("   name=\"%s\"", projectName));
		}
	}

	class EMDC_PROJECTSPEC_DEVICE_NAME implements Callback
	{
		public void execute()
		{
			// Needs a non-null controller; the constructor allows a null one, so a template using
			// this token cannot be exported without it.
			writeBuf(String.format("   device=\"%s\"", controller.getDeviceName()));
		}
	}

	class EMDC_PROJECTSPEC_SOURCE_FILES implements Callback
	{
		public void execute()
		{
			// Lists every file currently under the output root and emits a CCS copy action for
			// each one that is not project or library material.
			File oOutputDir = getSrcDest();
			// Backslashes are turned into forward slashes so Windows paths compare and render the
			// same as the emitted paths.
			String sOutputDir = oOutputDir.getAbsolutePath().replaceAll("\\\\", "/");

			StaticInfo.debug("        Update project spec with file copy statements ", 1);

			ArrayList<File> oFiles = new ArrayList<File>();
			Directory.listFiles(oOutputDir, oFiles);
			for (File f : oFiles)
			{
				String sFile = f.getAbsolutePath().replaceAll("\\\\", "/");
				String sDir = f.getParent().replaceAll("\\\\", "/");
				// These are substring tests, so a file is skipped if its path contains
				// "<root>/CCS", "<root>/IAR" or "<root>/lib" anywhere, or ends in .lib or .r43.
				if (!sFile.contains(sOutputDir + "/CCS") && !sFile.contains(sOutputDir + "/IAR") && !sFile.contains(sOutputDir + "/lib") && !sFile.endsWith(".lib") && !sFile.endsWith(".r43"))
				{
					StaticInfo.debug("    Copy " + sFile, 2);
					String sOutputDirRx = Pattern.quote(sOutputDir + "/");
					// The quoted root is stripped to get a relative path, e.g.
					// "/out/TL_UserCode/a.c" becomes path "../TL_UserCode/a.c" with
					// targetDirectory "TL_UserCode", while "/out/main.c" becomes "../main.c" with
					// no targetDirectory.
					sFile = sFile.replaceAll(sOutputDirRx, "");
					sDir = sDir.replaceAll(sOutputDirRx, "");

					String s;
					if (sFile.contains("/"))
					{
						s = String.format("    <file action=\"copy\" path=\"../%s\" targetDirectory=\"%s\" />", sFile, sDir);
					}
					else
					{
						s = String.format("    <file action=\"copy\" path=\"../%s\" />", sFile);
					}
					writeBuf(s);
				}
				else
				{
					StaticInfo.debug("    Skip " + sFile, 2);
				}
			}

		}
	}

	class EMDC_IAR_EWW_EWP_PATH implements Callback
	{
		public void execute()
		{
			writeBuf(String.format("   <path>$WS_DIR$/%s.ewp</path>", projectName));
		}
	}

	class EMDC_IAR_EWD_DDF_PATH implements Callback
	{
		public void execute()
		{
			// The device name is lower-cased to form the .ddf file name under the IAR toolkit
			// config folder.
			writeBuf(String.format("                    <state>$TOOLKIT_DIR$/config/%s.ddf</state>", controller.getDeviceName().toLowerCase()));
		}
	}

	class EMDC_IAR_EWP_CHIP_SELECT implements Callback
	{
		public void execute()
		{
			// <state>DEVICE_NAME DEVICE_NAME</state>
			writeBuf(String.format("          <state>%s\t%s</state>", controller.getDeviceName(), controller.getDeviceName()));
		}
	}

	class EMDC_IAR_EWP_XCL implements Callback
	{
		public void execute()
		{
			// <state>$TOOLKIT_DIR$/config/lnkDEVICE_NAME.xcl</state>
			String sXclFile = controller.getDeviceName().toLowerCase().replace("msp", "lnk");
			writeBuf(String.format("          <state>$TOOLKIT_DIR$/config/%s.xcl</state>", sXclFile));
		}
	}

	class EMDC_IAR_EWP_SOURCE_FILES implements Callback
	{
		public void execute()
		{
			File oOutputDir = getSrcDest();

			StaticInfo.debug("        Update EWP file with source files", 1);

			String sBaseDir = oOutputDir.getAbsolutePath().replaceAll("\\\\", "/");
			// Strips the root plus an optional slash, so the root folder itself becomes "" and
			// "<root>/TL_UserCode" becomes "TL_UserCode".
			String sBaseDirRx = Pattern.quote(sBaseDir) + "/?";
			String sBaseDirEx = Pattern.quote(sBaseDir + "/");

			// TreeMap keys come out in sorted order, so folders sharing a path prefix are visited
			// next to each other and their common groups can stay open.
			TreeMap<String, ArrayList<File>> hFileTree = Directory.getFileTree(oOutputDir);
			
			// Start with no group open
			String[] oOpenGroupDirs = { "" };

			// Folders with no .c or .h files are skipped entirely and do not change which groups
			// are open.
			for (String sDir : hFileTree.keySet())
			{
				// Clean up path
				String sGroupDir = sDir.replaceAll("\\\\", "/").replaceAll(sBaseDirRx, "");
				// Process each file
				ArrayList<String> oFileDefinitions = new ArrayList<String>();
				for (File f : hFileTree.get(sDir))
				{
					String sFile = f.getAbsolutePath().replaceAll("\\\\", "/");
					if (sFile.endsWith(".h") || sFile.endsWith(".c"))
					{
						sFile = sFile.replaceAll(sBaseDirEx, "");
						String sFileDef = String.format("  <file><name>$PROJ_DIR$/../%s</name></file>", sFile);
						oFileDefinitions.add(sFileDef);
					}
				}
				if (oFileDefinitions.size() > 0)
				{
					// Determine what groups to open and close
					String[] oNewGroupDirs = sGroupDir.trim().split("\\/");
					// Counts leading path parts shared with the groups already open, e.g. open
					// {"DesignCenter","emDC"} and new {"DesignCenter","guiApp"} share 1.
					int iSimilarGroups = 0;
					for (int i = 0; i < oOpenGroupDirs.length; i++)
					{
						if (i < oNewGroupDirs.length)
						{
							if (oOpenGroupDirs[i].equals(oNewGroupDirs[i]))
							{
								iSimilarGroups++;
								continue;
							}
						}
						break;
					}
					// Close the groups we need for this directory.
					for (int i = iSimilarGroups; i < oOpenGroupDirs.length; i++)
						if (!oOpenGroupDirs[i].equals(""))
							writeBuf("</group>");

					// Open the groups we need for this directory.
					for (int i = iSimilarGroups; i < oNewGroupDirs.length; i++)
						if (!oNewGroupDirs[i].equals(""))
							writeBuf(String.format("<group><name>%s</name>", oNewGroupDirs[i]));

					// Write the files for this directory
					oOpenGroupDirs = oNewGroupDirs;
					for (String fileDefinition : oFileDefinitions)
						writeBuf(fileDefinition);
				}
			}

			// Add close group for any open groups.
			for (int i = 0; i < oOpenGroupDirs.length; i++)
				writeBuf("</group>");
		}
	}

	class EMDC_DATE implements Callback
	{
		public void execute()
		{
			try
			{
				// A blank line on each side sets the generated-by line apart; it shows the
				// application version and the dateTime set by the caller.
				oStream.newLine();
				oStream.write(String.format("// Generated by Captivate Design Center v%s on %s", StaticInfo.getVersion(), dateTime.toString()));
				oStream.newLine();
				oStream.newLine();
			}
			catch (IOException e)
			{
				exception.messages.add(e.getMessage());
				StaticInfo.debug(e.getMessage(), 0);
			}
		}
	}

	/**
	 * With false, refreshes hmi, emDC command handlers, GUI app and main sources; with true,
	 * refreshes user config, IIR coefficients, ADC HAL and hmi sources.
	 */
	private void copyEnergyMeasurementFiles(boolean userConfigUpdateOnly) throws EnergyMeasurementException
	{
		ArrayList<String> srcFilesList = new ArrayList<String>();

		if (userConfigUpdateOnly)
		{
			srcFilesList.add(USER_CONFIG + ".c");
			srcFilesList.add(USER_CONFIG + ".h");
			srcFilesList.add("emReactivePowerIIRCoeff.h");
			// copySrcFiles clears the list after each batch, so the next additions form a new
			// batch of their own.
			copySrcFiles(USER_CODE_DIR, srcFilesList);

			srcFilesList.add("hal_adc.c");
			srcFilesList.add("hal_adc.h");
			copySrcFiles(HAL_CODE_DIR, srcFilesList);
		}

		/* Copy hmi.c */
		srcFilesList.add("hmi.c");
		srcFilesList.add("hmi.h");

		copySrcFiles("DesignCenter/guiApp/hmiDC", srcFilesList);

		if (!userConfigUpdateOnly)
		{
			/* Copy emDCCommandHandlers.c */
			srcFilesList.add("emDCCommandHandlers.c");
			srcFilesList.add("emDCCommandHandlers.h");
			copySrcFiles("DesignCenter/emDC", srcFilesList);

			/* Copy EMLibGUIApp.c */
			srcFilesList.add("EMLibGUIApp.c");
			srcFilesList.add("EMLibGUIApp.h");
			copySrcFiles("DesignCenter/guiApp", srcFilesList);

			/* Copy main.c & system_pre_init.c */
			srcFilesList.add("main.c");
			srcFilesList.add("system_pre_init.c");
			copySrcFiles("", srcFilesList);
		}
	}

	/**
	 * Copies each named file from the installed template's package folder to the same relative
	 * place in the output, then fills its markers.
	 */
	private void copySrcFiles(String sPackageDirName, ArrayList<String> files) throws EnergyMeasurementException
	{
		// e.g. package "DesignCenter/emDC" reads from
		// "<sourceDir>/<templateDir>/DesignCenter/emDC" and writes to
		// "<output>/DesignCenter/emDC".
		String sPackageDir = String.format("%s/%s/%s", Application.appinstance().getSourceDir(), controller.getSourceTemplateDir(), sPackageDirName);
		File oOutputDir = getSrcDest();

		String sOutputDirName = String.format("%s/%s", oOutputDir.getAbsolutePath(), sPackageDirName);
		StaticInfo.debug(String.format("Process generated code %s", sPackageDir), 1);
		for (String fileName : files)
		{
			File oInputFile = new File(sPackageDir + "/" + fileName);
			File oOutputFile = new File(sOutputDirName + "/" + fileName);
			// A missing template file is skipped after copyTemplateSource logs it; only a failure
			// while processing stops the copy with an exception.
			if (copyTemplateSource(oInputFile, oOutputFile))
			{
				if (!processFile(oOutputFile))
				{
					throw new EnergyMeasurementException();
				}
			}
		}
		// Clears the caller's list so it can be refilled for the next package.
		files.clear();
	}

	/**
	 * <pre>
	 * Generates the application project in the output directory:
	 * - copyTemplateSource which copies all source files and dirs
	 * - update CCS project spec and IAR ewd, ewp, and eww files
	 * - process the user code, sensor code and emDC sources
	 * - copy and process the energy measurement files
	 * - save the design and the MCU connection CSV
	 * </pre>
	 */
	public void export() throws EnergyMeasurementException
	{
		// Set before any processing so every EMDC_DATE line in this export carries the same time.
		dateTime = new Date();

		File oInputDir = new File(Application.appinstance().getSourceDir() + "/" + controller.getSourceTemplateDir());
		File oOutputDir = getSrcDest();
		// Even if created here, copyTemplateSource then deletes and recreates this folder, so any
		// earlier content of the output root is replaced.
		if (!oOutputDir.exists())
		{
			oOutputDir.mkdirs();
		}

		// Stops silently when the template cannot be copied; the reason is only logged.
		if (!copyTemplateSource(oInputDir, oOutputDir))
			return;

		// Project files are handled before the source folders so their renamed names exist when
		// later steps list the output tree.
		processCcsProjectSpec(oOutputDir.getAbsolutePath());

		processIarProjectSpec(oOutputDir.getAbsolutePath());

		/* Process source code for user config files */
		String sTemp = String.format("Process generated code %s", USER_CODE_DIR);
		StaticInfo.debug(sTemp, 1);
		File oSrcDirFile = new File(oOutputDir.getAbsolutePath() + "/" + USER_CODE_DIR);
		File oFiles[] = oSrcDirFile.listFiles();
		for (File oFile : oFiles)
		{
			// Only files directly in this folder whose path ends in ".c" or ".h" are processed;
			// subfolders are not searched.
			if (oFile.getAbsolutePath().matches(".*\\.[ch]$"))
			{
				if (!processFile(oFile))
				{
					throw new EnergyMeasurementException();
				}
			}
		}

		/* Process source code for hal files */
		sTemp = String.format("Process generated code %s", HAL_CODE_DIR);
		StaticInfo.debug(sTemp, 1);
		oSrcDirFile = new File(oOutputDir.getAbsolutePath() + "/" + HAL_CODE_DIR);
		oFiles = oSrcDirFile.listFiles();
		for (File oFile : oFiles)
		{
			if (oFile.getAbsolutePath().matches(".*\\.[ch]$"))
			{
				if (!processFile(oFile))
				{
					throw new EnergyMeasurementException();
				}
			}
		}

		String sPackageDir = "DesignCenter/emDC";
		sTemp = String.format("Process generated code %s", sPackageDir);
		StaticInfo.debug(sTemp, 1);
		oSrcDirFile = new File(oOutputDir.getAbsolutePath() + "/" + sPackageDir);
		oFiles = oSrcDirFile.listFiles();
		for (File oFile : oFiles)
		{
			if (oFile.getAbsolutePath().matches(".*\\.[ch]$"))
			{
				if (!processFile(oFile))
				{
					throw new EnergyMeasurementException();
				}
			}
		}

		/* Copy EM code */
		copyEnergyMeasurementFiles(false);

		/* Save CDC project */
		final String designCenterFolder = "DesignCenterFiles";
		File oOutputDesignCenterDir = new File(oOutputDir + File.separator + designCenterFolder);
		// mkdir creates only this one level; its parent already exists from the template copy.
		oOutputDesignCenterDir.mkdir();

		File cdcProjectFile = new File(oOutputDesignCenterDir.getAbsolutePath() + File.separator + Application.appinstance().getDesignCenterModel());
		DesignCenter.instance().saveDesign(cdcProjectFile);

		/* export CSV mapping file */
		File csvMappingFileName = new File(oOutputDesignCenterDir.getAbsolutePath() + File.separator + "MCU_Connections.csv");
		// The CSV comes from the shared Controller instance, not from the controller passed to the
		// constructor.
		Controller.instance().saveConnectionCsv(csvMappingFileName);
	}

	/**
	 * Updates the user config for active project in Design Center
	 *
	 */
	public void updateUserConfig() throws EnergyMeasurementException
	{
		// Refreshes only the config-related sources into the existing output, without recopying
		// the template or the project files.
		dateTime = new Date();
		copyEnergyMeasurementFiles(true);
	}
}
