package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.DesignCenter.DcDesktopPane;

/**
 * Test helper: a Controller read from a device file of DeviceConfig/, with the
 * Application it looks its directories up in. Needs a display (xvfb-run).
 */
public class TestControllers {
    /**
     * One Application for all controllers, made on the first call and reused after.
     */
    private static Application app;

    public static Controller controller(String device) {
        if (app == null)
            app = new Application() {{ instance = this; mainDesktopPane = new DcDesktopPane(); }};
        // made as the batch command makes one: no device selection dialog
        return new Controller(device, device);
    }
}
