/*
 * Shows four live time-series graphs for one phase and keeps them scaled. The constructor builds
 * the plotters, registers on EMResultQueue and starts a thread running run(). updatePlots binds
 * each graph to a command ID in plotterMap, using the graph names from the phase's GraphingConfig.
 * EMResultEvent then sends each result for this phase to its bound graph, scaled to display units,
 * with time in minutes on the x axis. Every second the thread fits each graph's y range with 10%
 * padding, except graphs under the mouse pointer, so zooming is not undone. About every 100
 * plotted points, data spanning more than 60 minutes is trimmed from the oldest end.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.EnergyMeasurement.GraphingConfig;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.HidEvents.EMHidInterface;
import com.ti.msp430.Application.HidEvents.EMResultEvent;
import com.ti.msp430.Application.HidEvents.EMResultEventListener;
import com.ti.msp430.Application.HidEvents.EMResultQueue;
import com.ti.msp430.Plotter.PlotWrapper;
import com.ti.msp430.Plotter.ptplot.PlotPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

/**
 * Result graph panel
 * 
 *  
 */
public class ResultGraphPanel extends JPanel implements EMResultEventListener, ActionListener, Runnable {
     private GraphingConfig     phaseGraphConfig;
     private Phase              phase;
     private int                phaseID;  // Corresponding PhaseID used to distinghuish each phase.
     private int                numOutputs;
     private JPanel controlPanel, graphPanel;
     private JButton            startStopButton, exportButton, clearButton;
     private boolean firstRun;
     private double lowestDeltaTOF;
     private ArrayList<PlotWrapper>  plotters;
     /**
      * Command ID to plotter. It is filled only by updatePlots, so until that runs every result
      * event is dropped.
      */
     private TreeMap<Integer,PlotWrapper> plotterMap;
     /**
      * Index i pairs with plotters index i; the mouse listeners write these flags and the
      * rescaling thread reads them.
      */
     private final ArrayList<Boolean> updatePlotter; // Reason for pausing is not to interfere with mouse events such as zooming
     int counter;
     String[] timeVals;
     /**
      * Counts points added to any graph of this phase; reaching 100 triggers a trimming pass over
      * all four graphs.
      */
     short clearOldDataCounter;

