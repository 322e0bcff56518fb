/*
 * A Swing panel that lists every port of one config bean in a three-column table (port name,
 * connected device, connected port) and lets the user change connections through combo-box cell
 * editors. setTableData fills the shared data and column arrays from configBean. initFixedTable
 * builds a table model that reads those arrays and turns edits into connection changes on
 * configBean and on other beans found through DcBeanWrapper. initTable then puts the rebuilt table
 * into a new scroll pane. The Clear and Auto-Assign buttons change the bean and call initDisplay
 * to rebuild the view, and the status button shows the messages that validateStatus collected from
 * all displayed beans.
 */
package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.DataView.Port;
import com.ti.msp430.BaseBeans.BaseBean;
import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcBeanWrapper;
import com.ti.msp430.Gui.ColorMap;
import com.ti.msp430.Table.table.AttributiveCellRenderer;
import com.ti.msp430.Table.table.AttributiveCellTableModel;
import com.ti.msp430.Table.table.CellSpan;
import com.ti.msp430.Table.table.ColoredCell;
import com.ti.msp430.Table.table.ColumnGroup;
import com.ti.msp430.Table.table.GroupableTableHeader;
import com.ti.msp430.Table.table.GroupableTableHeaderUI;
import com.ti.msp430.Table.table.MultiSpanCellTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class creates a table model for all the ports of
 * the applicable controller device and shows which port is
 * connected to which port of the peripherals / target device.
 * 
 */
public class ConnectionConfig extends JPanel implements ActionListener
{
   private static final long 	serialVersionUID 	= 1L;

   /**
    * Column indices into each row of data; the model, both editors and groupColumns all address
    * cells through these.
    */
   private static final int    PORT_COL            = 0;
   private static final int    CONN_DEVICE_COL     = 1;
   private static final int    CONN_PORT_COL       = 2;

   private JPanel              buttonPanel;
   private JButton             statusLed;
   private JButton             clearConfig;
   private JButton             autoAssign;

   /**
    * Editor for the device column: each time editing starts it builds a new combo box of device
    * names that can still connect to the row's source port, plus the current device, sorted by
    * name, with DISCONNECT last.
    */
   public class connDeviceCellEditor extends AbstractCellEditor implements TableCellEditor
   {
	private static final long serialVersionUID = 1L;
	private TableCellEditor editor;
	private JComboBox editComboBox;

	/**
	 * Returns the value of the delegate created by the latest getTableCellEditorComponent call, or
	 * null before any edit has started.
	 */
	public Object getCellEditorValue() {
	    if (editor != null) {
	        return editor.getCellEditorValue();
	    }
	    return null;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The source port name comes from the panel's data array, whose rows are in the order
		// setTableData read them from the bean's port TreeMap.
		String srcPortName = data[row][PORT_COL].toString();
		configBean.getPort(srcPortName);
		ArrayList destPorts = configBean.getAvailableConnectionsForPort( srcPortName );
		TreeMap sortedDevices = new TreeMap();
		
		Iterator i = destPorts.iterator();
		while( i.hasNext() ) {
			Port destPort = (Port) i.next();
			// Keyed by device name, so several available ports on one device give one entry, and
			// the TreeMap keeps the names sorted; for example, ports on devices LED1, BTN and LED1
			// give the list BTN, LED1.
			sortedDevices.put(destPort.getParent().getName(), destPort.getParent());
		}
		
		//Add existing connected Device to List:
		String destDevice = null;
		if( (data[row][CONN_DEVICE_COL]) != null ){
			destDevice = data[row][CONN_DEVICE_COL].toString();
			// The current device is added even if it offers no free port, so it can still be shown
			// as selected; the value is null because only the keys are used.
			sortedDevices.put(destDevice, null);
		}
		
		//Convert to String List:
		ArrayList deviceList = new ArrayList(sortedDevices.keySet());
		// Returning null gives JTable no editor component, so editing does not start when no
		// device is available.
		if( deviceList.isEmpty() ) return null;
		
		//Add "DISCONNECT"
		deviceList.add("DISCONNECT");
		editComboBox = new JComboBox(deviceList.toArray())
		{
			private static final long serialVersionUID = 1L;
			// Keeps the preferred height but fixes the width at 100 pixels, the same as the
			// column's preferred width.
			public Dimension getSize()
		        {
		            Dimension size = getPreferredSize();
		            size.width = 100; // pixels
		            return size;
		        }
			// With the remembered selection cleared, JComboBox treats the selection as changed
			// even when the same item is picked again, so its events still fire. stopCellEditing
			// then commits the choice to the model's setValueAt as soon as an item is chosen.
			public void contentsChanged(ListDataEvent e) {
				selectedItemReminder = null;    // clear the remembered selection
				super.contentsChanged(e);
				connDeviceCellEditor.this.stopCellEditing();
			}
		};
		
		// Selected value:
		if ( destDevice != null ) editComboBox.setSelectedItem(destDevice);
		
		// Create Editor Objects;
		editor = new DefaultCellEditor(editComboBox);
		
		// A new DefaultCellEditor wraps the new combo box on every edit, so getCellEditorValue
		// returns that combo box's selected item.
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
   }

