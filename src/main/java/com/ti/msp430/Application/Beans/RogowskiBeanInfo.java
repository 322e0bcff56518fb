/*
 * Describes the Rogowski bean to JavaBeans introspection: it exposes only the Name property, and a
 * bean descriptor that links the bean to its customizer and adds tooltip, group and prefix
 * attributes.
 */
package com.ti.msp430.Application.Beans;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class RogowskiBeanInfo extends AppBaseBeanInfo {
    private static final Class beanClass = Rogowski.class;

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor Name_pd = new PropertyDescriptor("Name", beanClass);
            PropertyDescriptor pd[] = {Name_pd};
            return pd;
        }
        catch (IntrospectionException ex) {
            // A missing Name getter or setter lands here; it is rethrown unchecked because the
            // overridden method cannot declare IntrospectionException.
            throw new Error(ex.toString());
        }
    }
    
    public BeanDescriptor getBeanDescriptor(){
        BeanDescriptor bd= new BeanDescriptor(beanClass ,RogowskiBeanCustomizer.class );
        bd.setShortDescription("Rogowski");
        bd.setDisplayName("Rogowski");
        bd.setValue("ToolbarToolTip","<small><p>Rogowski Coil sensor</p></small>");
        bd.setValue("Group","Sensors");
        bd.setValue("Prefix","Rogowski_");
        return bd;
    }
}
