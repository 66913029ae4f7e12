/*
 * View holder for the current program row. On each bind it starts the progress timeline from the
 * event's start and end times. It writes the event's start time and name into a string resource,
 * or a loading message when there is no event yet. The row's label takes the item's own title.
 */
package com.talnemex.smartphone.screens.blocks.programline

import android.annotation.SuppressLint
import android.view.View
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talnemex.common.content.blocks.CurrentProgramLineItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemCurrentProgramLineBinding
import com.talnemex.smartphone.util.view.startUpdateTimeLine
import com.talnemex.utils.Log
import java.text.SimpleDateFormat

class CurrentProgramViewHolder(
    itemView: View,
    onClick: (CurrentProgramLineItem) -> Unit
) : ViewBindingViewHolder<ItemCurrentProgramLineBinding, CurrentProgramLineItem>(
    binding = ItemCurrentProgramLineBinding.bind(itemView),
    itemClick = onClick
) {
    /**
     * Fixed 24-hour pattern in the default locale and time zone. Lint's locale warning is silenced
     * here, and one instance is reused for every bind of this holder.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("HH:mm")

    override fun bind(item: CurrentProgramLineItem) {
        val progress: LinearProgressIndicator = binding.progress
        // Both times are null when eventItem is null and are passed on as they are.
        progress.startUpdateTimeLine(item.eventItem?.startAt, item.eventItem?.endAt)
        Log.d(this, "bind item.eventItem ${item.eventItem}")
        // Null eventItem falls through to the loading_data string.
        binding.title.text = item.eventItem?.let {
            // The first argument is the formatted start, for example "18:05", and the second is
            // the event name.
            String.format(
                resources.getString(R.string.current_program_date_and_time),
                dateFormat.format(it.startAt),
                item.eventItem?.name
            )
        } ?: resources.getString(R.string.loading_data)
        binding.liveLabel.text = item.title
    }
}
