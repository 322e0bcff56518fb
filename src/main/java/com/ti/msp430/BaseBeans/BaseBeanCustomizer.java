package com.ti.msp430.BaseBeans;

import com.ti.msp430.Common.StaticInfo;
import com.ti.msp430.DesignCenter.DcBeanWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Base customization panel for beans. It provides the name field; sub classes add their own components to the child
 * panel.
 * <p>
 */

public abstract class BaseBeanCustomizer extends JPanel implements ActionListener, Customizer {

    private static final long serialVersionUID = 1L;
    protected PropertyChangeSupport pcs;
    protected BaseBean test;

    private JLabel nameLabel;
    protected JTextField nameField;

    protected JPanel childPanel; // panel that is to be filled in be the sub-classes of this dialog
    protected GridBagConstraints gbc;
    private GridBagLayout gbl;
    private boolean noSpaces; // true if user can't put spaces into element names
    private String originalName; // used for cancelling
    protected List<BaseBean> siblingBeans;

    class NameFieldDocumentListener implements DocumentListener {

        public boolean isLegalName(String newName) {
            List<BaseBean> beanSet = DcBeanWrapper.getDisplayedBeans();
            for (BaseBean bb : beanSet) {
                if (bb != test && bb.getName().equals(newName)) {
                    StaticInfo.error(String.format("Illegal name: '%s'. All elements must have unique names", newName));
                    return false;
                }
            }
            return true;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            if (isLegalName(nameField.getText())) {
                test.setName(nameField.getText());
                pcs.firePropertyChange("", null, null);
            }
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (isLegalName(nameField.getText())) {
                test.setName(nameField.getText());
                pcs.firePropertyChange("", null, null);
            }
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            if (isLegalName(nameField.getText())) {
                test.setName(nameField.getText());
                pcs.firePropertyChange("", null, null);
            }
        }
    }

    /**
     * Creates a graph customizer where spaces and dots are not permitted in the name field.
     */
    public BaseBeanCustomizer() {
        this(true);
    }

    /**
     * Creates a graph customizer
     *
     * @param noSpaces true if dialog should restrict the user from using spaces in the name field.
     */
    public BaseBeanCustomizer(boolean noSpaces) {
        this.noSpaces = noSpaces;
        if (pcs == null) {
            pcs = new PropertyChangeSupport(this);
        }
        setLayout(new BorderLayout());
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        if (pcs == null) {
            pcs = new PropertyChangeSupport(this);
        }
        pcs.addPropertyChangeListener(pcl);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        pcs.removePropertyChangeListener(pcl);
    }

    @Override
    public void setObject(Object object) {
        if (object instanceof BaseBean) {
            test = (BaseBean) object;
        }

        // Perform initial set up of the Customizer
        JPanel propertiesPanel = new JPanel();
        propertiesPanel.setLayout(new BorderLayout());

        nameLabel = new JLabel("Name:");
        nameField = new JTextField(16);
        // The ENTER key does not apply changes to the name field;
        // changes are applied as the name is being edited.
        nameField.getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

        if (noSpaces) {
            nameField.setDocument(new NoSpaceOrDotDocument());
        }

        originalName = test.getName();
        nameField.setText(originalName);

        nameField.getDocument().addDocumentListener(new NameFieldDocumentListener());

        propertiesPanel.add(nameLabel, BorderLayout.WEST);
        propertiesPanel.add(nameField, BorderLayout.CENTER);

        // pad the dialog
        propertiesPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        add(propertiesPanel, BorderLayout.NORTH);

        // initialize child layout manager
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(2, 2, 2, 2); // sets inset to 2 pixels for all components
        gbl = new GridBagLayout();

        // create child panel
        childPanel = new JPanel();
        childPanel.setLayout(gbl);
        add(childPanel, BorderLayout.CENTER);

        // subclass can set up remainder of dialog
    }

    // must be set before the dialog is shown
    public void setSiblingBeans(List<BaseBean> siblings) {
        siblingBeans = siblings;
    }

    public void addChildComponent(Component comp) {
        gbl.setConstraints(comp, gbc);
        childPanel.add(comp);
    }

    public void addChildComponent(Component comp, int x, int y, int width, int height) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        addChildComponent(comp);
    }

    public void addChildComponent(Component comp, int x, int y, int width, int height, int fill) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.fill = fill;
        gbc.weightx = (fill == GridBagConstraints.HORIZONTAL || fill == GridBagConstraints.BOTH) ? 1000.0 : 1.0;
        gbc.weighty = (fill == GridBagConstraints.VERTICAL || fill == GridBagConstraints.BOTH) ? 1000.0 : 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        addChildComponent(comp);
    }

    /**
     * The component may be anything; but it is typically a JTextField, JComboBox, or something similar.
     *
     * @param label
     * @param component
     */
    public void addLabelAndComp(JComponent label, JComponent component) {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel pan = new JPanel();
        pan.setLayout(gbl);

        gbc.weightx = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbl.setConstraints(label, gbc);
        pan.add(label);

        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(component, gbc);
        pan.add(component);

        addChildComponent(pan);
    }

    public void addEmptySpace() {
        gbc.weighty = 1000.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        addChildComponent(Box.createRigidArea(new Dimension(0, 8)));
    }

    public JFrame getFrame(JComponent child) {
        Container frame = null;
        Component parent = child;
        while (parent != null) {
            frame = (Container) parent;
            parent = parent.getParent();
        }
        return (frame instanceof JFrame) ? (JFrame) frame : null;
    }

    public boolean isCancellable() {
        return true;
    }

    /**
     * This is the default accept behavior; it delegates to onAccept.
     */
    public void accept() {
        onAccept();
    }

    public void cancel() {
        onCancel();
        test.setName(originalName);
        pcs.firePropertyChange("", null, null);
    }

    protected void onAccept() {

    }

    protected void onCancel() {

    }

    /**
     * No action by default.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    }

    /**
     * main is a helper method for testing this dialog.
     *
     * @param args
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.out.println("Usage: java com.ti.captivate.CdcBeans.BaseBeanCustomizer <tb>\n"
                    + "where  <tb> is the name of the primitive whose customizer\n" + "       is to be tested.");
            return;
        }

        String bean = args[0];
        if (bean.indexOf('.') == -1)
            bean = "com.ti.msp430.BaseBeans." + bean;

        try {
            BaseBean basicBean = (BaseBean) Class.forName(bean).newInstance();
            BaseBeanCustomizer bcu = (BaseBeanCustomizer) Class.forName(bean + "Customizer").newInstance();
            bcu.setObject(basicBean);
            JFrame frame = new JFrame(args[0] + "Customizer");
            new CustomizerDialog(frame, bcu, basicBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
