/*
 * View holder for a sports event in a horizontal calendar row. Each bind looks up the content
 * views inside the row and fills them. It sets the channel logo for the current theme, the start
 * time in the device's time style, and the name with an optional subtitle. It starts the progress
 * timeline over the event's interval and shows an icon only for reminder or catch-up events.
 */
package com.talnemex.smartphone.screens.blocks.sport

import android.text.format.DateFormat
import android.view.View
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.libcommonutils.context.isLightTheme
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemCompetitionEventInCalendarContentBinding
import com.talnemex.smartphone.databinding.ItemCompetitionEventInCalendarHorizontalBinding
import com.talnemex.smartphone.util.view.startUpdateTimeLine

class CompetitionCalendarEventViewHolder(
    itemView: View,
    onItemClick: (ProgramEventItem) -> Unit,
) : ViewBindingViewHolder<ItemCompetitionEventInCalendarHorizontalBinding, ProgramEventItem>(
    ItemCompetitionEventInCalendarHorizontalBinding.bind(itemView),
    onItemClick
) {
    override fun bind(item: ProgramEventItem) {
        // Binds the content layout's views inside this item's root on every call, so lookups stay
        // within this row.
        val contentBinding = ItemCompetitionEventInCalendarContentBinding.bind(binding.root)
        // The logo variant follows whether the context uses a light theme.
        contentBinding.logo.setImageSource(item.channelLogo.getImage(context.isLightTheme))
        // The system time format follows the device's 12/24-hour setting, for example "14:30" or
        // "2:30 PM".
        contentBinding.time.text = DateFormat.getTimeFormat(contentBinding.time.context)
            .format(item.startAt)
        // A blank subtitle yields just the name; otherwise the result is "name\nsubtitle" on two
        // lines.
        contentBinding.text.text = item.subtitle.takeIf { it.isNotBlank() }
            ?.let { "${item.name}\n$it" }
            ?: item.name
        contentBinding.progress.startUpdateTimeLine(item.startAt, item.endAt)
        // The with block evaluates to the drawable id or null, and the icon is visible exactly
        // when an id was set.
        contentBinding.typeIcon.setVisible(with(contentBinding.typeIcon) {
            val imgRes = when (item.type) {
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
                EventType.CATCHUP -> R.drawable.ic_catchup
                else -> null
            }
            // For other event types nothing is set, so the hidden icon keeps its previous image.
            imgRes?.let {
                setImageResource(it)
                imgRes
            }
        } != null)
    }
}