   /**
    * Editor for the port column: it lists the ports of the row's chosen device that are available
    * to the source port, then the current port and DISCONNECT if the row is already connected. The
    * list is left unsorted.
    */
   public class connPortCellEditor extends AbstractCellEditor implements TableCellEditor
   {
	private static final long serialVersionUID = 1L;
	private TableCellEditor editor;
	private JComboBox editComboBox;

	public Object getCellEditorValue() {
	    if (editor != null) {
	        return editor.getCellEditorValue();
	    }
	    return null;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		String destDevice;
		String srcPortName;
		
		// With no device chosen there is nothing to list, so the port cell can only be edited
		// after a device is picked in the device column.
		if( (data[row][CONN_DEVICE_COL]) == null ) return null;
		
		srcPortName = data[row][PORT_COL].toString();
		destDevice = data[row][CONN_DEVICE_COL].toString();
		configBean.getPort(srcPortName);
		ArrayList<Port>	destPorts = configBean.getAvailableConnectionsForPort( srcPortName );
		ArrayList<String> devicePortList = new ArrayList<String>();
		
		//Filter for devices:
		Iterator<Port> i = destPorts.iterator();
		while( i.hasNext() ) {
			Port destPort = i.next();
			// Keeps only the available ports whose parent device name equals the device shown in
			// this row.
			if( destPort.getParent().getName().equals(destDevice) ) 
				devicePortList.add(destPort.getName());
		}
		
		//Add existing connected Port's to List:
		String destPort = null;
		// DISCONNECT is offered only when the row already has a connected port.
		if( !((data[row][CONN_PORT_COL] == null) || (data[row][CONN_PORT_COL].toString() == null)) ){
			destPort = data[row][CONN_PORT_COL].toString();
			devicePortList.add( destPort );
			//Add "DISCONNECT"
			devicePortList.add("DISCONNECT");
		}
		
		// The list is empty when the chosen device has no free port and the row has no current
		// port; JTable then does not start editing.
		if( devicePortList.isEmpty() ) return null;
		
		// This combo box has no getSize override, so it keeps its default size inside the cell.
		editComboBox = new JComboBox(devicePortList.toArray())
		{
			private static final long serialVersionUID = 1L;
			public void contentsChanged(ListDataEvent e) {
				selectedItemReminder = null;    // clear the remembered selection
				super.contentsChanged(e);
				connPortCellEditor.this.stopCellEditing();
			}
		};
		
		// Selected value:
		if ( destPort != null ) editComboBox.setSelectedItem(destPort);
		
		// Create Editor Objects;
		editor = new DefaultCellEditor(editComboBox);
		
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
   }
  
   
   /**
    * Shown by statusLed through setErrorState; validateStatus only ever sets it to true, and
    * setTableData resets it to false.
    */
   private boolean             errorState = true; 
   /**
    * Messages collected by validateStatus from every displayed bean; the status button joins them
    * for display.
    */
   private ArrayList<String>		errorList;

