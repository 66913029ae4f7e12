/*
 * Shows banners as a horizontal carousel: a DiscreteScrollView with the card adapter wrapped in an
 * InfiniteScrollAdapter. As a card scrolls in, a dimming overlay fades off it and onto the card
 * leaving. A delayed Runnable moves one card ahead every 5000 ms. bind and the end of a touch
 * schedule it, while a touch starting and unbind cancel it. isBind stops a run that was already
 * queued from acting after unbind.
 */
package com.talnemex.smartphone.screens.blocks.banners

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.talnemex.common.content.banners.v1.BannersV1List
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter
import com.talnemex.smartphone.screens.main.Router
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import kotlin.math.abs

class BannersBlockViewHolder(
    router: Router,
    view: View,
    pageAnalyticId: () -> String
) : TypedViewHolder<BannersV1List>(view) {

    /**
     * Items go into this adapter, and the list shows them through the infinite wrapper on the next
     * line.
     */
    private val adapter: DiffAdapter = createHorizontalCardsAdapter(router, pageAnalyticId)
    private val infinityAdapter = InfiniteScrollAdapter(adapter)

    private val evaluator = ArgbEvaluator()
    private val overlayColor = ContextCompat.getColor(
        itemView.context,
        R.color.shadow_transparent
    )

    private var isBind = false
    private val list: DiscreteScrollView = view.findViewById(R.id.list)
    private val autoScrollToNext = Runnable {
        if (isBind) {
            scrollToNext()
        }
    }

    init {
        list.disableDefaultChangeAnimation()
        list.isNestedScrollingEnabled = false
        list.setHasFixedSize(true)

        list.adapter = infinityAdapter
        list.setOffscreenItems(2)
        // Once a card settles, its overlay is cleared to transparent.
        list.addOnItemChangedListener { viewHolder, _ ->
            (viewHolder?.itemView as? FrameLayout)?.foreground =
                ColorDrawable(Color.TRANSPARENT)
        }
        // position is the scroll fraction. At 0.5, for example, the current card gets a colour
        // halfway from 0 to overlayColor, and the incoming card gets one halfway from overlayColor
        // to transparent.
        list.addScrollListener { position, currentIndex, newIndex, currentView, newView ->
            val absPosition = abs(position)
            (currentView?.itemView as? FrameLayout)?.foreground =
                ColorDrawable(interpolate(absPosition, 0, overlayColor))
            (newView?.itemView as? FrameLayout)?.foreground =
                ColorDrawable(interpolate(absPosition, overlayColor, Color.TRANSPARENT))
        }

        list.setItemTransitionTimeMillis(200)
        // Any touch event cancels the timer, and lifting or cancelling restarts the full 5000 ms.
        // Returning false lets the list still handle the touch.
        list.setOnTouchListener { _, event ->
            removeAutoScrollToNext()
            if (event.action == ACTION_CANCEL || event.action == ACTION_UP) {
                postAutoScrollToNext()
            }
            false
        }

    }

    override fun bind(item: BannersV1List) {
        removeAutoScrollToNext()
        // A single item is doubled, so [A] becomes [A, A] and there are two cards to move between.
        // An empty list stays empty.
        adapter.showItems(
            if (item.items.size > 1) {
                item.items
            } else {
                item.items + item.items
            }
        )
        postAutoScrollToNext()
        isBind = true
    }

    override fun unbind() {
        isBind = false
        removeAutoScrollToNext()
        super.unbind()
    }

    private fun scrollToNext() {
        // Pending runs are cleared before rescheduling, so at most one is queued at a time.
        removeAutoScrollToNext()
        // moveTo is the last index the layout manager knows of. With zero or one item it is null,
        // so nothing scrolls. Scrolling stops once that last index is reached.
        val moveTo = ((list.layoutManager?.itemCount ?: 0) - 1).takeIf { it > 0 }
        if (moveTo != null && list.currentItem < moveTo) {
            // Any exception from the scroll is swallowed. When it happens, the next step is not
            // scheduled.
            runCatching {
                list.smoothScrollToPosition(list.currentItem + 1)
                postAutoScrollToNext()
            }
        }
    }

    private fun removeAutoScrollToNext() = list.removeCallbacks(autoScrollToNext)

    private fun postAutoScrollToNext() {
        list.postDelayed(autoScrollToNext, 5000)
    }

    /**
     * ArgbEvaluator blends each colour channel by position. 0 gives start and 1 gives end.
     */
    private fun interpolate(position: Float, start: Int, end: Int): Int =
        evaluator.evaluate(position, start, end) as Int
}
