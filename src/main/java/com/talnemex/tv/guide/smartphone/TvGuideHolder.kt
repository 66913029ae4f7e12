/*
 * Binds a TvGuideState to a channel RecyclerView, a horizontal timeline, a time label and a live
 * button, and reports user scrolling back through callbacks. Updates enter through showState.
 * While the channel list is scrolling, the last shown items stay on screen and the newest state
 * waits in pendingState until the list becomes idle, when it is replayed. Timeline pixels and
 * timestamps convert linearly at timelineDayWidth pixels per day, counted from
 * timelineStartTimestamp. The timeline is moved programmatically only while it is idle, so a user
 * drag is not overridden.
 */
package com.talnemex.tv.guide.smartphone

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class TvGuideHolder<TChannel : WithId, TEvent : WithId>(
    private val list: RecyclerView,
    private val timelineScroll: TvGuideTimelineScrollView,
    private val currentTimeLabel: TextView,
    private val liveButton: View,
    private val adapter: DiffAdapter,
    private val getCurrentTimeMs: () -> Long,
    private val loadingItem: Any?,
    private val timelineDayWidth: Int,
    private val onChannelsScrollIdleStateChanged: (Boolean) -> Unit,
    private val onTimelineScrollIdleStateChanged: (Boolean) -> Unit,
    private val onTimelineScrollTo: (Date, fromLiveButton: Boolean) -> Unit,
    private val timelineStartTimestamp: Long,
    private val timelineEndTimestamp: Long
) {

    /**
     * Interval when the live button marked as enabled.
     * User is able to jump to the live channel only when offset is greater than 5 minutes.
     */
    private val maxOffsetForLive = TimeUnit.MINUTES.toMillis(5)
    /**
     * Lazy so the list's context is read only on first use; the format follows the device's
     * 12/24-hour time setting.
     */
    private val timeFormat: DateFormat by lazy { android.text.format.DateFormat.getTimeFormat(list.context) }
    /**
     * Only the most recent state received during a channel scroll is kept; earlier ones are
     * overwritten and never shown.
     */
    private var pendingState: TvGuideState<TChannel, TEvent>? = null
    private var scrollIdle = true
    private var timelineScrollIdle = true

    /**
     * Items last handed to the adapter, reused to freeze the list while it scrolls.
     */
    private var lastShownItems: List<TvGuideChannel<out TChannel, out TEvent>>? = null

    init {
        list.apply {
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            addScrollStateChangeListener { newState ->
                scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE
                onChannelsScrollIdleStateChanged(scrollIdle)
                if (scrollIdle) {
                    // If an update arrived while scrolling,
                    // show it now
                    pendingState?.let { newState ->
                        pendingState = null
                        // scrollIdle is already true here, so showState displays this state
                        // directly instead of parking it again.
                        showState(newState)
                    }
                }
            }
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        timelineScroll.setOnScrollOffsetChangedByUserListener { offset ->
            // if user scrolled horizontal move timeline
            val position = (offset.toFloat() / timelineDayWidth * DateUtils.DAY_IN_MILLIS).toLong()
            val newTimestamp = timelineStartTimestamp + position
            onTimelineScrollTo(Date(newTimestamp), false)
        }
        timelineScroll.setOnScrollStateIdleListener {
            timelineScrollIdle = it
            onTimelineScrollIdleStateChanged(it)
        }
        liveButton.setOnClickListener {
            // On live button click reset timeline to current time
            onTimelineScrollTo(Date(getCurrentTimeMs()), true)
        }
    }

    fun showState(state: TvGuideState<TChannel, TEvent>) {
        val newState = if (scrollIdle) {
            pendingState = null
            state
        } else {
            pendingState = state
            // Freeze list when it is scrolling.
            // We don't want to disturb the user
            lastShownItems?.let { lastShownItems ->
                state.copy(items = lastShownItems)
            } ?: state
        }
        lastShownItems = newState.items

        val hasData = state.items.isNotEmpty()
        val isLoading = state.isLoading
        // The loading row is appended only when content already exists and a loadingItem was
        // supplied; an empty loading state adds no extra row.
        val items = if (isLoading && hasData && loadingItem != null) {
            newState.items + loadingItem
        } else newState.items
        adapter.showItems(items)
        // The adapter is attached once, after it has received its first items.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
        val selectedTime = Date(newState.selectedTimestamp)
        currentTimeLabel.text = timeFormat.format(selectedTime)
        if (timelineScrollIdle) {
            // Clamping keeps the scroll inside the timeline: a time before the start gives 0, a
            // time past the end gives the full range. Example: 12 hours after the start with
            // timelineDayWidth 2400 scrolls to 1200 px.
            val timelineOffset = max(
                timelineStartTimestamp,
                min(timelineEndTimestamp, newState.selectedTimestamp)
            ) - timelineStartTimestamp
            val offset =
                (timelineOffset.toFloat() / DateUtils.DAY_IN_MILLIS * timelineDayWidth).toInt()
            timelineScroll.smoothScrollToOffset(offset)
        }
        val currentTime = getCurrentTimeMs()
        val offset = abs(currentTime - newState.selectedTimestamp)
        // Enabled only when the selected time is more than 5 minutes (300,000 ms) from now in
        // either direction; exactly 5 minutes away leaves it disabled.
        liveButton.isEnabled = offset > maxOffsetForLive
    }
}