   private JSplitPane          splitPane = null;
   private JPanel              tablePanel = null;

   private JScrollPane         tableScrollPane = null;
   private MultiSpanCellTable  fixedTable;

   private AttributiveCellTableModel fixedTableModel;
   
   /**
    * One row per port of configBean, indexed by the *_COL constants; a null device or port cell
    * means the port has no connection. The model, both editors and setTableData share this array.
    */
   private Object[][]          data;
   private Object[]            column;

   private boolean		isReadOnly = false;
   
   /*
    * This is the pointer to the config bean whose port information is 
    * displayed by the table.
    */
   private AppBaseBean configBean;
   
   /**
    * Copied into column by setTableData and returned by the model's getColumnName.
    */
   protected String[] columnNames = {"Pin Name", "Sensor", "Polarity"};
 
   // +--------------------------------------------------------------------+
   // | ConnectionConfig                                                   |
   // +--------------------------------------------------------------------+
   // 
   /**
    * This is the default constructor for the ConnectionConfig
    * panel. It initializes the tab and creates the table.
    * 
    * @param pointerToConfig The config bean for which port
    * connection information is being displayed.
    */
   public ConnectionConfig(AppBaseBean pointerToConfig)
   {
      super();
      
      // configBean must be set before initTable, because setTableData reads the bean's ports.
      configBean = pointerToConfig;
      errorState = false;
      errorList = new ArrayList<String>();
      
      setLayout(new BorderLayout());
      
      buttonPanel = new JPanel();
      buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.X_AXIS) );
      add(buttonPanel, BorderLayout.NORTH);
      
      clearConfig = new JButton("Clear");
      clearConfig.setToolTipText("Clear all the existing port assignments");
      clearConfig.addActionListener(this);
      
      autoAssign = new JButton("Auto-Assign");
      autoAssign.setToolTipText("Automatically make the port assignments");
      autoAssign.addActionListener(this);
      
      statusLed = new JButton();
      statusLed.setToolTipText("Click to display error list");
      statusLed.addActionListener(this);
      
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(clearConfig);
      buttonPanel.add(autoAssign);
      buttonPanel.add(statusLed);
      
      tablePanel = new JPanel();
      tablePanel.setLayout(new BorderLayout());
      
      add(tablePanel, BorderLayout.CENTER);
      
      // initTable runs last because setTableData calls setErrorState, which needs statusLed to
      // exist already.
      initTable();
   }

   public void removeNotify()
   {
      super.removeNotify();
   }
   
   public void setReadOnly(boolean readOnly)
   {
	   // A locked config forces read-only mode whatever the caller passes.
	   if( configBean.isConfigLocked() ) readOnly = true;
	   
	   isReadOnly = readOnly;
	   
	   clearConfig.setEnabled(!isReadOnly);
	   autoAssign.setEnabled(!isReadOnly);
	   
	   // Rebuilds the table and recomputes the error status; isCellEditable reads isReadOnly() on
	   // each call, so the new mode takes effect in the rebuilt table.
	   initDisplay();
   }
   
   public boolean		isReadOnly()
   {
	   return isReadOnly;
   }
   
   /**
    * Builds a two-level header: the port column under the bean's name and the device and port
    * columns under "Connections". The cast works because the table made in initFixedTable creates
    * a GroupableTableHeader.
    */
   private void groupColumns() 
   {
	    TableColumnModel cm = fixedTable.getColumnModel();
	    
	    // Configuration Name and Pin
	    ColumnGroup	g_name = new ColumnGroup(configBean.getName());
	    g_name.add(cm.getColumn(0));
	    
	    // Connection and Polarity
	    ColumnGroup g_connections = new ColumnGroup("Connections");
	    g_connections.add(cm.getColumn(CONN_DEVICE_COL));
	    g_connections.add(cm.getColumn(CONN_PORT_COL));
	    
	    GroupableTableHeader header = (GroupableTableHeader)fixedTable.getTableHeader();
	    header.addColumnGroup(g_name);
	    header.addColumnGroup(g_connections);
	    header.setUI(new GroupableTableHeaderUI());
    
	  }
	  
