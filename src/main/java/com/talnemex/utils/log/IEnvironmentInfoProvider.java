package com.talnemex.utils.log;

/** What LogTv's log header tells about the app and the device. */
public interface IEnvironmentInfoProvider {
    String getVersionName();

    String getCoreVersionName();

    String getDeviceName();

    String getDeviceBrand();

    String getReferrer();

    String getDeviceId();

    String getContentAuthoritySystemId();

    String getBillingInfo();
}
