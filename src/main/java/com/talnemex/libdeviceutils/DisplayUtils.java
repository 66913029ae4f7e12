/*
 * Works out the pixel size of a display for callers that need a screen size, a player size or a
 * maximum surface size. The three public entry points differ only in the two flags they pass to
 * getDisplaySize. getDisplaySize finds a WindowManager and hands its default display to
 * getPhysicalDisplaySize. That method tries a vendor check first, then falls back to the physical
 * mode size or the real size. It can then swap the result to landscape, or replace it with the
 * shared 4096x2160 point.
 */
package com.talnemex.libdeviceutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.talnemex.libapplication.ApplicationBase;

import java.lang.reflect.Method;

public class DisplayUtils {
	/**
	 * The same Point object is returned to every caller that gets the 4K result, so callers must
	 * not modify it.
	 */
	private static final Point RESOLUTION_4K = new Point(4096, 2160);

	public static Point getDisplaySize(Context context) {
		return getDisplaySize(context, null, false, false);
	}

	/**
	 * Landscape size without decorations, read through getRealSize: a portrait reading of
	 * 1080x1920 comes back as 1920x1080.
	 */
	public static Point getDisplaySizeForPlayer(Context context) {
		return getDisplaySize(context, null, false, true);
	}

	/**
	 * Both flags are on, which enables the vendor check, the physical mode size, the landscape
	 * swap and the 4K substitution.
	 */
	public static Point getMaxSurfaceSize(Context context) {
		return getDisplaySize(context, null, true, true);
	}

    @SuppressWarnings("deprecation")
	static Point getDisplaySize(final Context context, WindowManager windowManager, final boolean includeDecorations, final boolean isLandscape) {
        // A null windowManager is taken from the context: an Activity's own window manager, or
        // else the WINDOW_SERVICE system service.
        if (windowManager == null) {
            if (context instanceof Activity) {
                windowManager = ((Activity) context).getWindowManager();
            } else {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }

        return getPhysicalDisplaySize(context, windowManager.getDefaultDisplay(), includeDecorations, isLandscape);
    }

    private static Point getPhysicalDisplaySize(Context context, Display display, boolean includeDecorations, boolean isLandscape) {
        final Point result;
        final int sdkInt = Build.VERSION.SDK_INT;
        // Sony BRAVIA and NVIDIA SHIELD get a vendor-specific check of the physical display size.
        if ((sdkInt < Build.VERSION_CODES.N_MR1) && (display.getDisplayId() == Display.DEFAULT_DISPLAY) && includeDecorations) {
            // This runs only below Android 7.1, only for the default display and only when
            // decorations are requested; a null return falls through to the generic lookup.
            result = getSonyAndShieldPhysicalDisplaySize(context);
        } else {
            result = null;
        }

        final Point size;
        if (result != null) {
            size = result;
        } else {
            size = new Point();
            // Above API 22 with decorations, the active mode's physical size is used; otherwise
            // getRealSize reports the full display size.
            if ((sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) && includeDecorations) {
                getDisplaySizeV23(display, size);
            } else {
                getDisplaySizeV17(display, size);
            }
        }

        if (isLandscape) {
            if (size.x < size.y) {
                // Report the size in landscape orientation.
                size.set(size.y, size.x);
            }
        }

        // Example: a 2560x1440 panel passes the width test (2560 > 1920) and yields RESOLUTION_4K,
        // while 1920x1080 keeps its size unless the is_leanback resource is true. When isLandscape
        // is set, the test runs after the swap, so x is the longer side.
        if (includeDecorations && (ApplicationBase.getInstance().getResources().getBoolean(R.bool.is_leanback) || size.x > 1920)) {
            // Leanback devices and displays wider than Full HD get the 4K surface size.
            return RESOLUTION_4K;
        }

        return size;
    }

    /**
     * Returns a size only for a Sony BRAVIA with the qfhd panel feature (a fixed 4K size) or for
     * an NVIDIA SHIELD whose sys.display-size property parses; every other device or failure gives
     * null.
     */
    private static Point getSonyAndShieldPhysicalDisplaySize(Context context) {
        final String manufacturer = Build.MANUFACTURER;
        if ("Sony".equals(manufacturer) && Build.MODEL.startsWith("BRAVIA") &&
                context.getPackageManager().hasSystemFeature("com.sony.dtv.hardware.panel.qfhd")) {
            return RESOLUTION_4K;
        } else if ("NVIDIA".equals(manufacturer) && Build.MODEL.contains("SHIELD")) {
            // Read the actual resolution from the "sys.display-size" system property via reflection.
            final String displayResolution;
            try {
                final Class systemProperties = Class.forName("android.os.SystemProperties");
                final Method getMethod = systemProperties.getMethod("get", String.class);
                displayResolution = (String) getMethod.invoke(systemProperties, "sys.display-size");
            } catch (Exception e) {
                Log.e("DisplayUtils", "Failed to read sys.display-size", e);
                return null;
            }

            if (TextUtils.isEmpty(displayResolution)) {
                return null;
            }

            try {
                // Expects the form WIDTHxHEIGHT, so "3840x2160" gives 3840 and 2160. Any other
                // part count, non-numeric text or non-positive value reaches the error log and
                // returns null.
                final String[] sizeChunks = displayResolution.trim().split("x");
                if (sizeChunks.length == 2) {
                    final int width = Integer.parseInt(sizeChunks[0]);
                    final int height = Integer.parseInt(sizeChunks[1]);
                    if ((width > 0) && (height > 0)) {
                        return new Point(width, height);
                    }
                }
            } catch (NumberFormatException ignored) {
            }
            Log.e("DisplayUtils", "Invalid sys.display-size: " + displayResolution);
        }

        return null;
    }

    @TargetApi(23)
    private static void getDisplaySizeV23(Display display, Point result) {
        // Display.Mode.getPhysicalWidth/Height is supported only on Marshmallow and later
        Display.Mode[] modes = display.getSupportedModes();
        // With no supported modes, result stays at the 0x0 of the new Point, so the caller
        // receives a zero size.
        if (modes.length > 0) {
            Display.Mode displayMode = display.getMode();
            result.x = displayMode.getPhysicalWidth();
            result.y = displayMode.getPhysicalHeight();
        }
    }

    @TargetApi(17)
    private static void getDisplaySizeV17(Display display, Point result) {
        display.getRealSize(result);
    }
}