	  private void initFixedTable()
	  {
	   	
	      // The model reads and writes the panel's data array directly, and its row and column
	      // counts come from the overrides below rather than from the sizes passed here.
	      fixedTableModel = new AttributiveCellTableModel(data.length, column.length) 
	      {
	      	private static final long serialVersionUID = 1L;
	      	
	         // Only the device and port columns can be edited, and neither can be while the panel
	         // is read-only.
	         public boolean isCellEditable(int rowIndex, int columnIndex) 
	         {
	        	 //Disable all cell because it's a read only page, is set:
	        	 if( isReadOnly() ) return false;
	        	 //Make the connection device and port columns editable:
	        	 if ( (columnIndex == CONN_DEVICE_COL) ) 
	        		 return true;
	        	 if ( (columnIndex == CONN_PORT_COL) ) 
	        		 return true;
	        	 else return false;
	         }

	         public Class<?> getColumnClass(int columnIndex) 
	         {
	        	 // The column class is taken from the value in row 0.
	        	 return getValueAt(0, columnIndex).getClass();
	         }

	         public int getColumnCount() 
	         {
	        	 return 3;
	         }
	         
	         public int getRowCount() 
	         {
	        	 return data.length;
	         }

	         public String getColumnName(int columnIndex) 
	         {
	        	 return (String) column[columnIndex];
	         }

	         // Turns a chosen combo value into connection changes. For example, on row P1.0,
	         // picking device BTN stores BTN, clears the port and deletes P1.0's connections.
	         // Picking port X next finds the displayed bean named BTN, calls addConnection("X",
	         // configBean, "P1.0") on it and stores X. Picking the value the cell already holds
	         // changes nothing.
	         public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	         {
	        	 String srcPortName = data[rowIndex][PORT_COL].toString();
	        	 String oldPort = null;
	        	 String oldDevice = null;
	        		 
	        	 if( data[rowIndex][CONN_PORT_COL] != null ) 
	        		 oldPort = data[rowIndex][CONN_PORT_COL].toString();
	        	 if( data[rowIndex][CONN_DEVICE_COL] != null ) 
	        		oldDevice = data[rowIndex][CONN_DEVICE_COL].toString();	 
	        	 String newValue = aValue.toString();
		         
	        	 // Check if Port is being disconnected:
		         if( (columnIndex == CONN_PORT_COL) )
		         {
		        	 /*
		        	  * Disconnect check:
		        	  */
		        	 //Set to Disconnect the port:
		        	 if( newValue.equals("DISCONNECT")  ){
		        		 // this device is disconnected from any connected device port:
		        		 data[rowIndex][CONN_PORT_COL] = null;
		        		 data[rowIndex][CONN_DEVICE_COL] = null;
		        		 configBean.deleteConnectionsToPort(srcPortName);
		        	 }
		        	 
		        	 /*
		        	  * Check if Connection is switched:		        		 
		        	  */
		        	 else if (	(oldPort == null) ||
		        			 (oldPort != null) && !oldPort.equals(newValue) ){
		        		 /*
		        		  * Disconnect this device & connected port from each other:
		        		  * but don't change Old device & port string - until connected:
		        		  */
		        		 //Disconnect from target device:
		        		 configBean.deleteConnectionsToPort(srcPortName);
		        		 //All devices with the Display list:
		        		 List devices = DcBeanWrapper.getDisplayedBeans();
		        		 Iterator i = devices.iterator();
		        		 while( i.hasNext() ){
		        			 BaseBean srBaseBean = (BaseBean) i.next();
		        			 //Find target based on old device name:
		        			 if( srBaseBean.getName().equals(oldDevice) ){
		        				 AppBaseBean srConfigBean = (AppBaseBean) srBaseBean;
		        				 //disconnect old connected via target device:
		        				 if( oldPort != null ) srConfigBean.deleteConnectionsToPort(oldPort);
			        			 //Add connection to target from device:
			        			 srConfigBean.getPort(newValue);
			        			 configBean.getPort(srcPortName);
			        			 // The connection is recorded on the target bean, naming its own
			        			 // port, this config bean and the source port.
			        			 srConfigBean.addConnection(newValue, configBean, srcPortName);
			        			 data[rowIndex][CONN_PORT_COL] = newValue;
		        			 }
		        		 }
		        		 
		        	 }
		         }
		         
		         else if ( (columnIndex == CONN_DEVICE_COL) )
		         {
		       	        	 
		        	 // Check if Device is being disconnected:
		        	 //Set to Disconnect the device:
		        	 if( newValue.equals("DISCONNECT")  ){
		        		 // this device is disconnected from any connected device port:
		        		 data[rowIndex][CONN_PORT_COL] = null;
		        		 data[rowIndex][CONN_DEVICE_COL] = null;
		        		 configBean.deleteConnectionsToPort(srcPortName);
		        	 }
		        	 
		        	 /*
		        	  * Check if Device is switched:		        		 
		        	  */
		        	 else if (	(oldDevice == null) ||
		        			 (oldDevice != null) && !oldDevice.equals(newValue) ){
		        		 /*
		        		  * Disconnect this device & connected port from each other:
		        		  * the port of the old device is no longer connected:
		        		  */
		        		 data[rowIndex][CONN_DEVICE_COL] = newValue;
		        		 data[rowIndex][CONN_PORT_COL] = null;
		        		 configBean.deleteConnectionsToPort(srcPortName);
		        	 }
		        	 
		         }
	         }

	         public Object getValueAt(int rowIndex, int columnIndex) 
	         {
		        	 return data[rowIndex][columnIndex];
	         }
	      };

	      // Overrides header creation so groupColumns can cast the header to GroupableTableHeader.
	      fixedTable = new MultiSpanCellTable(fixedTableModel) 
	      {
		private static final long serialVersionUID = 1L;
		
	         protected JTableHeader createDefaultTableHeader() 
	         {
	            return new GroupableTableHeader(columnModel);
	         }
	         
	      };

	      AttributiveCellRenderer attributiveCellRenderer = new AttributiveCellRenderer();
	      attributiveCellRenderer.setNoFocusBorder(new LineBorder(Color.LIGHT_GRAY,1));
	      attributiveCellRenderer.setHorizontalAlignment(JLabel.CENTER);
	      // The default renderer for all cells; each of the three columns then gets its own
	      // renderer below, which takes precedence.
	      fixedTable.setDefaultRenderer(Object.class, attributiveCellRenderer);

	      // With auto-resize off the columns keep their preferred widths, and the scroll pane
	      // shows a horizontal bar when they do not fit.
	      fixedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	      fixedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	      fixedTable.setBackground(ColorMap.white);

	      //Column Pin
	      TableColumn tableColumn = fixedTable.getColumnModel().getColumn(PORT_COL);
	      AttributiveCellRenderer pinRenderer = new AttributiveCellRenderer();
	      pinRenderer.setHorizontalAlignment(JLabel.CENTER);
	      pinRenderer.setToolTipText("Pin column");
	      tableColumn.setCellRenderer(pinRenderer); 
	      tableColumn.setPreferredWidth(100);
	      
	      //CONN_DEVICE_COL Column
	      tableColumn = fixedTable.getColumnModel().getColumn(CONN_DEVICE_COL);
	      tableColumn.setPreferredWidth(100);
	      // Each rebuild installs new editor instances; they read the row's cells from the panel's
	      // data array, not from the value JTable passes in.
	      tableColumn.setCellEditor( new connDeviceCellEditor() );
	      AttributiveCellRenderer connectionRenderer = new AttributiveCellRenderer();
	      connectionRenderer.setHorizontalAlignment(JLabel.CENTER);
	      connectionRenderer.setToolTipText("Target connection object");
	      tableColumn.setCellRenderer( connectionRenderer );

	      //CONN_PORT_COL Column
	      tableColumn = fixedTable.getColumnModel().getColumn(CONN_PORT_COL);
	      // The port column sets no preferred width, so it keeps the default width.
	      tableColumn.setCellEditor( new connPortCellEditor() );
	      AttributiveCellRenderer polarityRenderer = new AttributiveCellRenderer();
	      polarityRenderer.setHorizontalAlignment(JLabel.CENTER);
	      polarityRenderer.setToolTipText("Target connection port");
	      tableColumn.setCellRenderer( polarityRenderer );
	  }
	   
