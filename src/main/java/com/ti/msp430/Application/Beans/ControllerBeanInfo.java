/*
 * Supplies JavaBeans introspection metadata for Controller, exposing only its Name property and a
 * descriptor that pairs it with ControllerCustomizer plus display text and named attributes.
 */
package com.ti.msp430.Application.Beans;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class ControllerBeanInfo extends AppBaseBeanInfo
{
   private static final Class beanClass = Controller.class;
   
   public PropertyDescriptor[] getPropertyDescriptors() 
   {
   	try 	
        {		
	   	PropertyDescriptor _Name = new PropertyDescriptor("Name", beanClass);
	   	
	   	// Explicit descriptors limit introspection to Name alone.
	   	PropertyDescriptor rv[] = {_Name};
	   	return rv;
        } 
   	catch (IntrospectionException e) 
   	{			
   		// Raised, for example, when Controller lacks matching Name accessors; rethrown as an
   		// unchecked Error because the overridden signature declares none.
   		throw new Error(e.toString());
        }
   }
   
   public BeanDescriptor getBeanDescriptor() 
   {
      BeanDescriptor myBeanDescriptor = new BeanDescriptor(beanClass, ControllerCustomizer.class);

      myBeanDescriptor.setShortDescription("MSP430 Controller");
      myBeanDescriptor.setDisplayName("MSP430 Controller");
      // Extra attributes are stored under string keys for whichever tool reads this descriptor.
      myBeanDescriptor.setValue("ToolbarToolTip", "<small><p>MSP430 Controller </p></small>");
      myBeanDescriptor.setValue("Group", "Sensors");
      myBeanDescriptor.setValue("Prefix", "MSP");
      return myBeanDescriptor;
   }

}
