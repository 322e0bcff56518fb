/*
 * Checks that the graphs of a phase tab plot only that phase's chosen results, in the units the
 * Results tab uses. Results are put on the shared EMResultQueue as events, and a single
 * notifyListeners call delivers them. Each graph is then compared with a text field that an
 * EMResultFieldFactory fills from the same events.
 */
package com.ti.msp430.Application.Beans;

import static org.junit.Assert.assertEquals;

import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.HidEvents.EMHidInterface;
import com.ti.msp430.Application.HidEvents.EMResultEvent;
import com.ti.msp430.Application.HidEvents.EMResultQueue;
import com.ti.msp430.Plotter.PlotWrapper;
import com.ti.msp430.Plotter.ptplot.PlotPoint;
import com.ti.msp430.Plotter.ptplot.Scale;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** Needs a display (xvfb-run). */
public class ResultGraphPanelTest {

    /**
     * Builds one result event for the given phase and command and queues it; nothing is delivered
     * until notifyListeners runs.
     */
    private static void send(int phase, int id, double data) {
        EMResultEvent e = new EMResultEvent();
        e.phase = phase;
        e.id = id;
        e.data = data;
        EMResultQueue.put(e);
    }

    /** Asserts the graph's title, its Y unit, and that it holds exactly the value the Results tab shows */
    private static void assertGraph(PlotWrapper graph, String title, String unit, JFormattedTextField shown) throws Exception {
        // The scale's label is private, so reflection is used to read the Y unit.
        Field label = Scale.class.getDeclaredField("label");
        label.setAccessible(true);
        assertEquals(title, graph.getTitle());
        assertEquals(unit, label.get(graph.getLeftScale()));
        Vector<PlotPoint> points = graph.getPointVector(0);
        assertEquals(1, points.size());
        // The field's text is parsed with the default locale's NumberFormat, so the plotted value
        // must match the value as displayed, within 1e-6.
        assertEquals(NumberFormat.getInstance().parse(shown.getText()).doubleValue(), points.get(0).getYValue(), 1e-6);
    }

    @Test
    public void graphsShowTheirPhasesChosenResultsInTheResultsTabUnits() throws Exception {
        Controller controller = TestControllers.controller("MSP430i2041");
        Phase phaseA = new Phase();
        phaseA.setName("PHASE_A");
        Phase phaseB = new Phase();
        phaseB.setName("PHASE_B");
        controller.getPhasesList().add(phaseA);
        controller.getPhasesList().add(phaseB);
        phaseB.getGraphConfig().setGraph1Name("Active Power");
        phaseB.getGraphConfig().setGraph2Name("Active Energy");
        phaseB.getGraphConfig().setGraph3Name("Reactive Power");
        GraphingPanel graphing = new GraphingPanel(controller);
        ((JTabbedPane) graphing.getComponent(0)).setSelectedIndex(2); // the PHASE_B tab
        // resultGraphMap is keyed by phase name, and the first component of each entry holds that
        // phase's graphs in order.
        JPanel graphPanel = (JPanel) graphing.resultGraphMap.get("PHASE_B").getComponent(0);

        // the Results tab's fields of phase B
        TreeMap<String, JFormattedTextField> fields = new TreeMap<String, JFormattedTextField>();
        for (String name : new String[] {"Active Power", "Active Energy", "Reactive Power", "Apparent Power"})
            fields.put(name, new JFormattedTextField());
        new EMResultFieldFactory(fields, phaseB, "Result");

        // This value belongs to phase A, so it must not reach any of phase B's graphs.
        send(EMHidInterface.PHASE_A, EMHidInterface.CMD_ACTIVE_POWER, 5e9);      // another phase
        // 1991858429 uW is shown as 1991.858429 W.
        send(EMHidInterface.PHASE_B, EMHidInterface.CMD_ACTIVE_POWER, 1991858429);  // uW
        // 172628000 uWh is 0.172628 in the graph's kWh unit.
        send(EMHidInterface.PHASE_B, EMHidInterface.CMD_ACTIVE_ENERGY, 172628000);  // uWh
        send(EMHidInterface.PHASE_B, EMHidInterface.CMD_APPARENT_POWER, 2.3e9);  // a result not graphed
        send(EMHidInterface.PHASE_B, EMHidInterface.CMD_REACTIVE_POWER, -1.15e9);
        EMResultQueue.notifyListeners(50);

        assertGraph((PlotWrapper) graphPanel.getComponent(0), "Active Power", "W", fields.get("Active Power"));
        assertGraph((PlotWrapper) graphPanel.getComponent(1), "Active Energy", "kWh", fields.get("Active Energy"));
        assertGraph((PlotWrapper) graphPanel.getComponent(2), "Reactive Power", "VAr", fields.get("Reactive Power"));
        // The fourth graph receives no point from any of these events.
        assertEquals(0, ((PlotWrapper) graphPanel.getComponent(3)).getPointVector(0).size());
    }
}
