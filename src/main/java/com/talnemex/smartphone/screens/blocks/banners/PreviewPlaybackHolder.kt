/*
 * Watches which adapter positions of a vertical list are on screen and chooses at most one big
 * banner to play a video preview. It also forwards pause and resume to autoscrolling banner rows.
 * The scroll listener passes the first visible and last completely visible positions to
 * `onScroll`, which calls `startPreview` only when that range changes. `previewItemIndex` holds
 * the position of the banner that is loading or playing, and -1 means none. `onPause`, `onResume`
 * and `onVisibleItemChanged` are the entry points from outside.
 */
package com.talnemex.smartphone.screens.blocks.banners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.utils.Log

class PreviewPlaybackHolder(
    private val list: RecyclerView,
    private val loadStream: (BigBannerItem) -> Unit
) {
    /**
     * All three positions start at -1, meaning nothing has been chosen or measured yet.
     */
    private var previewItemIndex = -1
    private var firstVisibleIndex = -1
    private var lastCompletelyVisibleIndex = -1

    init {
        list.addOnScrollListener {
            onScroll(
                (list.layoutManager as LinearLayoutManager).run {
                    // Assumes the list's layout manager is a `LinearLayoutManager`; the cast
                    // throws otherwise.
                    findFirstVisibleItemPosition() to findLastCompletelyVisibleItemPosition()
                }
            )
        }
    }

    fun onPause() {
        stopPreviewPlayback()
        stopAutoscroll()
    }

    fun onResume() {
        startPreviewPlayback()
        startAutoscroll()
    }

    private fun onScroll(range: Pair<Int, Int>) {
        val (first, completeLast) = range
        // Scroll callbacks come often without changing the range, so an unchanged range is
        // ignored.
        if (firstVisibleIndex == first && lastCompletelyVisibleIndex == completeLast) {
            return
        }
        firstVisibleIndex = first
        lastCompletelyVisibleIndex = completeLast
        startPreview()
    }

    private fun stopAutoscroll() {
        // The range reaches one row past the last completely visible one, to include a partly
        // visible row below it. For example, first 2 and last-complete 4 checks positions 2 to 5.
        // The loop ends early once a position is at or beyond the adapter's item count.
        for (i in firstVisibleIndex..lastCompletelyVisibleIndex + 1) {
            if ((list.adapter?.itemCount ?: 0) <= i) {
                return
            }
            val viewHolder = list.findViewHolderForAdapterPosition(i)
            if (viewHolder is AutoscrollingBannerViewHolder) {
                viewHolder.stopAutoscroll()
            }
            if (i == lastCompletelyVisibleIndex + 1) {
                break
            }
        }
    }

    private fun startAutoscroll() {
        // Walks the same range as `stopAutoscroll`, so the rows paused there are the ones resumed
        // here, as long as the range has not changed in between.
        for (i in firstVisibleIndex..lastCompletelyVisibleIndex + 1) {
            if ((list.adapter?.itemCount ?: 0) <= i) {
                return
            }
            val viewHolder = list.findViewHolderForAdapterPosition(i)
            if (viewHolder is AutoscrollingBannerViewHolder) {
                viewHolder.startAutoscroll()
            }
            if (i == lastCompletelyVisibleIndex + 1) {
                break
            }
        }
    }

    /**
     * Keeps the current preview while its position is still inside the fully visible range.
     * Otherwise it pauses the old preview and scans from the top. The first big banner whose
     * visible item has a video is chosen: if the item has no stream yet, it is loaded through
     * `loadStream`; if it has one, playback starts. For example, with a preview at 2 and a new
     * range of 3 to 6, position 2 is paused and positions 3 to 6 are scanned.
     */
    private fun startPreview() {
        // Do not restart current video
        if (firstVisibleIndex <= previewItemIndex && previewItemIndex <= lastCompletelyVisibleIndex) {
            return
        }

        pausePreviewPlayback()
        previewItemIndex = -1

        for (i in firstVisibleIndex..lastCompletelyVisibleIndex) {
            val viewHolder = list.findViewHolderForAdapterPosition(i)
            if (viewHolder is BigBannerBlockViewHolder) {
                val bannerItem = viewHolder.getItemAtVisibleIndex()
                if (bannerItem?.video != null) {
                    if (bannerItem.streamItem == null) {
                        Log.d(this, "loading stream for banner ${bannerItem.id}")
                        loadStream(bannerItem)
                    } else {
                        Log.d(this, "stream loaded, start playback ${bannerItem.id}")
                        viewHolder.startPlaybackDelayed()
                    }
                    // The position is recorded even while the stream is only loading, so a later
                    // scroll within range does not request it again.
                    previewItemIndex = i
                    return
                }
            }
            if (i == lastCompletelyVisibleIndex) {
                break
            }
        }
    }

    /**
     * Called when a banner row switches its visible card. It only reacts when there is no preview
     * or when this holder is the previewing one, so swiping another row does not take over
     * playback.
     */
    fun onVisibleItemChanged(holder: BigBannerBlockViewHolder) {
        if (previewItemIndex == -1 ||
            previewItemIndex >= 0 && list.findViewHolderForAdapterPosition(previewItemIndex) == holder
        ) {
            pausePreviewPlayback()
            previewItemIndex = -1
            startPreview()
        }
    }

    private fun stopPreviewPlayback() {
        // Used on pause; scrolling away uses `pausePlayback` instead.
        getPreviewViewHolder()?.stopPlayback()
    }

    private fun pausePreviewPlayback() {
        getPreviewViewHolder()?.pausePlayback()
    }

    private fun startPreviewPlayback() {
        getPreviewViewHolder()?.startPlaybackDelayed()
    }

    /**
     * Looks the holder up by position each time, so it returns null when that position is not laid
     * out or does not hold a big banner.
     */
    private fun getPreviewViewHolder(): BigBannerBlockViewHolder? {
        return if (previewItemIndex >= 0) {
            list.findViewHolderForAdapterPosition(previewItemIndex) as? BigBannerBlockViewHolder
        } else {
            null
        }
    }
}
