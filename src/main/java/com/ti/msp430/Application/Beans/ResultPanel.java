/*
 * Builds a Swing results view with a fixed left column of row labels and a scrollable right area
 * holding one ResultFieldsPanel per phase from the Controller, plus one for the total phase when
 * the controller has one. The constructor and updatePanel share resultPanelMap and rightPanel. The
 * map, keyed by phase name, records which panels exist. updatePanel compares that map against the
 * controller to choose between a full rebuild and a name refresh.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 *
 * Framework for the results panel
 *
 */
public class ResultPanel extends JPanel {

     /**
      * Source of the phase list and the optional total phase, read at construction and again on
      * every updatePanel call.
      */
     private Controller           controller;
     private JPanel               resultPanel;
     /**
      * Keyed by Phase.getName(), so the TreeMap iterates panels in name order, not in the order
      * they were added to rightPanel; two phases with the same name share one entry.
      */
     private TreeMap<String,ResultFieldsPanel> resultPanelMap;
     /**
      * Holds the per-phase panels left to right; kept as a field so updatePanel can empty and
      * refill it.
      */
     private JPanel               rightPanel;

     public ResultPanel(Controller controller) {
          this.controller = controller;
          // A 1x1 grid makes the single bordered child fill the whole component.
          setLayout(new GridLayout(1, 1));

          resultPanel = new JPanel();
          resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.X_AXIS));
          resultPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), ""));
          JPanel leftPanel = new JPanel();
          leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
          // The label order here is the row order of the left column: a bold heading, thirteen
          // measurement rows, a second bold heading and four calibration rows.
          addLabel( "Results", leftPanel, Font.BOLD );
          addLabel( "VRMS (V)", leftPanel );
          addLabel( "IRMS (A)", leftPanel );
          addLabel( "V Peak (V)", leftPanel );
          addLabel( "I Peak (A)", leftPanel );
          addLabel( "Phase Angle (\u00B0)", leftPanel );
          addLabel( "Power Factor", leftPanel );
          addLabel( "Frequency (Hz)", leftPanel  );
          addLabel( "Active Power (W)", leftPanel );
          addLabel( "Reactive Power (VAr)", leftPanel );
          addLabel( "Apparent Power (VA)", leftPanel  );
          addLabel( "Active Energy (kWh)", leftPanel  );
          addLabel( "Reactive Energy (kVArh)", leftPanel  );
          addLabel( "Apparent Energy (KVAh)", leftPanel  );
          addLabel( "Calibration", leftPanel , Font.BOLD);
          addLabel( "Voltage Scale Factor", leftPanel  );
          addLabel( "Current Scale Factor", leftPanel  );
          addLabel( "Active Power Scale Factor", leftPanel  );
          addLabel( "Phase Correction", leftPanel  );
          // Glue absorbs spare height so the labels stay packed at the top.
          leftPanel.add(Box.createVerticalGlue());
          resultPanel.add(leftPanel);
          resultPanel.add( Box.createHorizontalBox() );

          rightPanel = new JPanel();
          rightPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
          //----------------------------------------
          
          resultPanelMap = new TreeMap<String,ResultFieldsPanel>();
          // For each phase a panel is created, registered in the map and added to rightPanel, and
          // a calibration-value request for that phase is sent through the application's HID
          // interface.
          ArrayList<Phase> phases = this.controller.getPhasesList();
          for (int i=0; i < phases.size(); i++) {
               ResultFieldsPanel rfPanel = new ResultFieldsPanel(phases.get(i));
               resultPanelMap.put( phases.get(i).getName(), rfPanel);
               // Query phase parameter for alignment with the latest value from the back end.
               Application.appinstance().getHidInterface().sendUpdateCalibValueEvent(phases.get(i));
               rightPanel.add(rfPanel);
          }
          // The total panel is optional and is added after all per-phase panels, so it appears
          // rightmost.
          if ( this.controller.getTotalPhase() != null ) {
               ResultFieldsPanel rfPanel = new ResultFieldsPanel(this.controller.getTotalPhase());
               resultPanelMap.put( this.controller.getTotalPhase().getName(), rfPanel);
               rightPanel.add(rfPanel);
          }
          rightPanel.add( Box.createHorizontalBox() );
          
          JScrollPane rjsp = new JScrollPane(rightPanel);
          // The preferred size asks for only 100x150; the scroll pane supplies scrollbars when the
          // phase panels need more room.
          rjsp.setPreferredSize(new Dimension(100, 150));
          resultPanel.add(rjsp);
          resultPanel.add( Box.createHorizontalBox() );
          add(resultPanel);
     }

     /**
      * Reconciles the displayed panels with the controller's current phases, where numPhases is
      * the expected panel count: per-phase panels plus one if a total phase exists. For example,
      * with three phases and a total, numPhases is 4; if the map holds 3 entries the panels are
      * rebuilt, otherwise only their names are refreshed.
      */
     public void updatePanel() {
          boolean recreateResultPanel = false;
          ArrayList<Phase> phases = controller.getPhasesList();
          int numPhases = phases.size();
          if ( controller.getTotalPhase() != null ) {
               numPhases++;
          }
          
          // These two error conditions will set recreateResultPanel to true
          if ( ( resultPanelMap.containsKey("TOTAL") ) 
                    && (controller.getTotalPhase() == null) ) {
               // If the Totals are enabled on the Results panel, but not on the controller
               recreateResultPanel = true;
          } 

          // A count mismatch covers phases added or removed since the last build.
          if ( resultPanelMap.size() != numPhases ) {
               recreateResultPanel = true;
          }
          
          if ( recreateResultPanel ) {
               // The rebuild repeats the constructor's steps, including a new calibration-value
               // request per phase, but reuses the existing rightPanel and scroll pane.
               resultPanelMap.clear();
               rightPanel.removeAll();
               for (int i=0; i < phases.size(); i++) {
                    ResultFieldsPanel rfPanel = new ResultFieldsPanel(phases.get(i));
                    resultPanelMap.put( phases.get(i).getName(), rfPanel);
                    // Query scale factor for alignment with the latest value from the back end.
                    Application.appinstance().getHidInterface().sendUpdateCalibValueEvent(phases.get(i));
                    rightPanel.add(rfPanel);
               }
               if ( controller.getTotalPhase() != null ) {
                    ResultFieldsPanel rfPanel = new ResultFieldsPanel(controller.getTotalPhase());
                    resultPanelMap.put( controller.getTotalPhase().getName(), rfPanel);
                    rightPanel.add(rfPanel);
               }
          } else {
               // When the counts match, the existing panels are kept and the map keys stay
               // unchanged, even if a phase's name now differs from the key it was stored under.
               for ( String key : resultPanelMap.keySet() ) {
                    // Go through each result fields panel and update phase names
                    resultPanelMap.get(key).updatePhaseName();
               }
          }
     }

     private void addLabel(String label, JPanel leftPanel) {
    	 addLabel(label, leftPanel, Font.PLAIN);
     }
    
     /**
      * Every label gets a fixed preferred size of 200x30 and a 13-point SansSerif font, so all
      * rows share one height; the two-argument overload uses plain style.
      */
     private void addLabel(String label, JPanel leftPanel, int fontStyle) {
          Dimension labelSize = new Dimension(200, 30);
          Font font = new Font("SansSerif", fontStyle, 13);
          JLabel labelLabel = new JLabel(label);
          labelLabel.setPreferredSize(labelSize);
          labelLabel.setFont(font);
          leftPanel.add(labelLabel);
     }
}
