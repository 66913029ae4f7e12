/*
 * Answers the log header's questions by passing each one to an existing app helper, holding no
 * state beyond the application context. Values are read on each call and are not cached here.
 */
package com.talnemex.logcat.app;

import android.content.Context;

import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.libmediaplayercommon.ContentAuthority;
import com.talnemex.referrers.ReferrerChecker;
import com.talnemex.utils.log.IEnvironmentInfoProvider;

/** What the log header tells about this app and device, read from the app's own helpers. */
class EnvironmentInfoProvider implements IEnvironmentInfoProvider {
    private final Context context;

    EnvironmentInfoProvider(Context context) {
        // Taking the application context keeps the provider from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getVersionName() {
        return ApplicationInfoHelper.getVersionName(context);
    }

    @Override
    public String getCoreVersionName() {
        return ApplicationInfoHelper.getCoreVersionName(context);
    }

    @Override
    public String getDeviceName() {
        // Reads the stored preference under the key "device", not the build's model name.
        return PreferenceUtil.getString("device");
    }

    @Override
    public String getDeviceBrand() {
        return DeviceIdUtils.getDeviceBrand();
    }

    @Override
    public String getReferrer() {
        return ReferrerChecker.getInstance().getReferrerName(context);
    }

    @Override
    public String getDeviceId() {
        // The first call may create and store the device id.
        return DeviceIdUtils.getDeviceId(context);
    }

    @Override
    public String getContentAuthoritySystemId() {
        return ContentAuthority.getInstance().getSystemId();
    }

    @Override
    public String getBillingInfo() {
        // The billing info is the store front.
        return ApplicationInfoHelper.getStoreFront(context);
    }
}
