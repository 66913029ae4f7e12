/*
 * Drives one channel's horizontal events row. show() loads a TvGuideChannel into a diff adapter,
 * jumps to the selected position and toggles the loading, unavailable and list views. A
 * scroll-state listener notes whether a drag occurred, and when a dragged scroll settles it passes
 * the start-snapped event to onEventSelected. While the list is not idle, show() renders nothing;
 * an item that arrives during a non-user scroll waits in pendingItem until the next idle.
 */
package com.talnemex.tv.guide.smartphone

import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.WithId
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.tv.guide.core.data.TvGuideChannel

class TvGuideChannelHolder<TChannel, TEvent>(
    private val loading: View,
    private val unavailable: View,
    private val eventsList: RecyclerView,
    private val onEventSelected: (TEvent) -> Unit,
    private val eventItemWidth: Int,
    private val registerViewHolder: (DiffAdapterFactory.Builder<Unit>) -> Unit,
) where TChannel : WithId, TEvent : WithId {
    private var scrolledByUser = false
    /**
     * Latched true by DRAGGING and kept through SETTLING until the next idle state.
     */
    private var scrollInitiatedByUser = false
    private var scrollIdle = true
    /**
     * Set only while show() runs, so listener callbacks fired by its own updates report no
     * selection.
     */
    private var ignoreScroll = false
    /**
     * Holds the shown events without the end stub, so adapter positions index it directly.
     */
    private var lastShownList: List<TEvent>? = null
    private var lastItem: TvGuideChannel<TChannel, TEvent>? = null
    private var pendingItem: TvGuideChannel<TChannel, TEvent>? = null
    private val eventsListAdapter = DiffAdapter.create {
        registerViewHolder(this)
        // Trailing stub item, one event wide, placed after the events.
        register<EndStub>(
            R.layout.tv_guide_events_list_end_stub,
            fullWidth = false,
            viewHolderFactory = { view: View ->
                view.layoutParams.width = eventItemWidth
                StubViewHolder(view)
            }
        )
    }
    private val eventsListLayoutManager: LinearLayoutManager

    init {
        eventsListLayoutManager = LinearLayoutManager(eventsList.context, RecyclerView.HORIZONTAL, false)
        eventsList.layoutManager = eventsListLayoutManager
        eventsList.adapter = eventsListAdapter
        eventsList.disableDefaultChangeAnimation()
        eventsList.isNestedScrollingEnabled = false
        eventsList.setHasFixedSize(true)
        val helper = GravitySnapHelper(Gravity.START, true)
        helper.attachToRecyclerView(eventsList)

        eventsList.addScrollStateChangeListener {
            scrollIdle = it == RecyclerView.SCROLL_STATE_IDLE
            scrollInitiatedByUser = scrollInitiatedByUser || it == RecyclerView.SCROLL_STATE_DRAGGING
            // A scroll counts as user-driven if any drag happened since the last idle, and the
            // latch is then reset.
            if (scrollIdle) {
                scrolledByUser = scrollInitiatedByUser
                scrollInitiatedByUser = false
                if (scrolledByUser) {
                    val view = helper.findSnapView(eventsListLayoutManager)
                    if (view != null) {
                        val position = eventsListLayoutManager.getPosition(view)
                        val initialPosition = lastItem?.selectedPosition
                        // With selectedPosition 3, a snap at 3 reports nothing and a snap at 4
                        // reports events[4]; getOrNull skips the stub's position.
                        if ((initialPosition == null || initialPosition != position) && !ignoreScroll) {
                            lastShownList?.getOrNull(position)?.let { onEventSelected(it) }
                        }
                    }
                }
                // Apply the item that arrived while the list was still scrolling
                pendingItem?.let(::show)
            }
        }
    }

    fun show(item: TvGuideChannel<TChannel, TEvent>) {
        lastItem = item
        // Deferred only during a non-user scroll; when idle or dragging, this clears any earlier
        // pending item, so an update that arrives during a drag is not redrawn.
        pendingItem = item.takeIf { !scrollIdle && !scrollInitiatedByUser }
        if (!scrollIdle) return
        ignoreScroll = true
        val events = item.events
        // Null events give an empty adapter; otherwise the adapter holds events.size + 1 items
        // because of EndStub.
        eventsListAdapter.showItems((events?.plus(EndStub) ?: emptyList()))
        item.selectedPosition?.let {
            // Checked against events rather than the adapter, so the stub is never the target; a
            // size of 5 allows 0 to 4.
            if (events != null && events.size > it && it >= 0) {
                // Keeps this jump from being counted as a user scroll.
                scrollInitiatedByUser = false
                eventsListLayoutManager.scrollToPositionWithOffset(it, 0)
            }
        }
        lastShownList = events
        scrolledByUser = false

        // Null shows loading, empty shows unavailable, anything else shows the list; exactly one
        // of the three is visible.
        loading.setVisible(events == null)
        unavailable.setVisible(events != null && events.isEmpty())
        eventsList.setVisible(events != null && events.isNotEmpty())
        ignoreScroll = false
    }

    private object EndStub {
    }
}
