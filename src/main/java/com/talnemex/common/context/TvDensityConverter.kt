/*
 * Picks a target density from the display's pixel height. If that differs from the current
 * configuration's densityDpi, it returns a configuration context with that density and with dp
 * sizes rescaled so that pixel sizes stay the same. Otherwise it returns the given context
 * unchanged. The display metrics are logged first.
 */
package com.talnemex.common.context

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

import com.talnemex.utils.LogTv

object TvDensityConverter {
    /** Wraps context with a new [Configuration] with changed [Configuration.densityDpi] according
     * to the physical screen resolution. */
    @JvmStatic
    fun wrapContextWithDensityIfNeeded(context: Context): Context {
        val displayMetrics = context.resources.displayMetrics
        with(displayMetrics) {
            LogTv.d("TvDensityConverter", "density = $density")
            LogTv.d("TvDensityConverter", "densityDpi = $densityDpi")
            LogTv.d("TvDensityConverter", "heightPixels = $heightPixels")
            LogTv.d("TvDensityConverter", "scaledDensity = $scaledDensity")
            LogTv.d("TvDensityConverter", "widthPixels = $widthPixels")
            LogTv.d("TvDensityConverter", "xdpi = $xdpi")
            LogTv.d("TvDensityConverter", "ydpi = $ydpi")
        }

        // Heights up to 720 px give DENSITY_TV, 721 to 1080 give DENSITY_XHIGH, and anything
        // taller gives DENSITY_XXXHIGH; for example, a 1080-pixel-high screen gets DENSITY_XHIGH.
        val targetDensityDpi = when (displayMetrics.heightPixels) {
            in 0..720 -> {
                DisplayMetrics.DENSITY_TV
            }
            in 721..1080 -> {
                DisplayMetrics.DENSITY_XHIGH
            }
            else -> {
                DisplayMetrics.DENSITY_XXXHIGH
            }
        }

        return context.resources.configuration.let { configuration ->
            if (configuration.densityDpi != targetDensityDpi) {
                LogTv.d("TvDensityConverter", "Applying target density=$targetDensityDpi was ${configuration.densityDpi}")
                // A fresh Configuration holds only the fields set here, and
                // createConfigurationContext overrides just those fields of the context's own
                // configuration.
                val newConfiguration = Configuration().apply {
                    densityDpi = targetDensityDpi
                    // Dp sizes scale by current/target so pixel sizes stay the same. For example,
                    // 960dp at 320dpi becomes 960*320/213 = 1442dp. Multiplying first keeps integer
                    // truncation to the final step.
                    screenWidthDp = configuration.screenWidthDp * configuration.densityDpi / targetDensityDpi
                    screenHeightDp = configuration.screenHeightDp * configuration.densityDpi / targetDensityDpi
                    // The smallest width is the smaller of the two rescaled dp sizes; for example,
                    // 1442 and 811 give 811.
                    smallestScreenWidthDp = if (screenHeightDp < screenWidthDp) screenHeightDp else screenWidthDp
                }
                context.createConfigurationContext(newConfiguration)
            } else context
        }
    }
}
