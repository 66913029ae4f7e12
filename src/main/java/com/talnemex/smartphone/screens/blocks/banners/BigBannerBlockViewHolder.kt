/*
 * Shows a horizontal carousel of big banners inside one list row. It wraps the typed card adapter
 * in an infinite-position adapter. Binding fills the list and launches a coroutine that waits the
 * current banner's rotation delay, then scrolls one step. The scroll listener then stops playback
 * on the old card, records the new selected position, relaunches autoscroll, starts playback and
 * reports the change. A touch cancels autoscroll, and the scroll offset cross-fades a shadow
 * overlay between the outgoing and incoming cards.
 */
package com.talnemex.smartphone.screens.blocks.banners

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventBannerOpened
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemBannersBlockBinding
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.utils.Log
import com.yarolegovich.discretescrollview.DiscreteScrollLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

class BigBannerBlockViewHolder(
    binding: ItemBannersBlockBinding,
    private val router: Router,
    private val pageAnalyticId: () -> String,
    onVisibleItemChanged: (Int, BigBannerBlockViewHolder) -> Unit
) : ViewBindingViewHolder<ItemBannersBlockBinding, BigBannersList>(binding),
    AutoscrollingBannerViewHolder {
    /**
     * A click on a banner with a deeplink sends an analytics event and then navigates. A click on
     * a banner without a deeplink is only logged.
     */
    private val listAdapter = createHorizontalCardsAdapter(
        router = router,
        alsoRegister = {
            register<BigBannerItem>(
                R.layout.item_banner_big,
                viewHolderFactory = { itemView ->
                    BigBannerViewHolder(
                        itemView,
                        onPlaybackStopped = { isPlaying = false },
                        onPlaybackStarted = { isPlaying = true },
                        onItemClick = {
                            Log.d(this, "navigate to deeplink ${it.deeplink}")
                            val deeplink = it.deeplink
                            if (deeplink != null) {
                                // The page id lambda is evaluated at click time, so the event
                                // carries the page the block is on when tapped.
                                Analytics.sendEvent(eventBannerOpened(it.id, pageAnalyticId(), false))
                                router.navigate(deeplink)
                            }
                        })
                })
        }
    )

    /**
     * The selected position and every findViewHolderForAdapterPosition lookup use this wrapper's
     * positions, not indexes into the banner list.
     */
    private val infinityAdapter: InfinityAdapterWithNotifyRange<TypedViewHolder<*>> =
        InfinityAdapterWithNotifyRange(listAdapter)
    private val scope = MainScope()
    private var autoScrollJob: Job? = null
    private val overlayColor =
        ContextCompat.getColor(itemView.context, R.color.shadow_transparent)
    /**
     * Adapter position of the centered banner. It is reset to 0 on unbind and read again from the
     * layout manager on bind.
     */
    private var selectedPosition = 0
    /**
     * Guards startAutoScrolling, so a late scroll callback after unbind does not launch a new
     * autoscroll job.
     */
    private var isBound = false
    private val handler = Handler(Looper.getMainLooper())
    private val startPlaybackRunnable = Runnable { startPlayback() }
    private var isPlaying = false
    private val evaluator = ArgbEvaluator()
    init {
        binding.list.apply {
            disableDefaultChangeAnimation()

            isNestedScrollingEnabled = false

            setHasFixedSize(true)
            setOffscreenItems(2)
            adapter = infinityAdapter
            // Any touch cancels autoscroll. Returning false leaves the event to normal scrolling.
            // Autoscroll restarts only when a swipe changes the selected position.
            setOnTouchListener { _, _ ->
                stopAutoScrolling()
                false
            }
            // Once a card settles as current, its shadow is cleared so it is shown fully
            // uncovered.
            addOnItemChangedListener { viewHolder, adapterPosition ->
                val shadow =
                    viewHolder?.itemView?.findViewById<View>(R.id.shadow) as? FrameLayout
                shadow?.foreground = ColorDrawable(Color.TRANSPARENT)
            }
            // For example, a scrollPosition of -0.25 gives a ratio of 0.25. The outgoing card is
            // then shaded a quarter of the way toward overlayColor, while the incoming card keeps
            // three quarters of the overlay.
            addScrollListener { scrollPosition, _, _, currentHolder, newHolder ->
                val ratio = abs(scrollPosition)
                (currentHolder?.itemView?.findViewById<View>(R.id.shadow) as? FrameLayout)
                    ?.foreground =
                    ColorDrawable(interpolate(ratio, Color.TRANSPARENT, overlayColor))
                (newHolder?.itemView?.findViewById<View>(R.id.shadow) as? FrameLayout)?.foreground =
                    ColorDrawable(interpolate(ratio, overlayColor, Color.TRANSPARENT))
            }
            addOnScrollListener {
                // Defers the check to a later main-thread message, after the current scroll
                // callback has returned.
                post {
                    val dsListManager = binding.list.layoutManager as DiscreteScrollLayoutManager
                    val position = dsListManager.currentPosition
                    // The equality check turns repeated callbacks for the same card into no-ops,
                    // so playback and autoscroll restart once per change. The range check rejects
                    // -1 and stale positions.
                    if (position != selectedPosition && position >= 0 && position < dsListManager.itemCount) {
                        Log.d(this, "banner block scrolled, new selected position=$position starting playback")
                        (findViewHolderForAdapterPosition(selectedPosition)
                                as? BigBannerViewHolder)?.stopPlayback()
                        selectedPosition = position
                        startAutoScrolling()
                        startPlayback()
                        onVisibleItemChanged(position, this@BigBannerBlockViewHolder)
                    }
                }
            }
        }
    }

    /**
     * Starts playback with a delay of 500 ms
     */
    fun startPlaybackDelayed() {
        // Removing any pending start first means repeated calls within 500 ms collapse into one
        // start.
        handler.removeCallbacks(startPlaybackRunnable)
        handler.postDelayed(
            startPlaybackRunnable,
            500
        )
    }

    /**
     * Stops only the centered card. A delayed start already posted through the handler still runs.
     */
    fun pausePlayback() {
        (binding.list.findViewHolderForAdapterPosition(selectedPosition) as? BigBannerViewHolder)?.stopPlayback()
    }

    fun stopPlayback() {
        (binding.list.findViewHolderForAdapterPosition(selectedPosition) as? BigBannerViewHolder)?.stopPlayback()
    }

    private fun stopAutoScrolling() {
        autoScrollJob?.cancel()
        autoScrollJob = null
    }

    private fun startAutoScrolling() {
        // Cancelling first keeps at most one job alive. When not bound, the old job is still
        // cancelled but no new job is launched.
        autoScrollJob?.cancel()
        if (isBound) {
            autoScrollJob = scope.launch {
                autoScroll()
            }
        }
    }

    private fun startPlayback() {
        // Returns early when the row is detached, for example when the delayed runnable fires
        // after the row scrolled off screen.
        if (!binding.root.isAttachedToWindow) return
        val viewHolder = binding.list.findViewHolderForAdapterPosition(selectedPosition)
        Log.d(this, "start playback id=${item?.id} starting playback")
        (viewHolder as? BigBannerViewHolder)?.startPlaybackIfNeeded()
    }

    override fun bind(newItem: BigBannersList) {
        isBound = true
        listAdapter.showItems(newItem.items)
        // coerceAtLeast(0) maps a layout manager position of -1 to 0.
        selectedPosition = (binding.list.layoutManager as DiscreteScrollLayoutManager).currentPosition.coerceAtLeast(0)
        startAutoScrolling()
    }

    override fun unbind() {
        // Cleared before the job is stopped, so nothing in flight can relaunch autoscroll.
        isBound = false
        stopAutoScrolling()
        handler.removeCallbacks(startPlaybackRunnable)
        selectedPosition = 0
        super.unbind()
    }

    /**
     * Performs one step per launch: wait, then scroll to the next position. The resulting position
     * change reaches the scroll listener, which launches the next step. Rotation stops at position
     * itemsCount - 1.
     */
    private suspend fun autoScroll() {
        Log.d(this, "autoScroll() this=$this")
        val dsListManager = binding.list.layoutManager as DiscreteScrollLayoutManager
        val currentPosition = dsListManager.currentPosition
        val itemsCount = dsListManager.itemCount
        if (itemsCount > 0 && currentPosition < itemsCount - 1) {
            // Falls back to 6000 ms when the centered holder is not found or has no item.
            val currentDelay = getItemAtVisibleIndex()?.rotationDelayMs ?: 6000L
            delay(currentDelay)
            // runCatching keeps a failed scroll from throwing out of the coroutine.
            runCatching { binding.list.smoothScrollToPosition(currentPosition + 1) }
        }
    }

    /**
     * index is an offset from selectedPosition. For example, with selectedPosition 5 and index 1,
     * the holder at adapter position 6 is read. The result is null when nothing is bound or that
     * holder is not laid out.
     */
    fun getItemAtVisibleIndex(index: Int = 0): BigBannerItem? {
        val items = item?.items
        val realIndex = selectedPosition + index
        if (items == null || realIndex < 0) return null
        // The item is taken from the bound view holder, since adapter positions are infinite
        return (binding.list.findViewHolderForAdapterPosition(realIndex) as? BigBannerViewHolder)?.item
    }

    /**
     * Lets the parent screen pause and resume rotation, for example while the row is off screen.
     */
    override fun stopAutoscroll() {
        stopAutoScrolling()
    }

    override fun startAutoscroll() {
        startAutoScrolling()
    }

    /**
     * ArgbEvaluator blends each channel separately. A fraction of 0 returns startValue, and a
     * fraction of 1 returns endValue.
     */
    private fun interpolate(@FloatRange(from = 0.0, to = 1.0) fraction: Float, startValue: Int, endValue: Int): Int {
        return evaluator.evaluate(fraction, startValue, endValue) as Int
    }

    companion object
}
