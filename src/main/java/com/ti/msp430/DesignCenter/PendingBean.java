package com.ti.msp430.DesignCenter;

import com.ti.msp430.BaseBeans.BaseBean;

/**
 * The bean chosen on the toolbar, waiting to be placed on the BeanBox with a click.
 */
public class PendingBean {
	public BaseBean pendingBean;
	public String pendingBeanLabel;
	public String pendingBeanName;
	public boolean showProperties;

	/**
	 * @param bean the bean to place
	 * @param label the name prefix of the bean (e.g. "Shunt_")
	 * @param beanName the class name of the bean
	 * @param showProperties whether the customizer opens once it is placed
	 */
	public PendingBean(BaseBean bean, String label, String beanName, boolean showProperties) {
		pendingBean = bean;
		pendingBeanLabel = label;
		pendingBeanName = beanName;
		this.showProperties = showProperties;
	}
}
