/*
 * Shared helper that shows or hides a row's delete mark and picks its checked or empty circle
 * icon.
 */
package com.talnemex.smartphone.screens.downloads.list.holders

import android.widget.ImageView
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.smartphone.R

object EditModeHolderUtils {
    fun updateDeleteMarkState(checked: Boolean?, deleteMark: ImageView) {
        // Null means selection mode is off: the mark is hidden and its icon is left as it was.
        deleteMark.isVisible = checked != null
        if (checked != null) {
            deleteMark.setImageResource(
                if (checked) {
                    R.drawable.ic_icon_check_circle
                } else {
                    R.drawable.ic_icon_check_circle_empty
                }
            )
        }
    }
}