   /**
    * Rebuilds everything from the bean: new data, then model, table and grouped header. The second
    * initFixedTable and groupColumns pair replaces the table built by the first, so only the
    * second table ends up in the scroll pane.
    */
   public void initTable()
   {
      setTableData(); 
      
      if ( configBean == null )
      {
    	  return;
      }
      
      initFixedTable();
      groupColumns();
      initFixedTable();
      groupColumns();

      // The previous scroll pane is removed so that tablePanel holds only the new table.
      if (tableScrollPane != null )
      {
         tablePanel.remove(tableScrollPane);
      }

      tableScrollPane = new JScrollPane(fixedTable, 
                                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      
      tablePanel.add(tableScrollPane, BorderLayout.CENTER);
   }

   /**
    * The cell-span and colour helpers cast the model's cell attribute, so they rely on it
    * implementing CellSpan or ColoredCell.
    */
   private void splitCells(AttributiveCellTableModel cellTable, int row, int column)
   {
      ((CellSpan)cellTable.getCellAttribute()).split(row, column);
   }

   private void mergeCells(AttributiveCellTableModel cellTable, int[] rows, int[] columns)
   {
      ((CellSpan)cellTable.getCellAttribute()).combine(rows, columns);
   }

   private void setCellsBackground(AttributiveCellTableModel cellTable, int[] rows, int[] columns, Color background)
   {
      ((ColoredCell)cellTable.getCellAttribute()).setBackground(background, rows, columns);
   }

   /**
    * Unboxes the list in order, for example [2, 5] becomes {2, 5}; a null element throws
    * NullPointerException when it is unboxed.
    */
   private int[] buildIntArray(List<Integer> list)
   {
      int[] result = new int[list.size()];

      int icounter = 0;

      for (int x : list)
      {
         result[icounter++] = x;
      }
      return result;
   }
   
   private void setTableData()
   {     
	  //Clear the old Data - before re-initializing it:
	  errorList = new ArrayList<String>();
      setErrorState(false);
      
      /*
       * Define Port Table Colums:
       */
      int cols = 3;
      int counter;

      column = new Object[cols];
      counter = 0;
      column[counter++] = columnNames[0];
      column[counter++] = columnNames[1];
      column[counter++] = columnNames[2];
      
      // Get all the controller ports:
      TreeMap ports = configBean.getPorts();
      
      // One row per port in the TreeMap's key order; with no ports the array has zero rows.
      data = new Object[ports.values().size()][cols];
      
      // Create each row iteratively:
      counter = 0;
      Iterator iterator = ports.values().iterator();
      while( iterator.hasNext() ){
    	  
    	  Port devicePort = (Port) iterator.next();
    	  data[counter][PORT_COL] = devicePort.getName();
    	  
    	  ArrayList targets = configBean.getPortsConnectedToPort(devicePort.getName());
    	  
    	  if( !targets.isEmpty() ){
    		  
	    	  // Only the first connected port is shown, so any further connections of the same
	    	  // port stay in the bean but do not appear in the table.
	    	  Port connTarget =  (Port) targets.get(0);
	    	  
	    	  //Show the first connected device and port:
	    	  data[counter][CONN_DEVICE_COL] = connTarget.getParent().getName();
	    	  data[counter][CONN_PORT_COL] = connTarget.getName();
    	  }
    	  
    	  counter++;
    	  
      }
	  
	  //Validate then update the Controller Status:
      validateStatus();     
   }

   /**
    * Clears the list and asks every displayed bean to validate itself and append its messages.
    * Every bean is checked, not only this panel's, and each is cast to AppBaseBean. The returned
    * flag stays true from an earlier failure until setTableData resets it.
    */
   public boolean validateStatus()
   {
	   //Clear the previous errorList:
	   errorList.clear();
	   //Validate status of every displayed bean:
	   Iterator i = DcBeanWrapper.getDisplayedBeans().iterator();
       while ( i.hasNext() )
          {
    	   BaseBean srBean = (BaseBean)i.next();
   		   AppBaseBean srConfigBean = (AppBaseBean) srBean;
       	   if( !srConfigBean.validateStatus( errorList ) )
       		   setErrorState( true );
          }
       return errorState;
   }
   
   public boolean isErrorState()
   {
      return errorState;
   }

   /**
    * Keeps the button's text and colour in step with the flag: red "Errors" or green "OK".
    */
   public void setErrorState(boolean enabled)
   {
      errorState = enabled;
      
      if ( errorState )
      {
    	  statusLed.setText("Errors");
    	  statusLed.setBackground(Color.red);
      }
      else
      {
    	  statusLed.setText("OK");
    	  statusLed.setBackground(Color.green);
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      e.getActionCommand();
     	// The wait cursor covers the bean work and the table rebuild, and it is reset after each
     	// branch.
     	setCursor(new Cursor(Cursor.WAIT_CURSOR));

      if( e.getSource() == clearConfig ) {
    	  
    	  // After the bean changes, initDisplay rebuilds the table from the bean and revalidates,
    	  // so the view and the status match the new connections.
    	  configBean.deleteConnections();
    	  initDisplay();
    	  
      }else if( e.getSource() == autoAssign ){
    	  
    	  configBean.autoConnectAllDevicePorts();
    	  initDisplay();
    	  
      }else if( e.getSource() == statusLed ){
    	  
    	  if (isErrorState() ) {	  
    		  // Each message ends with a newline, so ["a", "b"] is shown as "a\nb\n"; the list is
    		  // the one from the latest validateStatus.
    		  String ErrorDisplayMsg = "";
              Iterator itr = errorList.iterator();
    		  while( itr.hasNext() ){
    			  String ErrorStr = (String) itr.next();
    			  ErrorDisplayMsg = ErrorDisplayMsg + ErrorStr + "\n";
    		  }
    		  StaticInfo.error(this, ErrorDisplayMsg );
    	  } else {
    		  StaticInfo.info(this, "No errors!");
    	  }
      }
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }
   
   /**
    * Rebuilds the table while keeping the view in place. The scroll positions are read from the
    * old scroll pane before initTable replaces it, and they are set on the new one afterwards,
    * where the scroll bar model keeps them within its range.
    */
   public void initDisplay()
   {
	      int     scrollBarHorizontalValue = 0;
	      int     scrollBarVerticalValue   = 0;
	      
	      // Save position of the scroll bars
	      if ( tableScrollPane != null )
	      {
	         scrollBarHorizontalValue = tableScrollPane.getHorizontalScrollBar().getValue();
	         scrollBarVerticalValue   = tableScrollPane.getVerticalScrollBar().getValue();
	      }
	       
	      // Rebuild the table
	      initTable();
	      // The components were swapped, so the panel is re-laid out and repainted before the
	      // positions are restored.
	      this.validate();
	      this.repaint();

	      // Restore to the previous position of the scrollbars
	      if ( tableScrollPane != null )
	      {
	         tableScrollPane.getHorizontalScrollBar().setValue(scrollBarHorizontalValue);
	         tableScrollPane.getVerticalScrollBar().setValue(scrollBarVerticalValue);
	      }

   }

}
