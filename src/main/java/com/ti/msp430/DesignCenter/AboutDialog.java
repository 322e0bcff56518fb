package com.ti.msp430.DesignCenter;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.Gui.ColorMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * Class to display information about this application.
 */
public class AboutDialog extends JDialog {
private static final long serialVersionUID = 1L;

	// Main pane that contains all the components. 
	JPanel mainContainer; 
	JPanel upperRow;
	JPanel lower;
	Image image;
	String title;
	Frame parent;
	/**
	 * Banner size in pixels; the tab pane and the dialog reuse this width so all rows line up.
	 */
	static final int IMAGE_WIDTH = 521;
	static final int IMAGE_HEIGHT = 53;
	

	/**
	 * Panel to draw image on top of.
	 */
	class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
		private Image scaledImage;
		public ImagePanel (Image image) {
			// Scales once at construction, so painting only draws the stored scaled image.
			scaledImage = image.getScaledInstance(IMAGE_WIDTH, IMAGE_HEIGHT, 
												Image.SCALE_DEFAULT);
		}
		public void paint (Graphics g) {
			Insets in = this.getInsets();
			Graphics2D g2 = (Graphics2D) g;
	  		// Passes the panel as image observer, so an image still loading from the toolkit
	  		// repaints as its pixels arrive.
	  		g2.drawImage(scaledImage, in.left, in.top, this);
		}
		public Dimension getPreferredSize() {
			return new Dimension(IMAGE_WIDTH, IMAGE_HEIGHT);
		}
		/**
		 * Caps the width at the banner width while keeping whatever height the parent class
		 * allows.
		 */
		public Dimension getMaximumSize() {
			Dimension pref = getPreferredSize();
			Dimension superMax = super.getMaximumSize();
			return new Dimension(pref.width, superMax.height);
		}

	}

	/**
	 * Constructor for About Dialog Box.
	 * @param parent		Parent frame
	 * @param title			Use this title for the dialog box
	 * @param image			Image to display
	 * @param modal			Is this a modal dialog box
	 */
	public AboutDialog (Frame  parent, String title, Image image, boolean modal) {
		// Only stores state; no child components exist until init runs.
		super (parent, title, modal);
		this.parent = parent;
		this.image = image;
		this.title = title;
		this.setResizable(false);
	}
		
	/**  Builds the contents of the dialog. */
	public void init () {
		
		mainContainer = new JPanel();
		upperRow = new JPanel();
		upperRow.setBorder(new BevelBorder(BevelBorder.LOWERED));
		lower = new JPanel();
		lower.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(mainContainer, BorderLayout.CENTER);
		this.getContentPane().add(buildButtonArea(), BorderLayout.SOUTH);
		
		mainContainer.add(upperRow, BorderLayout.CENTER);
		mainContainer.add(lower, BorderLayout.SOUTH);

		ImagePanel imagePanel = new ImagePanel (image);
		lower.add(imagePanel);
		imagePanel.repaint();
		
		JTabbedPane tabPane = new JTabbedPane ();
		buildTabs(tabPane);
		
		upperRow.add(tabPane, BorderLayout.CENTER);
		// Fixes the tab pane at 521 by 159 pixels; with the banner and the button row, the dialog
		// is 521 by 305.
		Dimension tabSize = new Dimension (IMAGE_WIDTH, 159);
		tabPane.setSize(tabSize);
		tabPane.setMinimumSize(tabSize);
		tabPane.setPreferredSize(tabSize);
		
		// Sets the size directly rather than packing, so the contents keep these fixed dimensions.
		Dimension size = new Dimension (IMAGE_WIDTH, 305);
		this.setSize(size);
	}
	
	private JPanel buildButtonArea() {
		JPanel panel = new JPanel();
		
		JButton closeButton = new JButton ("Close");
		panel.add(closeButton);
		
		closeButton.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				// Dispose releases the dialog window.
				AboutDialog.this.dispose();
			}
		});
		
		return panel;
	}
	private void buildTabs (JTabbedPane tabPane) {
		JTextArea systemInfo = new JTextArea ();
		systemInfo.setEditable(false);
		// The white setting on the next line replaces this one, so both text areas end up white.
		systemInfo.setBackground ( getBackground() );
		systemInfo.setBackground(ColorMap.white);
		systemInfo.setText(buildSysInfoString());
		systemInfo.setCaretPosition(0);
		systemInfo.setMargin(new Insets(3,3,3,3));
	
		JTextArea appInfo = new JTextArea ();
		appInfo.setEditable(false);
		appInfo.setBackground ( getBackground() );
		appInfo.setBackground(ColorMap.white);
		appInfo.setText(buildAppInfoString());
		appInfo.setCaretPosition(0);
		appInfo.setMargin(new Insets(3,3,3,3));	
		
		JScrollPane appScrollPane = new JScrollPane (appInfo);
		JScrollPane systemScrollPane = new JScrollPane (systemInfo);
		
		// The application tab is added first, so it is the one shown when the dialog opens.
		tabPane.add (appScrollPane, DesignCenter.APP_NAME + " Information ");	
		tabPane.add (systemScrollPane, "System Information");
	}
	/** Build a string with information about the platform. Extract from System.properties.
	 */
	protected String buildSysInfoString () {
	    // A missing property is concatenated as the word null in the text.
	    String OS_NAME = System.getProperty("os.name");
	    String OS_ARCH = System.getProperty("os.arch");				// ex. x64
	    String JAVA_VERSION = System.getProperty("java.version");	// ex. 1.5.0_18
	    String JAVA_HOME = System.getProperty("java.home");			// ex. C:\Program Files\Java\jre5
	    		
		return 	   "Operating System=" + OS_NAME + " " + OS_ARCH
		 	+ "\nJava Version=" + JAVA_VERSION
		 	+ "\nJava Home=" + JAVA_HOME;
	}
	/**
	 * Format a string with the application information.
	 * @return Formatted string.
	 */
	protected String buildAppInfoString () {
		return DesignCenter.APP_NAME + " version " + StaticInfo.getVersion() + 
		"\nCopyright " + StaticInfo.getCopyrightDates() + " Sample Devices Corporation."+
		" All rights reserved.";
	}

	private void buildCInfo (JTextArea textArea) {
		textArea.append(buildAppInfoString());
	}

	// For interactive test only -------------------------------------------
	public static void main(String[] args) {
		// Sets the values that the application tab reads.
		StaticInfo.setCopyrightDates("2014");
		StaticInfo.setVersion ("v0.00.00.00");

		String imageFileStr = "About.png";
		Image image = null;
		try {
		  	// Looks the image up next to this class; the dialog opens only if the image is found.
		  	URL imageURL = AboutDialog.class.getResource(imageFileStr);
		  	if (imageURL != null) {
		  		image = Toolkit.getDefaultToolkit().getImage(imageURL);
		  	}
		} catch (Exception e) {	}
		if (image != null) {
			// A null parent gives an ownerless, non-modal dialog.
			AboutDialog ab = new AboutDialog (null, "test", image, false);
			ab.init();
			ab.setVisible (true);
		}
	}
}
