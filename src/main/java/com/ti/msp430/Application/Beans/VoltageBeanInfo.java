/*
 * Describes Voltage to JavaBeans introspection: a single Name property and a bean descriptor that
 * links VoltageBeanCustomizer and carries display text and named attributes.
 */
package com.ti.msp430.Application.Beans;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 *  BeanInfo for Voltage.
 */
public class VoltageBeanInfo extends AppBaseBeanInfo {
    private static final Class beanClass = Voltage.class;

    /**
     * Overrides the property descriptors.
     *
     * @return
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // PropertyDescriptor looks up isName or getName and setName on Voltage, and throws
            // IntrospectionException if they are missing. That failure is rethrown as an Error, so
            // introspection stops outright.
            PropertyDescriptor name = new PropertyDescriptor("Name", beanClass);

            PropertyDescriptor[] properties =
            new PropertyDescriptor[] {
                name };
            return properties;
        } catch (IntrospectionException err) {
            throw new Error(err.toString());
        }
    }

    /**
     * Overrides the bean descriptor.
     *
     * @return
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor =
            new BeanDescriptor(beanClass, VoltageBeanCustomizer.class);
        beanDescriptor.setShortDescription("Voltage");
        beanDescriptor.setDisplayName("Voltage");
        // Stored as key/value attributes on the descriptor, for code that reads these keys.
        beanDescriptor.setValue("ToolbarToolTip", "<small><p>Voltage sensor</p></small>");
        beanDescriptor.setValue("Group", "Sensors");
        beanDescriptor.setValue("Prefix", "Voltage_");

        return beanDescriptor;
    }
}
