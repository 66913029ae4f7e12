package com.talnemex.smartphone.features.player.holders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.state.ControlsUiModeState

/**
 * A View Holder for a value shown as a [progress] and as a [percent].
 * The [container] should contain all UI elements
 */
class ValueProgressHolder(
    private val container: View,
    private val progress: ProgressBar,
    private val percent: TextView,
    private val getValue: (ControlsUiModeState) -> Float?,
) {
    /**
     * [state] - [ControlsUiModeState] to retrieve the current value from
     */
    fun update(state: ControlsUiModeState) {
        val value = getValue.invoke(state)
        value?.also {
            // For example, with max 100 a value of 1.5 gives 150.
            val total = (it * progress.max).toInt()
            // Values from max+1 to 200 fill the secondary bar and show the excess on the primary
            // bar: 150 gives (100, 50, 150), and 200 gives (100, 100, 200).
            if (total in (progress.max + 1)..200) {
                setProgress(progress.max, (total - 1) % progress.max + 1, total)
            } else {
                setProgress(total, 0, total)
            }
        }
        // A null value hides the container and leaves the last progress in place.
        container.visibility = if (value == null) View.GONE else View.VISIBLE
    }

    // Sets the values to UI:
    // [totalProgress] the value is set to secondary progress to show maximum
    // [actualProgress] the actual value is set to progress to show filled progress with colored drawable
    // [percentNumber] the value in percents
    private fun setProgress(totalProgress: Int, actualProgress: Int, percentNumber: Int) {
        progress.secondaryProgress = totalProgress
        progress.progress = actualProgress
        // Without overflow, the label follows the secondary bar.
        val actualPercentProgress = if (actualProgress == 0) totalProgress else actualProgress
        percent.text = progress.resources.getString(R.string.percent).format(percentNumber)
        percent.translationY = getPercentTranslationY(actualPercentProgress)
    }

    // Calculate the vertical translation relative to the progress position,
    // in order to move with progress being changed
    private fun getPercentTranslationY(progressValue: Int): Float {
        val progressMax = progress.max
        // The label is centred at half of max. With max 100 and height 200, a value of 100 gives
        // -100 and 0 gives +100.
        return -((progressValue - progressMax / 2) * progress.height.toFloat() / progressMax)
    }
}
