/*
 * Runs one external command and prints each line of its output and error streams through
 * handleOutput, prefixed by the stream name. executeCommand starts one reader thread per stream
 * and waits for the process to end. It then joins both readers, so every line is printed before it
 * returns, and finally destroys the process.
 */
package com.ti.msp430.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Runs a shell command and echoes its output streams. */
public class ExecuteShellCommand 
{
	StreamHandler stdOut, stdErr;
	private int exitValue;
	private Process p;
	
	/**
	 * Reads one stream to its end on its own thread, so a full pipe buffer cannot stall the child
	 * process.
	 */
	class StreamHandler extends Thread 
	{
	     InputStream theStream;
	     String name;

	     StreamHandler (InputStream theStream, String name)
	     {
	          this.theStream = theStream;
	          this.name = name;
	     }
	     
	     public void run ()
	     {
	          try
	          {	
	          	InputStreamReader inputStreamReader = new InputStreamReader(theStream);
	          	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	          	String line = null;
	          	
	          	while((line = bufferedReader.readLine()) != null)
	          	{
	          		handleOutput(name, line);
	          	}
	          } catch (IOException e) 
	          {
	               e.printStackTrace();
	          }           
	     }
	}
	
	public void handleOutput(String name, String line)
	{
		System.out.println(name + "> " + line);
	}
	
	public int executeCommand(String command) 
	{
		// Stays 1 if starting or waiting fails, so callers see a failure as a nonzero result.
		exitValue = 1;
		
		try 
		{
			System.out.println("Running: " + command);
			// Runtime.exec splits the string on whitespace and runs it directly, without a shell.
			p = Runtime.getRuntime().exec(command);
			stdOut = new StreamHandler(p.getInputStream(), "STDOUT");
			stdErr = new StreamHandler(p.getErrorStream(), "STDERR");
			stdOut.start();
			stdErr.start();
			exitValue = p.waitFor();
			// Joining after waitFor lets the readers drain output still buffered when the process
			// exits.
			stdOut.join();
			stdErr.join();

		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally
		{
			if (p != null)
			{
				p.destroy();
			}
		}
		
		return exitValue;
	}
	
	public int exitValue()
	{
		return exitValue;
	}
	
	public static void main (String args[])
	{
		// Sample run that pings the local host three times.
		int exitValue = new ExecuteShellCommand().executeCommand("ping -n 3 LocalHost");
		System.out.println("exitValue: " + exitValue);
	}
}
