/*
 * Binds one day cell of a selectable calendar strip: the label is the localized today string or a
 * weekday-and-date text, which goes with the selection flag to
 * DailyEventsOnTabSelectedListener.updateTitle. The text color switches between two theme
 * attributes depending on selection. Clicks go to the base holder along with the whole
 * ItemWithSelection.
 */
package com.talnemex.smartphone.screens.blocks.sport

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.helpers.time.UiDateHelper
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.libcommonutils.theme.getColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemMatchesCalendarDayBinding

class SelectableDayViewHolder(itemView: View, onItemClick: (ItemWithSelection<Day>) -> Unit) :
    ViewBindingViewHolder<ItemMatchesCalendarDayBinding, ItemWithSelection<Day>>(
        ItemMatchesCalendarDayBinding.bind(itemView),
        onItemClick
    ) {

    override fun bind(item: ItemWithSelection<Day>) {
        with(binding.root) {
            // selected is compared with true, so a null flag counts as unselected for both the
            // title and the color below.
            text = DailyEventsOnTabSelectedListener.updateTitle(item.item.getDayTitle(), item.selected == true)
            setTextColor(
                ColorStateList.valueOf(
                    if (item.selected == true) {
                        // Both branches pass Color.BLACK as the second argument to the theme
                        // lookup.
                        context.theme.getColor(R.attr.colorOnPrimary, Color.BLACK)
                    } else {
                        context.theme.getColor(
                            android.R.attr.textColorPrimary,
                            Color.BLACK
                        )
                    }
                )
            )
        }
    }

    /**
     * isToday() takes precedence, so the current day never shows a date. Other days are formatted
     * from middleOfTheDay.
     */
    private fun Day.getDayTitle(): String = if (isToday())
        resources.getString(R.string.today)
    else
        UiDateHelper.getDayOfWeekAndDayOfMonth(middleOfTheDay)
}
