/*
 * Describes the CT bean to the designer: it exposes only the Name property, and its bean
 * descriptor ties CT to CTBeanCustomizer and adds the tooltip, the Sensors group and the CT_
 * prefix.
 */
package com.ti.msp430.Application.Beans;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class CTBeanInfo extends AppBaseBeanInfo {
    private static final Class beanClass = CT.class;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor Name_pd = new PropertyDescriptor("Name", beanClass);
            PropertyDescriptor pd[] = {Name_pd};
            return pd;
        }
        catch (IntrospectionException ex) {
            // An introspection failure, such as CT lacking a Name getter and setter pair, is
            // rethrown as an unchecked Error.
            throw new Error(ex.toString());
        }
    }
    
    public BeanDescriptor getBeanDescriptor(){
        BeanDescriptor bd= new BeanDescriptor(beanClass ,CTBeanCustomizer.class );
        bd.setShortDescription("CT");
        bd.setDisplayName("CT");
        bd.setValue("ToolbarToolTip","<small><p>Current Transformer sensor</p></small>");
        bd.setValue("Group","Sensors");
        bd.setValue("Prefix","CT_");
        return bd;
    }
}
