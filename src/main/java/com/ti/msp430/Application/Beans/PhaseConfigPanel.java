/*
 * Builds the "Phase Configuration" screen: a titled frame with a row of bold column headings and,
 * below it, one PhasePanel row per phase. The constructor lays out the headings and then calls
 * updatePanel to create the rows. Each row edits its own Phase object directly, so this panel only
 * builds and rebuilds the row list. Any later call to updatePanel throws away the existing rows
 * and creates new ones from the controller's current phases.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class PhaseConfigPanel extends JPanel implements ActionListener{
	private static final long serialVersionUID = 1L;
	// handle to the rest of the components.
     private Controller controller;

     private JPanel phaseConfigPanel;   // main phase configuration panel
     private JPanel phaseComboBoxesPanel ;  //holds all the panels for phases defined by user

     private JLabel  phaseNameLabel;  // holds the label for the phase name
     private JLabel  voltageChannelLabel; // holds the label for the voltage channel name
     private JLabel  currentChannelLabel; // holds the label for the current channel name
     private JLabel  totalLabel; // holds the label for the phase to the total.


     //--------------" constructor " Methods -----------------
     public PhaseConfigPanel(Controller controller) {
          // new up labels with bolded font
          Font psFieldFontBold = new Font("SansSerif", Font.BOLD, 13);
          // number sizing
          Dimension panelSize = new Dimension(200, 30);
          Dimension selectNameSize = new Dimension(150,30);
          Dimension phaseNameDimen = new Dimension(150,30);

          //-------- controller -----------//
          this.controller=controller;

          //-------- main panel -----------//
          this.setLayout(new FlowLayout(FlowLayout.LEADING,0,12));
					
          //--------- phase configuration panel ----------//
          phaseConfigPanel = new JPanel();
          phaseConfigPanel.setLayout(new FlowLayout(FlowLayout.LEADING,5,6));
          // The fixed 700 px width forces wrapping: the heading row takes 595 px (four labels of
          // 150+150+150+50, fillers of 15+15+30, and 5 px gaps). A PhasePanel row needs well over
          // the remaining 105 px, so the rows panel drops onto the line below the headings.
          phaseConfigPanel.setPreferredSize(new Dimension(700,350));
          phaseConfigPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),"Phase Configuration"));

          // add phase labels
          phaseNameLabel = new JLabel( "Phase Name" );
          phaseNameLabel.setPreferredSize(phaseNameDimen);
          phaseNameLabel.setFont(psFieldFontBold);
          phaseConfigPanel.add( phaseNameLabel );
          // The filler widths (15, 15 and 30 px) space the headings over the matching combo boxes
          // and checkbox in each PhasePanel row.
          JPanel filler = new JPanel();
          filler.setPreferredSize(new Dimension(15,30));
          phaseConfigPanel.add( filler );
          voltageChannelLabel = new JLabel( "ADC Voltage Channel" );
          voltageChannelLabel.setPreferredSize(phaseNameDimen);
          voltageChannelLabel.setFont(psFieldFontBold);
          phaseConfigPanel.add( voltageChannelLabel );
          filler = new JPanel();
          filler.setPreferredSize(new Dimension(15,30));
          phaseConfigPanel.add( filler );
          currentChannelLabel = new JLabel( "ADC Current Channel" );
          currentChannelLabel.setPreferredSize(phaseNameDimen);
          currentChannelLabel.setFont(psFieldFontBold);
          phaseConfigPanel.add( currentChannelLabel );
          filler = new JPanel();
          filler.setPreferredSize(new Dimension(30,30));
          phaseConfigPanel.add( filler );
          totalLabel = new JLabel( "Total" );
          totalLabel.setPreferredSize(new Dimension(50,30));
          totalLabel.setFont(psFieldFontBold);
          phaseConfigPanel.add( totalLabel );
          // Only the Total heading has a tooltip, because its column is a checkbox with no text of
          // its own.
          totalLabel.setToolTipText("Select phases to be aggregated.");

          //holds all the panels for phases defined by user
          phaseComboBoxesPanel  = new JPanel();
          // Page-axis layout stacks each phase row vertically inside the single flow slot under
          // the headings.
          phaseComboBoxesPanel.setLayout( new BoxLayout(phaseComboBoxesPanel, BoxLayout.PAGE_AXIS) );
          phaseConfigPanel.add( phaseComboBoxesPanel  );

          //add (boxes)
          updatePanel();
          add(phaseConfigPanel);

     }

     //------------------------------------------------------------------------------
     // event dispatch methods
     //------------------------------------------------------------------------------

     public final void updatePanel() {
          phaseComboBoxesPanel.removeAll();

          // make PhasePanel for each phase defined
          PhasePanel phasePanel;
          // The loop bound comes from getPhasesSize while the items come from getPhasesList, so
          // the size must not exceed the list's length or get(i) would throw.
          int numPhases = controller.getPhasesSize();

          ArrayList<Phase> phasesList = controller.getPhasesList();
          for(int i=0;i<numPhases;i++ )
          {
               phasePanel = new PhasePanel(phasesList.get(i), controller);
               phaseComboBoxesPanel.add(phasePanel);
          }//end for
     }

     private void updateComboBox(JComboBox comboBox, String[] revised)
     {
          Dimension filler = new Dimension(15,30);
          comboBox.removeActionListener(this);
          comboBox.setModel(new DefaultComboBoxModel(revised));
          comboBox.repaint();
          comboBox.addActionListener(this);
     }
     private void updateParams() {
     }
     
     @Override
     public void removeNotify() {
          super.removeNotify();
     }

     @Override
     public void actionPerformed(ActionEvent e) {
          String action=e.getActionCommand();
          this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
     }
}
