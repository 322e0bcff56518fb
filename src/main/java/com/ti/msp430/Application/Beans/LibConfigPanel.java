package com.ti.msp430.Application.Beans;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LibConfigPanel extends JPanel implements ActionListener, ChangeListener {
	private static final long serialVersionUID = 1L;
	//--- controller ----//
     private final Controller controller;
     // tabbed pane for the main panel
	private final JTabbedPane paramSelectTabbedPane; // tabbed pane for the configuration panels
     // Tabs' components
	private final ConnectionConfig connectionConfig; // tab for hardware configuration panel
	private final BasicParamPanel basicParamPanel; // tab for basic parameters configuration panel
	private final PhaseConfigPanel phaseConfigPanel; // tab for phases configuration panel
	private final ResultConfigPanel resultConfigPanel; // tab for results configuration panel
	private final PulseConfigPanel pulseConfigPanel; // tab for pulse configuration panel
	private final AdcChannelConfigPanel adcChannelConfigPanel; //tab for ADC channels configuration panel
	private final AdvancedParamPanel advancedParamPanel; //tab for advanced parameters configuration panel


	// ************************************************************************
	// constructor and methods
	// ************************************************************************
     public LibConfigPanel(Controller controller)// constructor
     {
          // controller
          this.controller=controller;
          this.controller.updateControllerSensorsInfo();
          // core panel using box setting
          this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

          //--------- main tabbed pane -----------//
          paramSelectTabbedPane = new JTabbedPane();
          paramSelectTabbedPane.setPreferredSize(new Dimension(700,300));

          //hardware connection tab
          connectionConfig = new ConnectionConfig(controller);
          paramSelectTabbedPane.addTab("Hardware Connections", connectionConfig);

          //basic parameter tab
          basicParamPanel = new BasicParamPanel(controller);
          paramSelectTabbedPane.addTab("Basic Parameters", basicParamPanel);

          //phase configuration tab
          phaseConfigPanel = new PhaseConfigPanel(controller);
          paramSelectTabbedPane.addTab("Phases", phaseConfigPanel);

          //result configuration tab
          resultConfigPanel = new ResultConfigPanel(controller);
          paramSelectTabbedPane.addTab("Results", resultConfigPanel);

          // pulse configuration tab
          pulseConfigPanel = new PulseConfigPanel(controller);
          paramSelectTabbedPane.addTab("Pulses", pulseConfigPanel);

          //ADC channel configuration tab
          adcChannelConfigPanel = new AdcChannelConfigPanel(controller);
          paramSelectTabbedPane.addTab("ADC Channels", adcChannelConfigPanel);
          
          //advanced parameter configuration tab
          advancedParamPanel = new AdvancedParamPanel(controller);
          paramSelectTabbedPane.addTab("Advanced Parameters", advancedParamPanel);

          paramSelectTabbedPane.addChangeListener( this );
          this.add(paramSelectTabbedPane);

          //--------- code generation panel -----------//
		JPanel codeGenerationVerticalPanel = new JPanel();
		codeGenerationVerticalPanel.setPreferredSize(new Dimension(700,70));
		codeGenerationVerticalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),"Code Generation"));
		// add code generation panel
		CodeGenPanel codeGenSubPanel = new CodeGenPanel(controller);
		codeGenerationVerticalPanel.add(codeGenSubPanel);

		// add the code generation panel to the main panel
		this.add(codeGenerationVerticalPanel);
     }

     //------------------------------------------------------------------------------
     // event dispatch methods
     //------------------------------------------------------------------------------
     public @Override
     void removeNotify() {
          super.removeNotify();
     }

     @Override
     public void actionPerformed(ActionEvent e) {
     }

     @Override
     public void stateChanged(ChangeEvent e) {
		//tabbed panels
		if (e.getSource() == paramSelectTabbedPane){
			updatePanel();
		}
     }

     //--------------" updatePanel() " Methods -----------------
     void updatePanel(){
          Component comp = paramSelectTabbedPane.getSelectedComponent();	// get selected parameter panel
          controller.updateControllerSensorsInfo(); //update with sensors detected
          
          if(comp == basicParamPanel) basicParamPanel.updatePanel();
          else if( comp == phaseConfigPanel ) phaseConfigPanel.updatePanel();
          else if( comp == resultConfigPanel ) resultConfigPanel.updatePanel();
          else if( comp == pulseConfigPanel ) pulseConfigPanel.updatePanel();
          else if( comp == adcChannelConfigPanel ) adcChannelConfigPanel.updatePanel();
          else if( comp == advancedParamPanel ) advancedParamPanel.updatePanel();
     }

     public void initConfiguration(){
          connectionConfig.initDisplay();

          this.validate();
          this.repaint();
     }
}
