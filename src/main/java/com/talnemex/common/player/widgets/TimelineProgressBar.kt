/*
 * Shows how far the current time, read from UseCaseSet.ntp, has moved between two timestamps as a
 * 0–100 progress value. showTimeline and hide store or clear the range and call update. update
 * cancels any pending tick and does nothing while detached. Otherwise it either sets the progress
 * and re-posts itself every five seconds, or hides the bar via setInvisible. Attaching restarts
 * the cycle and detaching cancels the pending tick.
 */
package com.talnemex.common.player.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.core.view.ViewCompat

import com.talnemex.common.UseCaseSet
import com.talnemex.kotlin.extensions.view.setInvisible

/**
 * Class that allows to show current progress as a position between two timestamps
 *
 */
class TimelineProgressBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ProgressBar(context, attrs, defStyleAttr) {
    private var startAt: Long? = null
    private var endAt: Long? = null

    private val updateIntervalMs = 5000L
    private val updater = Runnable { update() }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun hide() {
        startAt = null
        endAt = null
        update()
    }

    fun showTimeline(startAt: Long?, endAt: Long?) {
        this.startAt = startAt
        this.endAt = endAt
        update()
    }

    fun showStaticProgress(progress: Int, max: Int) {
        // Stops the timeline cycle so the fixed value is not overwritten.
        removeCallbacks(updater)
        this.max = max
        setProgress(progress)
        visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        update()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(updater)
    }

    private fun update() {
        removeCallbacks(updater)
        if (!ViewCompat.isAttachedToWindow(this)) {
            return
        }
        val startAt = startAt
        val endAt = endAt
        val currentTime = UseCaseSet.ntp.getCurrentTimeMillis()
        if (startAt != null && endAt != null && startAt <= currentTime && endAt >= currentTime) {
            max = 100
            // For startAt = 0, endAt = 200000 and a current time of 50000 this gives 50000 /
            // 200000 * 100 = 25.
            val actualProgress = (currentTime - startAt).toFloat() / (endAt - startAt) * max
            setProgress(Math.min(Math.max(actualProgress.toInt(), 0), max))
            setInvisible(false)
            postDelayed(updater, updateIntervalMs)
        } else {
            setInvisible(true)
        }
    }
}
