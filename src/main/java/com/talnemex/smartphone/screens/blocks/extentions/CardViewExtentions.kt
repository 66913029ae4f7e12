/*
 * Extension functions that bind a possibly null value to a view, showing the view when the value
 * is present and hiding it otherwise. The progress bar either takes a fixed share of its maximum
 * or is handed a start and end time for a running timeline update.
 */
package com.talnemex.smartphone.screens.blocks.extentions

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.talnemex.common.content.Progress
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.smartphone.util.view.startUpdateTimeLine
import com.talnemex.smartphone.util.view.stopUpdateTimeLine

fun LinearProgressIndicator.showProgressOrHide(progress: Progress?) {
    // INVISIBLE rather than GONE, so the bar keeps its layout space when there is no progress.
    isInvisible = progress == null
    when (progress) {
        is Progress.Static -> {
            // Fraction times max, truncated by toInt: with max 100 and progressPercent 0.375 the
            // bar shows 37.
            this.progress = (max * progress.progressPercent).toInt()
            stopUpdateTimeLine()
        }
        is Progress.Dynamic -> startUpdateTimeLine(progress.interval.start, progress.interval.end)
        else -> {
            // No progress also stops any timeline update, the same as the Static branch does.
            stopUpdateTimeLine()
        }
    }
}

fun TextView.bindContentTag(tagText: String?) {
    // On null, text and background are left as they were and only the visibility below changes.
    if (tagText != null) {
        text = tagText
        background = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                context,
                R.style.ShapeAppearance_TalneMex_SmallComponent,
                0
            ).build()
        )
        backgroundTintList = ContextCompat.getColorStateList(
            context,
            R.color.content_tag_background
        )
    }
    // Visibility depends only on whether a tag was given, including an empty string.
    setVisible(tagText != null)
}
