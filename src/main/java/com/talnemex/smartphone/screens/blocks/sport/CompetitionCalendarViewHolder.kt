/*
 * Shows one competition's calendar as a horizontal list of event cards above a scaling, snapping
 * strip of days, and keeps the two in step. The shared selectedDay links them: choosing a day by
 * tap or by swipe re-marks the strip and scrolls the events to that day, while a user drag of the
 * events that comes to rest re-selects the day holding the visible events. bind picks the initial
 * day and loads both lists. The days adapter is attached only after the strip's first posted frame
 * and a bound item are both present, whichever arrives last.
 */
package com.talnemex.smartphone.screens.blocks.sport

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.sport.CompetitionEventsCalendarItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemMatchesCalendarBinding
import com.talnemex.tv.guide.core.data.Interval
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class CompetitionCalendarViewHolder(
    itemView: View,
    private val onMoreClick: (CompetitionEventsCalendarItem) -> Unit,
    val onEventClick: (ProgramEventItem) -> Unit
) : ViewBindingViewHolder<ItemMatchesCalendarBinding, CompetitionEventsCalendarItem>(
    ItemMatchesCalendarBinding.bind(itemView)
) {

    /**
     * Each ProgramEventItem gets a CompetitionCalendarEventViewHolder that forwards its clicks to
     * onEventClick.
     */
    private val eventsAdapter = DiffAdapter.create {
        register<ProgramEventItem>(R.layout.item_competition_event_in_calendar_horizontal) { _, it ->
            CompetitionCalendarEventViewHolder(it, onEventClick)
        }
    }

    private val daysAdapter = DiffAdapter.create {
        register<ItemWithSelection<Day>>(R.layout.item_matches_calendar_day) { _, it ->
            SelectableDayViewHolder(it) { day ->
                if (selectedDay != day.item) {
                    // A tap on the already selected day does nothing; otherwise the strip is
                    // re-marked, animated to the day, and the events move only if none of the
                    // visible ones fall on it.
                    selectedDay = day.item
                    updateDays()

                    scrollToSelectedDay(true)
                    scrollEventsToSelectedDayIfNeeded()
                }
            }
        }
    }

    private val dayWidth = resources.getDimensionPixelSize(R.dimen.match_calendar_day_width)

    private val eventsLayoutManager = LinearLayoutManager(binding.events.context, RecyclerView.HORIZONTAL, false)

    /**
     * Set only inside the first post on the days strip, so the adapter is never attached before
     * that view has had a layout pass.
     */
    private var readyToSetAdapter = false

    var selectedDay: Day? = null
    /**
     * Becomes true only on DRAGGING, so programmatic scrolls such as smoothScrollToPosition, which
     * settle without a drag, never re-select a day.
     */
    private var eventsScrollStarted = false

    init {
        // The More button and the title share one listener; before the first bind item is null and
        // a click does nothing.
        val moreOnClickListener = View.OnClickListener {
            item?.let { onMoreClick(it) }
        }
        binding.more.setOnClickListener(moreOnClickListener)
        binding.title.setOnClickListener(moreOnClickListener)

        binding.events.layoutManager = eventsLayoutManager
        binding.events.adapter = eventsAdapter

        binding.days.apply {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            setItemTransitionTimeMillis(200)
            setItemTransformer(ScaleTransformer.Builder().setMinScale(0.9f).build())
        }

        // Fires when the strip settles on a position, for example after a swipe; the strip is
        // already there, so only the events are moved, and the equality check stops a repeat when
        // a programmatic strip scroll lands on the same day.
        binding.days.addOnItemChangedListener { _, position ->
            val data = item ?: return@addOnItemChangedListener
            val day = data.days.getOrNull(position) ?: return@addOnItemChangedListener

            if (selectedDay != day) {
                selectedDay = day
                updateDays()

                scrollEventsToSelectedDayIfNeeded()
            }
        }

        binding.events.addScrollStateChangeListener { newState ->
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> eventsScrollStarted = true
                // Day re-sync runs once per user drag, after the fling has fully stopped.
                RecyclerView.SCROLL_STATE_IDLE -> if (eventsScrollStarted) {
                    eventsScrollStarted = false
                    scrollDaysToCurrentEvents()
                }
            }
        }

        // Snaps the event cards to the start edge, the same edge that
        // scrollToPositionWithOffset(position, 0) aligns to.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.events)

        binding.days.post {
            readyToSetAdapter = true
            setDaysAdapterIfReady()
        }
    }

    override fun bind(item: CompetitionEventsCalendarItem) {
        binding.title.text = resources.getString(R.string.events_of_competition, item.info.title)

        // A previous selection survives a rebind only if the new days still contain it; otherwise
        // today's day is chosen, else the first day, else null for an empty list.
        val selectedDay = selectedDay
        if (selectedDay == null || !item.days.contains(selectedDay)) {
            this.selectedDay = item.days.firstOrNull { it.isToday() } ?: item.days.firstOrNull()
        }

        // Must be read before showItems changes itemCount; it is true only on the first fill, so
        // later rebinds keep the user's scroll position.
        val scrollToExactEvent = eventsAdapter.itemCount == 0 && item.events.isNotEmpty()

        updateDays()
        eventsAdapter.showItems(item.events)
        setDaysAdapterIfReady()

        if (scrollToExactEvent) {
            // An unanimated jump, so the first display shows the selected day's events without a
            // visible scroll.
            scrollEventsToSelectedDayIfNeeded(animated = false)
        }
    }

    /**
     * Wraps every day with selected true only for the one equal to selectedDay; each change of
     * selectedDay calls this before any scrolling.
     */
    internal fun updateDays() {
        val data = item ?: return
        daysAdapter.showItems(
            data.days.map {
                ItemWithSelection(
                    item = it,
                    selected = it == selectedDay
                )
            }
        )
    }

    private fun setDaysAdapterIfReady() {
        if (!readyToSetAdapter) return
        // The adapter is attached only once, so the initial scrollToSelectedDay also runs only
        // once; later calls find it attached and return.
        if (binding.days.adapter != daysAdapter) {
            if (item != null) {
                binding.days.adapter = daysAdapter
                scrollToSelectedDay()
            }
        }
    }

    internal fun scrollToSelectedDay(animated: Boolean = false) {
        val data = item ?: return
        // Gives -1 when selectedDay is null or no longer among the days, and then nothing scrolls.
        val position = data.days.indexOfFirst { it == selectedDay }
        if (position >= 0) {
            // Posted so the scroll runs after pending adapter and layout updates.
            binding.days.post {
                if (animated) {
                    binding.days.smoothScrollToPosition(position)
                } else {
                    binding.days.scrollToPosition(position)
                }
            }
        }
    }

    private fun scrollDaysToCurrentEvents() {
        val selectedDay = selectedDay ?: return
        val visibleEvents = findVisibleEventsInterval()

        // Example: if the visible events start after the selected day ends, the first day ending
        // at or after that start is chosen; if they end before it starts, the last day starting at
        // or before their end; when they overlap the day, the selection is kept.
        val newSelectedDay = when {
            visibleEvents.start > selectedDay.endAt -> {
                // Next day case
                item?.days?.firstOrNull { it.endAt >= visibleEvents.start }
            }
            visibleEvents.end < selectedDay.startAt -> {
                // Prev day case
                item?.days?.lastOrNull { it.startAt <= visibleEvents.end }
            }
            else -> null
        }

        if (newSelectedDay != null) {
            this.selectedDay = newSelectedDay
            updateDays()
            scrollToSelectedDay(animated = true)
        }
    }

    private fun scrollEventsToSelectedDayIfNeeded(animated: Boolean = true) {
        val selectedDay = selectedDay ?: return
        val visibleEvents = findVisibleEventsInterval()

        when {
            // When the visible events lie after the selected day, the target is the last event
            // starting before that day ends, or 0 if there is none; when they lie before it, the
            // target is the first event ending after the day starts, or the last item.
            visibleEvents.start >= selectedDay.endAt -> {
                // Next day case
                val firstEventInMonth = item?.events?.indexOfLast { it.startAt.before(selectedDay.endAt) } ?: -1
                val position = (if (firstEventInMonth >= 0) firstEventInMonth else 0)
                scrollEventsToPosition(position, animated)
            }
            visibleEvents.end <= selectedDay.startAt -> {
                // Prev day case
                val lastEventInMonth = item?.events?.indexOfFirst { it.endAt.after(selectedDay.startAt) } ?: -1
                val position = (if (lastEventInMonth >= 0) lastEventInMonth else eventsAdapter.itemCount - 1)
                scrollEventsToPosition(position, animated)
            }
            else -> {
                // No need to scroll
            }
        }
    }

    private fun scrollEventsToPosition(position: Int, animated: Boolean) {
        // Positions at or past the end of the adapter are ignored.
        if (position < eventsAdapter.itemCount) {
            if (animated) {
                binding.events.smoothScrollToPosition(position)
            } else {
                eventsLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    private fun findVisibleEventsInterval(): Interval {
        // Completely visible items are preferred, and partly visible ones are used when no item is
        // fully in view.
        val firstVisibleIndex = eventsLayoutManager.findFirstCompletelyVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION } ?: eventsLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleIndex = eventsLayoutManager.findLastCompletelyVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION } ?: eventsLayoutManager.findLastVisibleItemPosition()

        val events = item?.events

        val intervalStart = events?.getOrNull(firstVisibleIndex)?.startAt
        val intervalEnd = events?.getOrNull(lastVisibleIndex)?.endAt
        // The interval runs from the first visible event's start to the last visible event's end;
        // with no item, or an index out of range such as NO_POSITION, it is Interval(0, 0).
        return if (intervalStart != null && intervalEnd != null) {
            Interval(intervalStart, intervalEnd)
        } else {
            Interval(0, 0)
        }
    }
}
