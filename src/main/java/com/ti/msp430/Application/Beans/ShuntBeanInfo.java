/*
 * Describes the Shunt bean for introspection: one property, ShuntBeanCustomizer as its customizer,
 * and display text, tooltip, group and name-prefix hints stored as named descriptor values.
 */
package com.ti.msp430.Application.Beans;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class ShuntBeanInfo extends AppBaseBeanInfo
{
  private static final Class beanClazz = Shunt.class;

  public ShuntBeanInfo()
  {
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      // Introspection looks for Shunt's getName or isName and setName accessors; if they are
      // missing, IntrospectionException is rethrown below as an unchecked Error.
      PropertyDescriptor name_ = new PropertyDescriptor("Name", beanClazz);

      PropertyDescriptor retArray[] =
      {
        name_
      };
      return retArray;
    }
    catch (IntrospectionException ex)
    {
      throw new Error(ex.toString());
    }
  }

	public BeanDescriptor getBeanDescriptor()
	{
    BeanDescriptor beanDescriptor = new BeanDescriptor(beanClazz, ShuntBeanCustomizer.class);

    beanDescriptor.setShortDescription("Shunt");
    beanDescriptor.setDisplayName("Shunt");
    // These keys are not standard descriptor attributes; only code that reads them back with
    // getValue uses them.
    beanDescriptor.setValue("ToolbarToolTip", "<small><p>Shunt sensor</p></small>");
    beanDescriptor.setValue("Group", "Sensors");
    beanDescriptor.setValue("Prefix", "Shunt_");

    return beanDescriptor;
	}
}
