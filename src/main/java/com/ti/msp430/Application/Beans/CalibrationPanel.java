/*
 * Runs a calibration session for one phase taken from the controller's phase list. Start snapshots
 * the phase's factors, registers a fresh EMResultFieldFactory that averages device results into
 * the measured fields, and asks EMStateMachine for calibration mode. Send reads those averages and
 * the typed reference values, lets calibrate() rescale the phase, pushes it to the device through
 * the HID interface and restarts averaging. Save ends the session keeping the values sent, while
 * Leave restores the snapshot, resends it if it changed and returns the device to active mode;
 * setCalibrating enables only the buttons that fit the current step.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.Application.EnergyMeasurement.Phase;
import com.ti.msp430.Application.HidEvents.EMResultQueue;
import com.ti.msp430.Application.HidEvents.EMStateMachine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 *
 * Calibration of one phase: the measured values (averaged by the calibration
 * result factory) against the values read from a reference meter give the new
 * voltage, current and active power scale factors and the phase correction,
 * which are sent to the device and then saved or dropped.
 *
 */
public class CalibrationPanel extends JPanel implements ActionListener {
     private static final long serialVersionUID = 1L;

     // measured values filled by the factory, and those with a reference value, in calibrate() order
     private static final String[] MEASURED = { "VRMS", "IRMS", "Power Factor", "Phase Angle", "Active Power", "Reactive Power" };
     private static final String[] REFERENCED = { "VRMS", "IRMS", "Active Power", "Phase Angle" };
     /**
      * Indexed in step with MEASURED, so both arrays must keep the same length and order.
      */
     private static final String[] UNITS = { " (V)", " (A)", "", " (\u00B0)", " (W)", " (VAr)" };

     private Controller controller;
     private JComboBox<String> phaseComboBox;
     /**
      * One read-only field per MEASURED name; the calibration factory writes the averages into
      * these fields.
      */
     private TreeMap<String,JFormattedTextField> measuredMap;
     /**
      * Holds editable fields only for the names in REFERENCED.
      */
     private TreeMap<String,JFormattedTextField> referenceMap;
     /**
      * Replaced on each restart; the old one is taken off EMResultQueue first so that two
      * factories never write to the same fields.
      */
     private EMResultFieldFactory calibFactory;
     private JButton startButton, sendButton, saveButton, leaveButton;
     private JLabel statusLabel;

     private Phase phase;                   // phase being calibrated
     /**
      * Order is voltage SF, current SF, active power SF, phase correction; the short correction is
      * held as a double and cast back on Leave.
      */
     private double[] savedFactors;         // its scale factors and phase correction before calibration

     public CalibrationPanel(Controller controller) {
          this.controller = controller;
          setLayout(new BorderLayout());
          JPanel calibPanel = new JPanel();
          calibPanel.setLayout(new BoxLayout(calibPanel, BoxLayout.Y_AXIS));
          setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Calibration"));

          JPanel phasePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
          phasePanel.add(new JLabel("Phase"));
          phaseComboBox = new JComboBox<String>();
          phaseComboBox.setPreferredSize(new Dimension(150, 25));
          phasePanel.add(phaseComboBox);
          startButton = new JButton("Start Calibration");
          phasePanel.add(startButton);
          calibPanel.add(phasePanel);

          // One header row plus one row per measured value, with three columns (name, measured,
          // reference); every row must add exactly three components, hence the blank label
          // fillers.
          JPanel valuePanel = new JPanel(new GridLayout(MEASURED.length + 1, 3, 10, 4));
          valuePanel.add(new JLabel(""));
          valuePanel.add(new JLabel("Measured"));
          valuePanel.add(new JLabel("Reference"));
          measuredMap = new TreeMap<String,JFormattedTextField>();
          referenceMap = new TreeMap<String,JFormattedTextField>();
          for (int i = 0; i < MEASURED.length; i++) {
               valuePanel.add(new JLabel(MEASURED[i] + UNITS[i]));
               JFormattedTextField ftext = new JFormattedTextField();
               ftext.setEditable(false);
               measuredMap.put(MEASURED[i], ftext);
               valuePanel.add(ftext);
               // Only values that have a reference get an editable field; the others, like Power
               // Factor, keep the reference cell empty.
               if (Arrays.asList(REFERENCED).contains(MEASURED[i])) {
                    // A locale number format makes the field's committed value a Number, which
                    // Send relies on when it reads the value.
                    ftext = new JFormattedTextField(NumberFormat.getNumberInstance());
                    ftext.setToolTipText("Value read from the reference meter");
                    referenceMap.put(MEASURED[i], ftext);
                    valuePanel.add(ftext);
               } else {
                    valuePanel.add(new JLabel(""));
               }
          }
          JPanel valueHolder = new JPanel(new FlowLayout(FlowLayout.LEFT));
          // Fixes the grid width at 500 while keeping the height the grid layout computed.
          valuePanel.setPreferredSize(new Dimension(500, valuePanel.getPreferredSize().height));
          valueHolder.add(valuePanel);
          calibPanel.add(valueHolder);

          JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
          sendButton = new JButton("Send");
          sendButton.setToolTipText("Compute the new scale factors and phase correction and send them to the device");
          saveButton = new JButton("Save");
          saveButton.setToolTipText("Save the values sent in the device and end calibration");
          leaveButton = new JButton("Leave Without Saving");
          // All four buttons share this panel's listener; actionPerformed tells them apart by
          // event source.
          for (JButton button : new JButton[] { startButton, sendButton, saveButton, leaveButton }) {
               button.addActionListener(this);
          }
          buttonPanel.add(sendButton);
          buttonPanel.add(saveButton);
          buttonPanel.add(leaveButton);
          calibPanel.add(buttonPanel);

          JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
          statusLabel = new JLabel("Choose a phase and start calibration.");
          statusPanel.add(statusLabel);
          calibPanel.add(statusPanel);
          add(calibPanel, BorderLayout.NORTH);

          // The panel starts idle, with Send, Save and Leave disabled until a session starts.
          setCalibrating(false);
          updatePanel();
     }

