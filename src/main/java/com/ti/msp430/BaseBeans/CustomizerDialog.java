package com.ti.msp430.BaseBeans;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Simple dialog panel to allow the user to change and save the properties on beans.
 *
 *
 */
public class CustomizerDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;
    protected BaseBeanCustomizer tbcust;
    protected JButton doneButton; // acts as an "accept" button for the dialog
    protected JButton cancelButton;
    private BaseBean target;
    private Map before;
    private Map after;

    /**
     * Constructor:
     *
     * @param f
     *            the frame object associated with this dialog.
     * @param tbcust
     *            the customizer object on which this acts as a dialog.
     * @param target
     *            bean which we are editing.
     */
    public CustomizerDialog(JFrame f, BaseBeanCustomizer tbcust, BaseBean target) {
        super(f, "", false);

        this.tbcust = tbcust;

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                CustomizerDialog.this.doneButton.requestFocus();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                CustomizerDialog.this.tbcust.cancel();
            }
        });

        getContentPane().setLayout(new BorderLayout());

        this.target = target;
        before = getProperties(target);

        // customizer is the top panel
        getContentPane().add(tbcust, BorderLayout.CENTER);

        // add button panel
        doneButton = new JButton("OK");
        doneButton.addActionListener(this);

        JPanel buttonsPanel = new JPanel(); // use FlowLayout
        buttonsPanel.add(doneButton);

        getRootPane().setDefaultButton(doneButton);

        if (tbcust.isCancellable()) {
            buttonsPanel.add(Box.createHorizontalStrut(4));
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(this);
            buttonsPanel.add(cancelButton);

            // set equal sizes
            doneButton.setPreferredSize(cancelButton.getPreferredSize());
        }

        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        String targetBeanName = target.getClass().getName();
        String displayName = targetBeanName.substring(targetBeanName.lastIndexOf('.') + 1);
        try {
            BeanInfo beanInfo = (BeanInfo) Class.forName(targetBeanName + "BeanInfo").newInstance();
            displayName = beanInfo.getBeanDescriptor().getDisplayName();
        } catch (Exception e) {
        }

        setTitle(displayName + " properties");

        // position the dialog so it doesn't cover beans on a small display.
        setLocation(f.getLocation().x + 30, f.getLocation().y + 100);

        // Setting default sizes
        pack();

        // Shows the full dialog. This is purposely the last thing called
        // because this is where things start happening.
        setVisible(true);
    }

    /**
     * returns HashMap of the bean's property names and values
     *
     * @return HashMap of properties
     * @param object
     */
    private Map getProperties(BaseBean object) {
        Map retVal = new HashMap();
        PropertyDescriptor[] propArray = null;
        Method propertyGetter = null;

        String key = null;
        Object val = null;

        try {
            BeanInfo bi = Introspector.getBeanInfo(object.getClass());
            propArray = bi.getPropertyDescriptors();
            for (int i = 0; i < propArray.length; i++) {
                propertyGetter = propArray[i].getReadMethod();
                if (propertyGetter != null) {
                    key = propArray[i].getName();
                    val = propertyGetter.invoke(object, (Object[]) null);
                    retVal.put(key, val);
                }
            }
        } catch (Exception ex) {
            System.out.println("key = " + key + " val = " + val);
            ex.printStackTrace();
        }

        return (retVal);
    }

    /**
     * goes through the before and after maps and compairs the values of each identical key. If the value is the same then they
     * are removed from both maps cleaning up both.
     */
    private void findPropertyChanges() {
        after = getProperties(target);
        Map copy = (Map) ((HashMap) before).clone();
        Set keySet = copy.keySet();
        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
            Object key = iter.next();
            if (before.get(key) == null) {
                if (after.get(key) == null) {
                    before.remove(key);
                    after.remove(key);
                }
            } else if (before.get(key).equals(after.get(key))) {
                before.remove(key);
                after.remove(key);
            }
        }
    }

    /**
     * returns the Map that has all the properties of the object before being changed through the use of the CD dialog
     *
     * @return Map before
     */
    public Map getBeforeState() {
        return (before);

    }

    /**
     * returns the Map that has all the properties of the object after the changes to the object have been made with the use of
     * the CD dialog
     *
     * @return Map map
     */
    public Map getAfterState() {
        return (after);
    }

    /**
     * Overridden from ActionListener. called by the OK and Cancel buttons to close the dialog.
     *
     * @param ae
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == doneButton) {
            tbcust.accept();
            findPropertyChanges();
        }
        if (ae.getSource() == cancelButton) {
            tbcust.cancel();
        }
        dispose();

    }
}
