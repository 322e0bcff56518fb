/*
 * Builds one vertical column of read-only text fields for a single phase: a name label, the scalar
 * result fields, a spacer, then the calibration fields. Each field is stored in a sorted map keyed
 * by the same text used as its tooltip, and that map is handed to EMResultFieldFactory with the
 * phase and "Result". The constructor registers the panel on EMCalibQueue. A calibration-values
 * event for this phase's ID stores the scale factors in the Phase and shows them as formatted
 * text. For the phase named "TOTAL", per-phase and calibration rows become same-height spacers, so
 * the columns still line up side by side.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.HidEvents.EMCalibEvent;
import com.ti.msp430.Application.HidEvents.EMCalibEventListener;
import com.ti.msp430.Application.HidEvents.EMCalibQueue;
import com.ti.msp430.Application.HidEvents.EMHidInterface;

import java.awt.Dimension;
import java.awt.Font;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * Result analysis fields for each phase
 *  
 */
public class ResultFieldsPanel extends JPanel implements EMCalibEventListener {
     private Phase   phase;
     private JPanel  rfPanel;
     private JLabel  phaseLabel;
     EMResultFieldFactory resultFactory;
     /**
      * Keys are the display strings below; later lookups use the same literals, so a renamed label
      * must be renamed in both places.
      */
     private TreeMap<String,JFormattedTextField> resultMap;

     public ResultFieldsPanel(Phase phase) {
          this.phase = phase;
          rfPanel            = new JPanel();
          rfPanel.setLayout( new BoxLayout(rfPanel, BoxLayout.Y_AXIS) );
          Font font = new Font("SansSerif", Font.BOLD, 13);
          Dimension rigidlabelSize = new Dimension(60,20);
          phaseLabel         = new JLabel(phase.getName());
          phaseLabel.setPreferredSize(rigidlabelSize);
          phaseLabel.setFont(font);
          rfPanel.add(phaseLabel);

          // Scalar Results for the phase
          Dimension textSize = new Dimension(90, 30);
          // Array order sets the top-to-bottom row order, which must match the other phase columns
          // for alignment.
          String[] resultString = new String[] { "VRMS", "IRMS", "V Peak", "I Peak",
                    "Phase Angle", "Power Factor", "Frequency", "Active Power", "Reactive Power",
                    "Apparent Power", "Active Energy",  "Reactive Energy", "Apparent Energy"
               };
          resultMap = new TreeMap<String,JFormattedTextField>();
          for ( int i = 0; i != resultString.length; i++) {
               if ( phase.getName().equals("TOTAL") ) {
                    // Make blank space instead of the per-phase results for alignment.
                    switch ( resultString[i] ) {
                         case "VRMS"         :
                         case "IRMS"         :
                         case "V Peak"       :
                         case "I Peak"       :
                         case "Phase Angle"  :
                         case "Power Factor" :
                         case "Frequency"    :
                              // The 30-pixel spacer height equals the text fields' preferred
                              // height of 30, so a TOTAL row lines up with the field beside it.
                              rfPanel.add(Box.createRigidArea(new Dimension(20, 30)));
                              // Skipping here means the TOTAL map has no entries for these seven
                              // labels.
                              continue;
                         default:
                              break;
                    }
               }
               JFormattedTextField ftext = new JFormattedTextField();
               ftext.setPreferredSize(textSize);
               ftext.setText("");
               ftext.setCaretPosition(0);
               ftext.setHorizontalAlignment(JFormattedTextField.LEFT);
               ftext.setEditable(false);
               ftext.setVisible(true);
               ftext.setToolTipText(resultString[i]);
               resultMap.put(resultString[i],ftext);
               rfPanel.add(ftext);
          }
          // Created once the result fields are in the map and before any calibration fields are
          // added.
          resultFactory = new EMResultFieldFactory(resultMap,phase, "Result");

          // Add a vertical space betwen Result Analysis panel and calibration values panel.
          rfPanel.add(Box.createRigidArea(new Dimension(20, 30)));
          String[] calibString = new String[] { 
                    "Voltage Scale Factor", "Current Scale Factor", "Active Power Scale Factor", "Phase Correction" };
          // Four calibration rows are added, or four spacers for TOTAL, keeping the column height
          // equal across phases.
          for ( int i = 0; i != calibString.length; i++) {
               if ( phase.getName().equals("TOTAL") ) {
                    // Make blank space instead of the calibration values for alignment
                    rfPanel.add(Box.createRigidArea(new Dimension(20, 30)));
               } else {
                    JFormattedTextField ftext = new JFormattedTextField();
                    ftext.setPreferredSize(textSize);
                    ftext.setText("");
                    ftext.setCaretPosition(0);
                    ftext.setHorizontalAlignment(JFormattedTextField.LEFT);
                    ftext.setEditable(false);
                    ftext.setVisible(true);
                    ftext.setToolTipText(calibString[i]);
                    resultMap.put(calibString[i],ftext);
                    rfPanel.add(resultMap.get(calibString[i]));
               }
          }
          rfPanel.add(Box.createVerticalGlue()); // Dummy component to hold boxlayout fixed to top.
          
          // Register as EM calibration event listener
          EMCalibQueue.addListener(this);
          add(rfPanel);
     }

     /**
      * Update the result phase name if this is changed by the user.
      */
     public void updatePhaseName() {
          // Re-reads the name from the shared Phase object; nothing else in the column is rebuilt.
          phaseLabel.setText(phase.getName());
     }

	@Override
	public void EMCalibEventUpdate() {
	}

	@Override
	public void EMCalibEvent(EMCalibEvent e) {
          // calibration values update for this phase
          if ( (e.phase == phase.getPhaseID()) && (e.id == EMHidInterface.CMD_CALIB_VALUES) ) {
               phase.setVoltageSF(e.voltageSF);
               // "%,.9f" gives nine decimals with locale grouping, e.g. 1234.5 becomes
               // "1,234.500000000" in an English locale.
               String vsf = String.format("%,.9f", e.voltageSF);
               resultMap.get("Voltage Scale Factor").setText(vsf);
               phase.setCurrentSF(e.currentSF);
               String isf = String.format("%,.9f", e.currentSF);
               resultMap.get("Current Scale Factor").setText(isf);
               phase.setActivePowerSF(e.activeSF);
               phase.setReactivePowerSF(e.activeSF);
               String psf = String.format("%,.9f", e.activeSF);
               resultMap.get("Active Power Scale Factor").setText(psf);
               // The value is narrowed to short before it is stored in the Phase.
               phase.setPhaseCorrection((short) e.phaseCorrection);
               // Shown as four-digit uppercase hex, e.g. 26 becomes "0x001A".
               String hphi = String.format("0x%04X", e.phaseCorrection);
               resultMap.get("Phase Correction").setText(hphi);
          }
	}
}
