/*
 * Static helpers that read the display size, display metrics and advertising ID through the
 * application instance. Each logs any failure and returns null instead, so callers such as
 * AdVastUrlProvider only need null checks.
 */
package com.talnemex.advertisement.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talnemex.advertisement.google.AdIdInfo;
import com.talnemex.advertisement.google.AdvertisingIdClient;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libdeviceutils.DisplayUtils;
import com.talnemex.utils.LogTv;

public class AdUtil {
    private static final String TAG = AdUtil.class.getName();

    public static Point getDisplaySize(){
        try {
            return DisplayUtils.getDisplaySizeForPlayer(ApplicationBase.getInstance());
        } catch (Exception e) {
            LogTv.e(TAG, e);
        }
        return null;
    }

    /**
     * A missing application instance or window service throws inside the try, so it also ends in
     * null.
     */
    public static DisplayMetrics getDisplayMetrics(){
        try {
            final WindowManager wm = (WindowManager) ApplicationBase.getInstance().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics;
        } catch (Exception e) {
            LogTv.e(TAG, e);
        }
        return null;
    }

    public static String getAdvertisingId() {
        return getAdvertisingId(ApplicationBase.getInstance());
    }

    /**
     * Returns the ID only when tracking is not limited. A null info object, limited tracking or
     * any Throwable from the lookup all give null, while an ID-less info object gives "".
     */
    public static String getAdvertisingId(Context context) {
        try {
            AdIdInfo idInfo = AdvertisingIdClient.getAdInfoSyncSafe(context);
            if (idInfo != null && !idInfo.isLimitAdTrackingEnabled()) {
                return idInfo.getAdvertisingId();
            }
        } catch (Throwable e) {
            LogTv.e(TAG, e);
        }

        return null;
    }
}
