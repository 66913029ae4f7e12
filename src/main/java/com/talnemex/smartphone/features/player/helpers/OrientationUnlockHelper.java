/*
 * Watches how the device is physically held after a screen orientation lock and releases the lock
 * once the device is held near the locked orientation. The constructor works out once whether the
 * display's natural orientation is landscape; lockLandscape or lockPortrait then mark the helper
 * locked, record the target and enable a sensor listener. Each reading is shifted, folded into
 * 0–180 degrees, and a value within 10 degrees of either end stops the listener, clears the flag
 * and calls the callback's unlock.
 */
package com.talnemex.smartphone.features.player.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Helper для разлоченных ориентаций
 * В ситуации, когда есть блокировка стоящей\лежащей ориентации мы используем специальную логику
 * <p>
 * Определяем ориентацию смартфона. Если она с окончанием на 0 или 180 градусов и соответствует
 * предварительной блокировке, то снимаем её.
 */
public class OrientationUnlockHelper {

    private final Activity mActivity;
    private final OrientationUnlockCallback mCallback;

    private boolean mLocked;
    private boolean mLockedForLandscape;
    private boolean mIsLandscapeDevice;

    public OrientationUnlockHelper(Activity activity, OrientationUnlockCallback callback) {
        mActivity = activity;
        mCallback = callback;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = activity.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Natural orientation is landscape when an unrotated or upside-down display reports a
        // non-portrait configuration, or a quarter-turned display reports portrait; && binds
        // tighter than ||, so these are two alternative cases.
        boolean isLandscapeRotation =
                (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                        && config.orientation != Configuration.ORIENTATION_PORTRAIT
                        || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                                && config.orientation == Configuration.ORIENTATION_PORTRAIT;

        mIsLandscapeDevice = isLandscapeRotation;
    }

    public void lockLandscape() {
        lock(true);
    }

    public void lockPortrait() {
        lock(false);
    }

    private void lock(boolean landscape) {
        mLocked = true;
        mLockedForLandscape = landscape;
        // Created on the first lock and reused; a later lock re-enables the same listener.
        if (mOrientationListener == null) mOrientationListener = new OrientationListener(mActivity);
        mOrientationListener.enable();
    }

    public void disable() {
        if (mLocked) {
            unlock();
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
        }
    }

    private void unlock() {
        mLocked = false;
        mCallback.unlock();
    }

    public boolean isLocked() {
        return mLocked;
    }

    //////////////////////////////////////////////////////////
    // Orientation flow
    private OrientationListener mOrientationListener;

    private final class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;

            // Example: a portrait-natural phone locked to landscape and held at 270 degrees gives
            // 270+90=360, folded to 180, and 180-180=0 is under 10, so the lock is released.
            if (mIsLandscapeDevice != mLockedForLandscape) {
                orientation += 90; // Lock differs from the device's natural orientation
            }
            while (orientation > 180) {
                orientation = orientation - 180;
            }
            while (orientation < 0) {
                orientation = orientation + 180;
            }

            if (orientation < 10 || 180 - orientation < 10) disable();
        }

        @Override
        public void disable() {
            super.disable();
            // Any stop of the listener also clears the lock and notifies the callback.
            unlock();
        }
    }

    public interface OrientationUnlockCallback {
        void unlock();
    }
}