     /**
      * Refresh the phase choices with the controller's phases.
      */
     public void updatePanel() {
          // The selection is kept by name, so it survives the list being rebuilt whenever that
          // phase name is still present.
          Object selected = phaseComboBox.getSelectedItem();
          phaseComboBox.removeAllItems();
          for (Phase p : controller.getPhasesList()) {
               phaseComboBox.addItem(p.getName());
          }
          if (selected != null) {
               phaseComboBox.setSelectedItem(selected);
          }
     }

     private void setCalibrating(boolean calibrating) {
          phaseComboBox.setEnabled(!calibrating);
          startButton.setEnabled(!calibrating);
          sendButton.setEnabled(calibrating);
          saveButton.setEnabled(calibrating);
          leaveButton.setEnabled(calibrating);
     }

     /**
      * Start averaging the measured values of the phase afresh.
      */
     private void restartAverages() {
          // Stops the previous factory so that averaging starts from zero with only new results.
          if (calibFactory != null) {
               EMResultQueue.removeListener(calibFactory);
          }
          calibFactory = new EMResultFieldFactory(measuredMap, phase, "Calibration");
     }

     @Override
     public void actionPerformed(ActionEvent e) {
          if (e.getSource() == startButton) {
               ArrayList<Phase> phases = controller.getPhasesList();
               int index = phaseComboBox.getSelectedIndex();
               // An empty phase list leaves nothing selected, and then nothing happens.
               if (index < 0) {
                    return;
               }
               // Relies on the combo box items having been added in getPhasesList order by
               // updatePanel.
               phase = phases.get(index);
               // Snapshot taken before any change, so that Leave can restore the phase exactly.
               savedFactors = new double[] { phase.getVoltageSF(), phase.getCurrentSF(), phase.getActivePowerSF(), phase.getPhaseCorrection() };
               restartAverages();
               // If the device refuses calibration mode, the new factory is unregistered and the
               // panel stays idle.
               if (EMStateMachine.setCalibrationMode(phase.getPhaseID())) {
                    setCalibrating(true);
                    statusLabel.setText("Calibrating " + phase.getName() + ": enter the reference values, then Send.");
               } else {
                    EMResultQueue.removeListener(calibFactory);
                    statusLabel.setText("Calibration could not start: the device is not connected or not ready.");
               }
          } else if (e.getSource() == sendButton) {
               // Both arrays follow REFERENCED order, which is the index order calibrate()
               // expects.
               double[] measured = new double[REFERENCED.length];
               double[] reference = new double[REFERENCED.length];
               for (int i = 0; i < REFERENCED.length; i++) {
                    measured[i] = calibFactory.getResultAverage(REFERENCED[i]);
                    JFormattedTextField field = referenceMap.get(REFERENCED[i]);
                    try {
                         // Parses whatever was typed; if the text does not parse, the last valid
                         // value stays, and a field that never held a valid number is still null
                         // below.
                         field.commitEdit();
                    } catch (ParseException ex) {
                         // the last valid value is kept
                    }
                    if (field.getValue() == null) {
                         statusLabel.setText("Enter the reference " + REFERENCED[i] + ".");
                         return;
                    }
                    reference[i] = ((Number) field.getValue()).doubleValue();
               }
               // Zero VRMS, IRMS or active power would divide by zero in calibrate(); a zero phase
               // angle is a valid reading, so it is not checked.
               if (measured[0] == 0 || measured[1] == 0 || measured[2] == 0) {
                    statusLabel.setText("No measured values received yet.");
                    return;
               }
               // Modulator frequency is sampling frequency times oversampling ratio, e.g. 8000 Hz
               // x 256 = 2,048,000 Hz.
               calibrate(phase, measured, reference, controller.getSelAcMainFreq(),
                         (double) controller.getSelSamplingFreqInt() * controller.getSelOverSampleRateInt());
               Application.appinstance().getHidInterface().sendCalibrationValues(phase);
               // Averages restart so that the next readings reflect only the factors just sent,
               // not a mix of old and new.
               restartAverages();
               // Masking with 0xFFFF prints the signed correction as four hex digits, e.g. -3
               // shows as 0xFFFD.
               statusLabel.setText(String.format("Sent: VSF %.6f, ISF %.6f, PSF %.6f, phase correction 0x%04X. Save or leave.",
                         phase.getVoltageSF(), phase.getCurrentSF(), phase.getActivePowerSF(), phase.getPhaseCorrection() & 0xFFFF));
          } else if (e.getSource() == saveButton) {
               // The phase keeps the factors last sent; no snapshot is restored here.
               EMStateMachine.saveCalibrationValues();
               EMResultQueue.removeListener(calibFactory);
               setCalibrating(false);
               statusLabel.setText("Calibration of " + phase.getName() + " saved.");
          } else if (e.getSource() == leaveButton) {
               // The device is written only if Send changed something; otherwise it already holds
               // the saved values.
               if (phase.getVoltageSF() != savedFactors[0] || phase.getCurrentSF() != savedFactors[1]
                         || phase.getActivePowerSF() != savedFactors[2] || phase.getPhaseCorrection() != savedFactors[3]) {
                    phase.setVoltageSF(savedFactors[0]);
                    phase.setCurrentSF(savedFactors[1]);
                    phase.setActivePowerSF(savedFactors[2]);
                    // Exact, since the snapshot value came from a short.
                    phase.setPhaseCorrection((short) savedFactors[3]);
                    Application.appinstance().getHidInterface().sendCalibrationValues(phase);
               }
               // Runs whether or not any values were resent, ending calibration mode on the
               // device.
               EMStateMachine.setActiveMode();
               EMResultQueue.removeListener(calibFactory);
               setCalibrating(false);
               statusLabel.setText("Calibration of " + phase.getName() + " left without saving.");
          }
     }

