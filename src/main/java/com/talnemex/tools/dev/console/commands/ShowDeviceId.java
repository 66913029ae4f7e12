/*
 * Console command that shows the device id, read through DeviceIdUtils with the application
 * context, in a toast. It ignores any parameter.
 */
package com.talnemex.tools.dev.console.commands;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.tools.dev.SimpleToast;

/** Shows this device's id ("did"). */
public final class ShowDeviceId implements Command {
    @Override
    public void run(final String parameter) {
        SimpleToast.show("Device id: " + DeviceIdUtils.getDeviceId(ApplicationBase.getInstance()));
    }
}
