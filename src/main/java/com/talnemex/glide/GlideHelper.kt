/*
 * Holds the application context for this package, derives a decode format from it once per
 * process, and adds two Drawable extensions: one strips wrapper layers, the other picks a drawable
 * fit to draw. init must run before decodeFormat is first read, because the lazy block reads the
 * lateinit context and throws if it is unset. After the first read the format stays fixed. safe
 * builds on unwrapped, then takes the top layer of a transition and rejects recycled bitmaps.
 */
package com.talnemex.glide

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.core.graphics.drawable.WrappedDrawable
import com.bumptech.glide.load.DecodeFormat

object GlideHelper {

    internal lateinit var applicationContext: Context

    fun init(context: Context) {
        // Stores the application context, not the one passed in, so an Activity given here is not
        // held by this singleton.
        applicationContext = context.applicationContext
    }

    // ARGB_8888 only on TV devices or when the app heap is at least 512 MB, RGB_565 otherwise.
    val decodeFormat: DecodeFormat by lazy {
        val isLeanbackDevice = applicationContext.packageManager
            ?.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
            ?: false
        val largeMemoryClass = with(applicationContext.getSystemService(Context.ACTIVITY_SERVICE)) {
            val activityManager = this as? ActivityManager ?: return@with false
            val largeHeap =
                (applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0
            // Memory classes are in megabytes: with the large-heap flag set, a device reporting
            // 256 normal and 512 large yields 512, which meets the threshold.
            val memoryClass =
                if (largeHeap) activityManager.largeMemoryClass else activityManager.memoryClass
            memoryClass >= 512
        }
        if (isLeanbackDevice || largeMemoryClass) {
            DecodeFormat.PREFER_ARGB_8888
        } else {
            DecodeFormat.PREFER_RGB_565
        }
    }

    fun Drawable.unwrapped(): Drawable? {
        var result: Drawable? = this
        // Peels wrappers until the drawable is not one; the loop ends on null only when a wrapper
        // holds no inner drawable.
        while (result != null) {
            result = when (result) {
                is DrawableWrapperCompat -> result.drawable
                is WrappedDrawable -> (result as WrappedDrawable).wrappedDrawable
                else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && result is android.graphics.drawable.DrawableWrapper) {
                    result.drawable
                } else {
                    break
                }
            }
        }
        return result
    }

    fun Drawable.safe(): Drawable? {
        val result = unwrapped()?.let {
            if (it is TransitionDrawable) {
                if (it.numberOfLayers <= 0) {
                    null
                } else {
                    // The highest-index layer is the one a transition ends on, so a finished
                    // crossfade resolves to the new image.
                    it.getDrawable(it.numberOfLayers - 1)
                }
            } else {
                it
            }
        }?.takeIf { drawable ->
            if (drawable is BitmapDrawable) {
                // A recycled bitmap can no longer be drawn, so such a drawable becomes null, as do
                // a null input and an empty transition.
                drawable.bitmap != null && !drawable.bitmap.isRecycled
            } else {
                true
            }
        }
        return result
    }
}
