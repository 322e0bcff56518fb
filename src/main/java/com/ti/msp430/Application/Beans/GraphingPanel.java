/*
 * Hosts the graphing area as a tabbed pane: a configuration tab first, then one result-graph tab
 * per phase that exists when the panel is built. The panel listens to its own tabbed pane, and
 * each tab switch refreshes only the newly selected tab. Selecting the configuration tab rebuilds
 * its phase rows, and selecting a phase tab redraws that phase's plots. Result panels are also
 * kept in a map keyed by phase name.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.EnergyMeasurement.Phase;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GraphingPanel extends JPanel implements ActionListener, ChangeListener{
	private static final long serialVersionUID = 1L;

	// ************************************************************************
	// private variables
	// ************************************************************************
	// Tabbed Pane panel
	private Controller controller;
	private JTabbedPane graphSelectTabbedPanel; // tabbed pane for several graph panels
	/**
	 * Sorted by phase name; two phases with the same name keep only the later panel here, though
	 * both still get their own tab.
	 */
	TreeMap<String, ResultGraphPanel> resultGraphMap;
	private GraphingConfigPanel graphConfigPanel; // tab to configure the graphing
	

	// ************************************************************************
	// public constructor and methods
	// ************************************************************************
	public GraphingPanel(Controller controller) {
		//controller
		this.controller = controller;

		// core panel using box setting
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        //--------- main tabbed pane -----------//
           //-- graph select tabbed panel --//
		this.graphSelectTabbedPanel = new JTabbedPane();
		this.graphSelectTabbedPanel.setPreferredSize(new Dimension(700,300));
		// add change event listener
		this.graphSelectTabbedPanel.addChangeListener(this);

        // add graph config tab
		this.graphConfigPanel = new GraphingConfigPanel(controller);
		this.graphSelectTabbedPanel.addTab( "Graph Configuration", graphConfigPanel );

		// create result graph panels for each phase
		this.resultGraphMap = new TreeMap<String, ResultGraphPanel>();
		ArrayList<Phase> phasesList = this.controller.getPhasesList();
		// Result tabs are created only here, from the phase list at construction time; phases
		// added to the list later get no tab from this class.
		for (int i=0;i<phasesList.size();i++){
			ResultGraphPanel resultGraphPanel = new ResultGraphPanel(phasesList.get(i));
			resultGraphMap.put( phasesList.get(i).getName(), resultGraphPanel);
			this.graphSelectTabbedPanel.addTab( phasesList.get(i).getName(), resultGraphPanel );
          }
          this.add(this.graphSelectTabbedPanel);
          
          // Called once, after all tabs and result panels exist.
          ResultUnit.initMap();
	}

	 @Override
     public void removeNotify() {
          super.removeNotify();
     }

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void stateChanged(ChangeEvent e) {
		//tabbed panels
		if (e.getSource() == graphSelectTabbedPanel){
			updatePanel();
		}
	}
	
	/**
	 * Refreshes just the selected tab: an identity check for the configuration tab, and a type
	 * check for any result tab, so a tab of some other type is left unchanged.
	 */
	void updatePanel(){
		Component comp = graphSelectTabbedPanel.getSelectedComponent();
		if( comp == graphConfigPanel ){
			graphConfigPanel.updatePanel();
		}
		else if( comp instanceof ResultGraphPanel ) ((ResultGraphPanel)comp).updatePlots();
	}
}
