/*
 * Finds an installed broadcast receiver for a referrer action and reports the last dot-separated
 * segment of its package name. A lazily created shared instance caches that name. getReferrerName
 * goes through getReferrerNameWithCheck, which asks getReferrerInfo to try each action in turn.
 * getResolveInfo queries the PackageManager for each action. An empty string stands for no
 * referrer found.
 */
package com.talnemex.referrers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ReferrerChecker {

    private String mReferrerName;
    /**
     * Check mode used to fill the cache; getResolveInfo reads it, so it must be set before the
     * query runs.
     */
    private boolean mCheckAppPackage;
    private static ReferrerChecker sInstance;
    private ArrayList<String> mReferrersActions;

    private ReferrerChecker() {
        mReferrersActions = new ArrayList<>();
        mReferrersActions.add("com.talnemex.referrers.intent.ACTION_REFERRER_RESOLVE");
    }

    /**
     * Created on the first call and kept in the static field from then on.
     */
    public static ReferrerChecker getInstance() {
        if (sInstance == null) {
            sInstance = new ReferrerChecker();
        }
        return sInstance;
    }

    public String getReferrerName(Context context) {
        return getReferrerNameWithCheck(context, false);
    }

    private String getReferrerNameWithCheck(Context context, boolean checkCorrectReferrer) {
        // An empty result still counts as cached, so only a change of check mode forces a new
        // query.
        if (mReferrerName == null || mCheckAppPackage != checkCorrectReferrer) {
            mCheckAppPackage = checkCorrectReferrer;
            mReferrerName = null;
            final ResolveInfo referrerInfo = getReferrerInfo(context.getApplicationContext());
            if (referrerInfo != null) {
                final String packageName = referrerInfo.activityInfo.packageName;
                // "com.example.alpha" gives "alpha"; a name with no dot gives lastIndexOf -1,
                // which keeps the whole name.
                mReferrerName = packageName.substring(packageName.lastIndexOf(".") + 1);
            }
            if (mReferrerName == null) {
                mReferrerName = "";
            }
        }
        return mReferrerName;
    }

    @Nullable
    private ResolveInfo getReferrerInfo(Context context) {
        // Actions are tried in list order, and the first one with a result wins.
        for (String action : mReferrersActions) {
            ResolveInfo info = getResolveInfo(context, action);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Nullable
    private ResolveInfo getResolveInfo(Context context, String action) {
        final Intent intent = new Intent(action);
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        ResolveInfo match = null;
        if (receivers != null && !receivers.isEmpty()) {
            ResolveInfo result = receivers.get(0);
            final String selfPackage = context.getPackageName();
            // The last receiver from this app's own package wins
            for (ResolveInfo receiver : receivers) {
                // This is a prefix test, so "com.x.app.extra" also matches an app whose package is
                // "com.x.app".
                if (receiver.activityInfo.packageName.startsWith(selfPackage)) {
                    match = receiver;
                    result = match;
                }
            }
            // Without the package check, the first receiver from any package is used when none
            // match.
            if (!mCheckAppPackage) {
                match = result;
            }
        }
        return match;
    }
}
