/*
 * Listens for system UI visibility changes but ignores them, and offers a static check for whether
 * the device uses hardware navigation keys. The check compares the full display size from
 * DisplayUtils with the metrics of the window's default display, and treats any shortfall as room
 * taken by on-screen keys.
 */
package com.talnemex.smartphone.features.player.helpers

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.talnemex.libdeviceutils.DisplayUtils

class DefaultSystemUiVisibilityChangeHandler : View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) = Unit

    companion object {

        fun hasHardwareNavigationBar(context: Context): Boolean {
            return !hasSoftKeys(context)
        }

        // Soft navigation keys take part of the real display, so the window metrics are smaller.
        private fun hasSoftKeys(context: Context): Boolean {
            val realDisplayPoint = DisplayUtils.getDisplaySize(context)
            val realHeight = realDisplayPoint.y
            val realWidth = realDisplayPoint.x

            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val windowDisplay = windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            windowDisplay.getMetrics(displayMetrics)

            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels

            // A difference on either axis is enough: a real height of 2340 against a metrics
            // height of 2214 reports soft keys, while equal sizes on both axes report none.
            return realWidth - displayWidth > 0 ||
                realHeight - displayHeight > 0
        }
    }
}
