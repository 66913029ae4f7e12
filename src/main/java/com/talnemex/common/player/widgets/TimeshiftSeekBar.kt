/*
 * Draws white tick marks on a seek bar at the start times of program events inside the timeshift
 * window, which ends at the device clock minus timestampDiff and reaches timeshiftInterval
 * milliseconds back. setData stores new data only when something differs, keeps the events
 * starting inside the window and calls updateState. updateState also runs on visibility changes
 * and attach. It redraws once when there are no events, or starts a five-second loop on the
 * main-thread handler that recomputes mark positions and invalidates. It stops that loop when the
 * view is hidden or detached.
 */
package com.talnemex.common.player.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.talnemex.common.content.events.items.ProgramEventItem

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Class that allows to show timeshift state according to current programs and current time
 */
class TimeshiftSeekBar : AppCompatSeekBar {
    private var timeshiftInterval: Long = 0
    private var timestampDiff: Long = 0
    private var updateTimestamp: Long = 0
    private var events = emptyList<ProgramEventItem>()
    private var markPositions = emptyList<Float>()

    private val localHandler = Handler(Looper.getMainLooper())

    /**
     * Device clock shifted by timestampDiff; every window check measures against this value.
     */
    private val currentTimestamp: Long
        get() = System.currentTimeMillis() - timestampDiff

    /**
     * Guards startUpdatingIfNeeded so repeated updateState calls do not restart the loop.
     */
    private var updating = false
    private val updateRunnable: Runnable = Runnable {
        updateMarkPositions()
        updateView()

        postUpdate(5000L)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setData(timeshiftInterval: Long, timestampDiff: Long, events: List<ProgramEventItem>) {
        if (events != this.events || timeshiftInterval != this.timeshiftInterval || timestampDiff != this.timestampDiff) {
            this.timeshiftInterval = timeshiftInterval
            this.timestampDiff = timestampDiff
            // Removing events that are not in this TV archive interval. Ignoring updates for these events further then.
            this.events = events.filter { isEventRelevant(it.startAt.time) }
            updateState()
        }
    }

    fun setMarks(mark: List<Float>) {
        markPositions = mark
    }

    /**
     * The window is half-open: an event starting exactly now is excluded, one starting exactly
     * timeshiftInterval ago is included.
     */
    private fun isEventRelevant(timeMs: Long): Boolean {
        return timeMs < currentTimestamp && timeMs >= currentTimestamp - timeshiftInterval
    }

    private fun updateState() {
        if (visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(this)) {
            if (events.isEmpty()) {
                // No events to track, so redrawing once is enough
                updateView()
            } else {
                startUpdatingIfNeeded()
            }
        } else {
            stopUpdating()
        }
    }

    private fun updateView() {
        // Stamps updateTimestamp on a computation thread, then invalidates on the main thread so
        // onDraw repaints with the current markPositions.
        Observable
                .fromCallable {
                    updateTimestamp = System.currentTimeMillis()
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { invalidate() }
    }

    private fun updateMarkPositions() {
        // Events not yet started are dropped first; getStartMarkPosition returns null for those
        // that have left the window, and mapNotNull drops them too.
        markPositions = events.filter { it.startAt.time <= currentTimestamp }.mapNotNull { getStartMarkPosition(it, currentTimestamp) }
    }

    private fun getStartMarkPosition(event: ProgramEventItem, targetTS: Long): Float? {
        val start = event.startAt.time
        // Position is the fraction of the window elapsed before the start: with a one-hour
        // interval (3600000) and a start 15 minutes ago, (3600000 - 900000) / 3600000 = 0.75.
        return if (isEventRelevant(start)) {
            ((start - (targetTS - timeshiftInterval)).toFloat() / timeshiftInterval.toFloat())
        } else null
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        for (markPosition in markPositions) {
            drawMark(canvas, markPosition)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateState()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Posted rather than called directly; if the view is still detached when it runs,
        // updateState stops the loop.
        localHandler.post{ updateState() }
    }

    private fun drawMark(canvas: Canvas, markPosition: Float) {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, android.R.color.white)
        val lineSize = 2f
        paint.strokeWidth = lineSize * resources.displayMetrics.density // Setting width to 2dp
        val startPadding = ViewCompat.getPaddingStart(this)
        val padding = startPadding + ViewCompat.getPaddingEnd(this)
        // The fraction maps onto the padded track: with width 400, 16 px padding on each side and
        // position 0.75, x = 16 + 368 * 0.75 = 292.
        val startX = startPadding + (width - padding) * markPosition
        // The line is 2 dp tall and centred vertically.
        val topY = (height - lineSize * resources.displayMetrics.density) / 2
        val bottomY = (height + lineSize * resources.displayMetrics.density) / 2
        canvas.drawLine(startX, topY, startX, bottomY, paint)
    }

    private fun startUpdatingIfNeeded() {
        if (!updating) {
            updating = true
            postUpdate(0L)
        }
    }

    private fun stopUpdating() {
        updating = false
        localHandler.removeCallbacks(updateRunnable)
    }

    private fun postUpdate(delayMs: Long) {
        // Removing first keeps at most one pending run of updateRunnable.
        localHandler.removeCallbacks(updateRunnable)
        localHandler.postDelayed(updateRunnable, delayMs)
    }
}
