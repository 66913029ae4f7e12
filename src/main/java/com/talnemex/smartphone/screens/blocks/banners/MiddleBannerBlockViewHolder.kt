/*
 * Shows a horizontally scrolling row of banner cards inside a list and moves it forward one card
 * every five seconds while the row is bound. The cards are pushed into `listAdapter`, but the view
 * is given `infinityAdapter`, which wraps it. `bind` starts a coroutine on a main-thread scope,
 * and `unbind` or `stopAutoscroll` cancels it. Because a loop is only launched while `job` is
 * null, repeated `bind` or `startAutoscroll` calls never stack a second loop.
 */
package com.talnemex.smartphone.screens.blocks.banners

import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.databinding.ItemBannersBlockBinding
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.utils.Log
import com.yarolegovich.discretescrollview.DiscreteScrollLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MiddleBannerBlockViewHolder(
    binding: ItemBannersBlockBinding,
    router: Router,
    pageAnalyticId: () -> String
) :
    ViewBindingViewHolder<ItemBannersBlockBinding, MiddleBannersList>(binding),
    AutoscrollingBannerViewHolder {
    private val listAdapter = createHorizontalCardsAdapter(router, pageAnalyticId)
    /**
     * The list view is given this wrapper and not `listAdapter` itself, although `bind` still
     * sends new items to `listAdapter`.
     */
    private val infinityAdapter = InfinityAdapterWithNotifyRange<TypedViewHolder<*>>(listAdapter)
    private val scope = MainScope()
    /**
     * A non-null job means a scroll loop is pending or running, and it is the only guard against
     * launching another; `stopAutoScrolling` must reset it to null so that a later start can
     * launch again.
     */
    private var job: Job? = null

    init {
        binding.list.run {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setOffscreenItems(2)
            setHasFixedSize(true)
            adapter = infinityAdapter
        }
    }

    /**
     * Loops until its job is cancelled, which takes effect at `delay`. It stops advancing at the
     * last position: with 5 items and the current position 4, it only waits. Any exception from
     * the smooth scroll is caught by `runCatching`, so the loop keeps going.
     */
    private suspend fun autoScroll() {
        while (true) {
            // The cast throws if the layout manager is anything but a
            // `DiscreteScrollLayoutManager`.
            val manager = binding.list.layoutManager as DiscreteScrollLayoutManager
            val currentPosition = manager.currentPosition
            if (manager.itemCount > 0 && currentPosition < manager.itemCount - 1) {
                runCatching { binding.list.smoothScrollToPosition(currentPosition + 1) }
            }
            delay(5000)
        }
    }

    override fun bind(item: MiddleBannersList) {
        listAdapter.showItems(item.items)
        Log.d(this, "launching autoscroll this=$this")
        startAutoScrolling()
    }

    override fun unbind() {
        Log.d(this, "cancelling autoscroll this=$this")
        stopAutoScrolling()
        // The scroll loop is cancelled before the base class unbinds, so it does not keep
        // scrolling a holder that is being recycled.
        super.unbind()
    }

    private fun stopAutoScrolling() {
        job?.cancel()
        job = null
    }

    private fun startAutoScrolling() {
        if (job == null) {
            job = scope.launch {
                // The first wait comes before the first scroll, so a freshly bound row shows its
                // current card for a full five seconds.
                delay(5000)
                autoScroll()
            }
        }
    }

    override fun stopAutoscroll() {
        stopAutoScrolling()
    }

    override fun startAutoscroll() {
        startAutoScrolling()
    }

    companion object
}