     /**
      * Set the phase's new scale factors and phase correction from the measured
      * and reference values, each given as { VRMS, IRMS, Active Power, Phase Angle }.
      * Voltage and current factors scale by reference / measured. The phase
      * correction moves by the angle error in modulator clocks (sampling frequency
      * times oversampling ratio), and the power factor scales the power as it will
      * be once the angle is corrected.
      *
      * @param phase           the phase calibrated
      * @param measured        averages measured by the device
      * @param reference       values read from the reference meter
      * @param mainsFreq       AC mains frequency in Hz
      * @param modulatorFreq   ADC modulator frequency in Hz
      */
     static void calibrate(Phase phase, double[] measured, double[] reference, double mainsFreq, double modulatorFreq) {
          // Angle error in degrees, e.g. reference 30 and measured 31 give -1.
          double angleError = reference[3] - measured[3];
          // The cosine ratio rescales power to the angle it will have after correction: with SF 1,
          // reference 110 W, measured 100 W, measured 31 degrees and reference 30 degrees, 1.1 x
          // 0.8572 / 0.8660 gives about 1.0888.
          double powerSF = phase.getActivePowerSF() * reference[2] / measured[2]
                    * Math.cos(Math.toRadians(measured[3])) / Math.cos(Math.toRadians(reference[3]));

          // Each factor scales by reference over measured, e.g. 230 V read as 229 V multiplies the
          // voltage SF by about 1.00437.
          phase.setVoltageSF(phase.getVoltageSF() * reference[0] / measured[0]);
          phase.setCurrentSF(phase.getCurrentSF() * reference[1] / measured[1]);
          phase.setActivePowerSF(powerSF);
          // Degrees become modulator clocks through one mains period: 0.1 degrees x 2,048,000 /
          // (360 x 50) = 11.38, which rounds to 11 clocks and is added to the current correction.
          phase.setPhaseCorrection((short) (phase.getPhaseCorrection() + Math.round(angleError * modulatorFreq / (360 * mainsFreq))));
     }
}
