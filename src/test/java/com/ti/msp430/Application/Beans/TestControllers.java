package com.ti.msp430.Application.Beans;

import com.ti.msp430.Application.Application;
import com.ti.msp430.DesignCenter.DcDesktopPane;

import java.awt.Window;
import java.io.File;

/**
 * Test helper: a Controller read from a device file of DeviceConfig/, with the
 * Application it looks its directories up in. Needs a display (xvfb-run).
 */
public class TestControllers {
    private static Application app;

    public static Controller controller(String device) {
        if (app == null)
            app = new Application() {{ instance = this; mainDesktopPane = new DcDesktopPane(); }};
        Controller controller = new Controller();
        // a new Controller opens the device selection dialog: the device is read here instead
        for (Window w : Window.getWindows())
            if (w instanceof DeviceSelectionDialog)
                w.dispose();
        controller.readXmlConfig(new File(app.getDeviceDir(), device + ".xml").getAbsolutePath());
        return controller;
    }
}
