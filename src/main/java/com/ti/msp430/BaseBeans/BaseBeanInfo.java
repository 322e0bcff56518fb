package com.ti.msp430.BaseBeans;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Base of the BeanInfos of the beans offered on the toolbar. It supplies the
 * toolbar icon "images/&lt;Bean&gt;Icon.png", found beside the bean info.
 */
public class BaseBeanInfo extends SimpleBeanInfo {

    public BaseBeanInfo() {
    }

    /**
     * @param iconKind the kind of icon, e.g. ICON_COLOR_32x32
     * @return the toolbar icon of the bean, or null if it has none
     */
    @Override
    public Image getIcon(int iconKind) {
        BeanDescriptor bd = getBeanDescriptor();
        if (bd == null) {
            return null;
        }
        return loadImage("images/" + bd.getBeanClass().getSimpleName() + "Icon.png");
    }
}