     public ResultGraphPanel(Phase phase) {
          super();
          this.phase = phase;
          phaseID = EMHidInterface.getPhaseId( phase.getName() );
          plotterMap = new TreeMap<Integer,PlotWrapper>();
          firstRun = true;
          lowestDeltaTOF = Double.MAX_VALUE;
          updatePlotter = new ArrayList<Boolean>();
          // One flag per graph, all starting true so the rescaling thread handles every graph
          // until the pointer enters one.
          for ( int i = 0; i < 4; i++) {
               updatePlotter.add(Boolean.valueOf(true));
          }
          // Listen to Result events and redraw graph using new data points.
          EMResultQueue.addListener(this);

          // Start of GUI initialization
          this.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 3));

          clearOldDataCounter = 0;
          
          // Panel for buttons
          controlPanel = new JPanel();
          controlPanel.setBorder( new EtchedBorder(EtchedBorder.RAISED) );
          controlPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 3) );
          controlPanel.setPreferredSize( new Dimension(700,70) );
          
          JPanel innerDisplayPanel = new JPanel();
          innerDisplayPanel.setPreferredSize(new Dimension(700,60));
          innerDisplayPanel.setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Control Panel") );
          innerDisplayPanel.setLayout( new FlowLayout(FlowLayout.LEADING,20,3) );
          startStopButton  = new JButton("Start");
          startStopButton.setEnabled(false); // Default is disabled
          exportButton     = new JButton("Export");
          clearButton      = new JButton("Clear Graphs");

          // Add buttons to control panel
          Dimension rigidButtonSize = new Dimension(110,28);
          startStopButton.setPreferredSize(rigidButtonSize);
          // Both listening buttons go to actionPerformed, which chooses the action from the
          // button's current text.
          startStopButton.addActionListener(this);     
          exportButton.setPreferredSize(rigidButtonSize);
          clearButton.setPreferredSize(rigidButtonSize);
          clearButton.addActionListener(this);
          innerDisplayPanel.add(startStopButton);
          innerDisplayPanel.add(clearButton);
          controlPanel.add(innerDisplayPanel);

          // Graph Configuration
          graphPanel = new JPanel();
          graphPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
          graphPanel.setVisible(true);
          graphPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 2, 2));
          graphPanel.setBackground(Color.LIGHT_GRAY);
          graphPanel.setPreferredSize( new Dimension(700,540));

          // Display 4 graphs for each panel
          this.add(graphPanel);

          // Sizing for Plotters
          Dimension plottersizing = new Dimension(340, 270);
          // The graph area is 30 pixels narrower and 150 shorter than the plotter, here 310 by
          // 120.
          Dimension graphAreaSize = new Dimension(plottersizing.width-30, plottersizing.height-150 );
          numOutputs = 4;
          plotters = new ArrayList<PlotWrapper>();
          for (int i = 0; i < numOutputs; i++) {
               final PlotWrapper plotter = new PlotWrapper(true, false);
               plotter.setPlotForeground(Color.WHITE);
               plotter.setPlotBackground(Color.WHITE);
               plotter.setBackground(Color.WHITE);
               plotter.setForeground(Color.WHITE);
               plotters.add(plotter);                                   // Add to collection used for referzing to later on

               // Entering a graph pauses its automatic rescaling so a user zoom is not overwritten
               // each second; leaving resumes it.
               plotter.graphArea.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                         // The captured plotter's position in the list gives the matching
                         // updatePlotter index.
                         int index = plotters.indexOf(plotter);
                         updatePlotter.set(index, false);         
                    }
                    @Override
                    public void mouseExited(MouseEvent e) {
                         int index = plotters.indexOf(plotter);
                         updatePlotter.set(index, true);
                    }
               });
               plotter.setPreferredSize(plottersizing);
               plotter.graphArea.setMaxViewPortSize(graphAreaSize);
               plotter.setViewPortSize(graphAreaSize);
               plotter.setPlotArea(new Dimension(325,241));
               plotter.setTitleFont("helvetica-BOLD-15");
               plotter.setLabelFont("helvetica-11");
               plotter.setBorder( null );
               graphPanel.add(plotter);
               plotter.getLeftScale().setBorder( null );
               plotter.getLeftScale().setBackground(Color.WHITE);
               plotter.getBottomScale().setBackground(Color.WHITE);
               // Turns off the horizontal scroll bar of each scroll pane inside the plotter.
               for ( Component comp: plotter.getComponents() ) {
                    if ( comp instanceof JScrollPane) {
                         JScrollPane jsp = (JScrollPane) comp;
                         jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    }
               }
               plotter.setBottomScaleFormat("NORMAL");
               plotter.setLeftScaleFormat("SCIENTIFIC");
               plotter.setHorizontalGrid(true);
               plotter.setVerticalGrid(true);
               plotter.setConnected(true);
               plotter.setMarksStyle("points");
               plotter.setStrokes();
               plotter.setStrokeWidth(0, 0.2f);
               // Init default values
               plotter.setNumSets(1);               
               plotter.fullZoomOut(true);
               plotter.eraseAllTraces();
          }
          // Start the thread that rescales the graphs
          new Thread(this).start();
          // ************************* PLOT TITLES ***************************
          phaseGraphConfig = phase.getGraphConfig();
          plotters.get(0).setTitle(phaseGraphConfig.getGraph1Name());
          plotters.get(0).setXLabel("Received Time (min)");
          plotters.get(1).setTitle(phaseGraphConfig.getGraph2Name());
          plotters.get(1).setXLabel("Received Time (min)");
          plotters.get(2).setTitle(phaseGraphConfig.getGraph3Name());
          plotters.get(2).setXLabel("Received Time (min)");
          plotters.get(3).setTitle(phaseGraphConfig.getGraph4Name());
          plotters.get(3).setXLabel("Received Time (min)");
          
          // For each plotter, add starting points to the data set, then clear them
          for (PlotWrapper plotter : plotters) {
               // Add a point to start off making the data set
               for ( int i = 0; i < 60; i = i+10 ) { 
                    plotter.addDirectPoint(0, new PlotPoint(i,i*10));
               }
               plotter.fullZoomOut(true);
               plotter.eraseAllTraces();
          }

          counter = 0;
          
          this.setVisible(true);
          this.revalidate();
          this.repaint();
     }

     // Update Plot according to what is requested!
     public void updatePlots() {
          // Initialize phaseID and bind plotters.
          plotterMap.clear();
          // Categorize the ID according to the graphs.
          phaseID = EMHidInterface.getPhaseId( phase.getName() );
          for (int index = 0; index < plotters.size(); index++) {
               // Each plotter has one plot
               PlotWrapper plotter = plotters.get(index);
               plotter.setColor(0, Color.RED);

               // Graph names are numbered from 1. A name with no unit entry is not bound, so its
               // graph gets "N/A" and receives no points.
               String units = ResultUnit.unitMap.get(phaseGraphConfig.getGraphName(index+1));
               if ( units == null ) {
                    plotter.setYLabel("N/A");
               } else {
                    String graphName = phaseGraphConfig.getGraphName(index+1);
                    // If two graphs map to the same command ID, the later index replaces the
                    // earlier one in the map, and only that graph receives the data.
                    int     plotterID = EMHidInterface.getCmdId(graphName);
                    plotterMap.put(plotterID, plotters.get(index));

                    plotter.setTitle(phaseGraphConfig.getGraphName(index+1));
                    plotter.setYLabel(units);
               }
               // Same seed, zoom and erase step as in the constructor, which clears each rebound
               // graph.
               for ( int i = 0; i < 60; i = i+10 ) { 
                    plotter.addDirectPoint(0, new PlotPoint(i,i*10));
               }
               plotter.fullZoomOut(true);
               plotter.eraseAllTraces();
               repaint();
          }

          for (PlotWrapper plotter : plotters) {
          } // for
     } // updatePlots
     
     @Override
     public void EMResultEventUpdate() {   
     }
     
     /**
      * Turns raw fixed-point device values into display units by a per-command divisor: VRMS
      * 230500 gives 230.5, power factor 9850 gives 0.985, frequency 5000 gives 50.0, and energies
      * divide by 1e9. Any ID without a case returns 0.0.
      */
     private double getValue( int id, double data ) {
          double value = 0.0;
          switch (id) {
               case EMHidInterface.CMD_VRMS:
                    value = data/1000.0;
                    break;
               case EMHidInterface.CMD_IRMS:
                    value = data/1e6;
                    break;
               case EMHidInterface.CMD_VPEAK:
                    value = data/1000.0;
                    break;
               case EMHidInterface.CMD_IPEAK:
                    value = data/1e6;
                    break;
               case EMHidInterface.CMD_POWER_FACTOR:
                    value = data/10000.0;
                    break;
               case EMHidInterface.CMD_FREQUENCY:
                    value = data/100.0;
                    break;
               case EMHidInterface.CMD_ACTIVE_POWER:
                    value = data/1e6;
                    break;
               case EMHidInterface.CMD_REACTIVE_POWER:
                    value = data/1e6;
                    break;
               case EMHidInterface.CMD_APPARENT_POWER:
                    value = data/1e6;
                    break;
               case EMHidInterface.CMD_ACTIVE_ENERGY:
                    value = data/1e9;
                    break;
               case EMHidInterface.CMD_REACTIVE_ENERGY:
                    value = data/1e9;
                    break;
               case EMHidInterface.CMD_APPARENT_ENERGY:
                    value = data/1e9;
                    break;
               default:
                    break;
          } // switch
          return value;
     }
     
	@Override
	public void EMResultEvent( EMResultEvent e ) {
               if ( e.phase != phaseID )
                    // Filter the id according to the phase it belongs to.
                    return;
               
               // Only IDs bound by updatePlots are plotted; other results for this phase are
               // ignored.
               if ( plotterMap.containsKey(e.id) ) {
                    double value = getValue(e.id,e.data);
                    // Dividing by 1000 and then by 60 turns e.time into minutes if it counts
                    // milliseconds, to match the axis label; for example, 90000 gives 1.5.
                    PlotPoint y = new PlotPoint((e.time/1e3f)/60.0f, value, true);
                    plotterMap.get(e.id).addPoint(0, y);
                    // Clean up points greater than 60 mins in the past.
                    clearOldDataCounter++;
                    
                    if ( clearOldDataCounter == 100 ) {
                         clearOldDataCounter = 0;
                         for ( PlotWrapper plotter : plotters ) {
                              for (int i=0;i<plotter.getNumSets();i++){
                                   Vector<PlotPoint> v = plotter.getPointVector(i);
                                   // An empty data set stops the set loop for this plotter only.
                                   if ( v.isEmpty() ) {
                                        break;
                                   }
                                   double lastTime = v.get(v.size()-1).getXValue();
                                   double firstTime = (v.get(0)).getXValue();
                                   // Removes the oldest points until the span is at most 60
                                   // minutes. For example, with the last point at 61.0 and the
                                   // first at 0.5, the gap is 60.5, so the first point goes; the
                                   // next first is 1.0, the gap is 60, and the loop stops.
                                   while ( (lastTime - firstTime) > 60 ) {
                                        // If the difference is greater than 60 mins..
                                        v.remove(0);
                                        firstTime =  (v.get(0)).getXValue();
                                   }
                                   
                                   // Make the view port smaller
                                   plotter.setXBottom(firstTime);
                                   // Marks the new first point as unconnected, so no line is drawn
                                   // toward a point that was removed.
                                   v.get(0).setConnValue(false);
                              }
                         }
                    }
               }
	}

     @Override
     public void actionPerformed(ActionEvent e) {
          if ( e.getSource() == null ) {
               return;
          }
          // Assumes only JButtons send action events here.
          final JButton button = (JButton) e.getSource();
          String buttonText = button.getText();
          
          if ( buttonText.equals("Start") ) {
               // Start stops the application from ignoring sensor data and relabels the button
               // Stop; Stop does the reverse.
               Application.appinstance().setIgnoreSensorDataEvents(false);
               button.setText("Stop");
          } else if ( buttonText.equals("Stop") ) {
               Application.appinstance().setIgnoreSensorDataEvents(true);
               button.setText("Start");
          } else if ( buttonText.equals("Clear Graphs") ) {
               // Clear reseeds, zooms and erases every graph, as the constructor does, without
               // touching plotterMap.
               for (PlotWrapper plotter : plotters) {
                    // Add a point to start off making the data set
                    for ( int i = 0; i < 60; i = i+10 ) { 
                         plotter.addDirectPoint(0, new PlotPoint(i,i*10));
                    }
                    plotter.fullZoomOut(true);
                    plotter.eraseAllTraces();
                    repaint();
               }
          }
     }//actionPerformed
 
     @Override
     public void run() {
          // Loops forever, about once a second, and rescales only while the HID device is
          // connected.
          while ( true ) {
               if ( Application.appinstance().isHidConnected() ) {
                    for (int i=0;i<4;i++) {
                         if ( updatePlotter.get(i) ) {
                              plotters.get(i).fullZoomOut(true);
                              // After a full zoom-out, each y limit is pushed out by 10% of its
                              // absolute value: bottom 200 becomes 180, top 250 becomes 275, and
                              // bottom -5 becomes -5.5.
                              plotters.get(i).graphArea.getPlot().getLeftScale().setMin(plotters.get(i).graphArea.getPlot().getYBottom()-Math.abs(plotters.get(i).graphArea.getPlot().getYBottom()*0.1d));
                              plotters.get(i).graphArea.getPlot().getLeftScale().setMax(plotters.get(i).graphArea.getPlot().getYTop()+Math.abs(plotters.get(i).graphArea.getPlot().getYTop()*0.1d));
                              // Auto-ranging is turned off so the padded limits set just above are
                              // kept.
                              plotters.get(i).setYAutoRange(false);
                         }
                    }
                    repaint();
               }
               try {
                    Thread.sleep(1000);
               } catch (InterruptedException ex) {
                    // An interrupt is logged and the loop carries on.
                    Logger.getLogger(ResultGraphPanel.class.getName()).log(Level.SEVERE, null, ex);
               }
          }
     }
}
