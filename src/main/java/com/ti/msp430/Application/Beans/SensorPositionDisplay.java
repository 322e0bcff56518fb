/*
 * Panel that draws a sensor's position over a background image, listening to that sensor's
 * position events only while the panel is attached to a displayable component hierarchy. Refreshes
 * are not run directly: invokeUpdateGui places a call to updateGui on GuiUpdateQueue.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Gui.BackgroundImagePanel;
import com.ti.msp430.Gui.GuiUpdateEvent;
import com.ti.msp430.Gui.GuiUpdateQueue;

import java.net.URL;

public class SensorPositionDisplay extends BackgroundImagePanel implements SensorPositionEventListener
{
	private static final long serialVersionUID = 1L;
	protected Sensor sensor;

	public SensorPositionDisplay(Sensor sensor, URL positionDisplayUrl)
	{
		super(positionDisplayUrl);
		this.sensor = sensor;
	}

	public SensorPositionDisplay(Sensor sensor)
	{
		this(sensor, null);
	}

	public void addNotify()
	{
		super.addNotify();
		sensor.addSensorPositionEventListener(this);
	}

	public void removeNotify()
	{
		super.removeNotify();
		// This pairs with the registration in addNotify, so a detached panel stops receiving
		// events from the sensor it holds.
		sensor.removeSensorPositionEventListener(this);
	}

	public synchronized void initSensorConfig()
	{
	}

	public synchronized void updateGui()
	{
	}

	/**
	 * Callers only enqueue the refresh; updateGui runs later, when the queued GuiUpdateEvent's
	 * Runnable is executed.
	 */
	protected void invokeUpdateGui()
	{
		GuiUpdateQueue.put(new GuiUpdateEvent(new Runnable()
		{
			public synchronized void run()
			{
				updateGui();
			}
		}));
	}

	public void sensorPositionEvent(SensorPositionEvent e)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
