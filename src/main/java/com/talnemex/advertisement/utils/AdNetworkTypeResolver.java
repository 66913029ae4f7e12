/*
 * Maps the app's connection type string to the codes AdSettings returns. "w" gives 1, "o" gives 0,
 * and any other string gives 2, which the VAST builder sends as cell. A missing application
 * instance gives 0.
 */
package com.talnemex.advertisement.utils;

import com.talnemex.advertisement.NetworkTypeResolver;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libdeviceutils.DeviceIdUtils;

public class AdNetworkTypeResolver extends NetworkTypeResolver {


    @Override
    public int getNetworkType() {
        final ApplicationBase application = ApplicationBase.getInstance();
        if (application == null) {
            return 0;
        }
        switch (DeviceIdUtils.getConnectionType(application)) {
            case "w": // wifi
                return 1;
            case "o":
                return 0;
            default:
                return 2;
        }
    }
}
