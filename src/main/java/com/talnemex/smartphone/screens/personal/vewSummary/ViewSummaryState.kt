/*
 * Turns a per-category views summary into display rows, each holding a view count, a label string
 * resource and a readable duration, and sums the counts across rows. The outer companion builds
 * the rows in a fixed order (channels, movies, episodes, audioshows, program events) and leaves
 * out any category whose entry is null.
 */
package com.talnemex.smartphone.screens.personal.vewSummary

import androidx.annotation.StringRes
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.events.items.PeriodUnit
import com.talnemex.common.users.dtos.ViewSummaryDto
import com.talnemex.common.users.dtos.ViewsSummaryDto
import com.talnemex.smartphone.R

data class ViewSummaryState(val items: List<ViewSummary>) {

    fun getTotalAmount(): Int {
        return items.sumOf { it.amount }
    }

    data class ViewSummary(
        private val durationSec: Int,
        val amount: Int,
        @StringRes val nameResId: Int
    ) {
        /**
         * The unit depends on the size: under 120 minutes shows minutes, under 48 hours shows
         * hours, and anything longer shows whole days. Integer division truncates, so 200000
         * seconds gives 3333 minutes, then 55 hours, then 2 days.
         */
        val durationString: String
            get() {
                val minutesAmount = durationSec / 60
                val hoursAmount = durationSec / (60 * 60)
                val formatted = if (minutesAmount < 2 * 60) {
                    PeriodItem(minutesAmount, PeriodUnit.MINUTES).formattedAlwaysKeepNumber
                } else if (hoursAmount < 2 * 24) {
                    PeriodItem(hoursAmount, PeriodUnit.HOURS).formattedAlwaysKeepNumber
                } else {
                    val daysAmount = hoursAmount / 24
                    PeriodItem(daysAmount, PeriodUnit.DAYS).formattedAlwaysKeepNumber
                }
                // A null from the formatter becomes an empty string.
                return formatted ?: ""
            }

        companion object {
            /**
             * A null DTO returns null, so listOfNotNull drops that category.
             */
            fun fromDto(dto: ViewSummaryDto?, @StringRes nameResId: Int) = dto?.let {
                ViewSummary(dto.durationSec, dto.amount, nameResId)
            }
        }
    }

    companion object {
        fun fromDto(summary: ViewsSummaryDto) = ViewSummaryState(
            listOfNotNull(
                ViewSummary.fromDto(summary.channel, R.string.channels),
                ViewSummary.fromDto(summary.movie, R.string.movies),
                ViewSummary.fromDto(summary.episode, R.string.episodes),
                ViewSummary.fromDto(summary.part, R.string.audioshows),
                ViewSummary.fromDto(summary.program_event, R.string.program_events),
            )

        )
    }
}
