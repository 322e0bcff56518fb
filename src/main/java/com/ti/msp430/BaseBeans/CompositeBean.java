package com.ti.msp430.BaseBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * A bean made of other beans. The top level composite bean is the design
 * that is saved and reloaded.
 */
public class CompositeBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * the beans of this composite
     */
    private ArrayList beans = new ArrayList();

    /**
     * image data of the frame icon of this composite, may be null
     */
    private byte[] iconData;

    public CompositeBean() {
    }

    /**
     * @return the beans of this composite
     */
    public List getBeans() {
        return beans;
    }

    /**
     * @param beans the beans of this composite
     */
    public void setBeans(List beans) {
        this.beans = new ArrayList(beans);
    }

    /**
     * @return the image data of the frame icon, or null for the default icon
     */
    public byte[] getIconData() {
        return iconData;
    }
}
