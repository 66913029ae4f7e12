/*
 * Binds one program event to a guide row, showing its preview, name, time range, progress bar and
 * a catch-up icon, and hands the bound item to the click callback. Time text comes from one time
 * format shared by all holders.
 */
package com.talnemex.smartphone.screens.epg

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talnemex.common.TvApplication
import com.talnemex.common.content.Progress
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemTvGuideEventBinding
import com.talnemex.smartphone.screens.blocks.extentions.showProgressOrHide
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.widgets.BaseImageView

class TvGuideEventViewHolder(
    itemView: View,
    private val onItemClick: (ProgramEventItem) -> Unit
) : ViewBindingViewHolder<ItemTvGuideEventBinding, ProgramEventItem>(ItemTvGuideEventBinding.bind(itemView)) {

    private val preview: BaseImageView = binding.preview
    private val name: TextView = binding.name
    private val time: TextView = binding.time
    private val progress: LinearProgressIndicator = binding.progress

    override fun bind(item: ProgramEventItem) = with(binding) {
        // The listener is set again on every bind so a recycled row reports its current item.
        root.setOnClickListener { onItemClick(item) }
        preview.setImageSource(item.preview)
        name.text = item.name
        // The interval is built from start and end in epoch milliseconds.
        progress.showProgressOrHide(Progress.Dynamic(Interval(item.startAt.time, item.endAt.time)))
        time.text = "${dateFormat.format(item.startAt)} - ${dateFormat.format(item.endAt)}"
        time.setDrawablesResWithColor(
            endDrawableRes = R.drawable.ic_catchup.takeIf { item.type == EventType.CATCHUP },
            tintList = time.textColors
        )
    }

    companion object {
        /**
         * Created once from the application context, so it keeps the locale and 12/24-hour setting
         * in effect at that time.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.getInstance())
    }
}
