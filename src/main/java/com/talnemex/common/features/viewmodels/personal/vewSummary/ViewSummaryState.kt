/*
 * Turns a views-summary DTO into a list of per-category entries for display. Each entry has a
 * count, a string resource for its name and a formatted watch duration. The state's companion
 * builds one entry per category present in the DTO and drops absent ones, so the list can hold
 * zero to five entries. totalAmount adds up the entry counts again on every read.
 */
package com.talnemex.common.features.viewmodels.personal.vewSummary

import androidx.annotation.StringRes
import com.talnemex.common.R
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.events.items.PeriodUnit
import com.talnemex.common.users.dtos.ViewSummaryDto
import com.talnemex.common.users.dtos.ViewsSummaryDto

data class ViewSummaryState(
    val items: List<ViewSummary>
) {
    val totalAmount: Int
        get() = items.sumOf { it.amount }

    data class ViewSummary(
        private val durationSec: Int,
        val amount: Int,
        @StringRes val nameResId: Int
    ) {
        /**
         * Integer division truncates, so 7199 s gives 119 minutes; 7200 s (120 min) moves to the
         * hours branch as 2 hours; 172800 s (48 h) moves to days as 2. A null result from the
         * formatter becomes an empty string.
         */
        val durationString: String
            get() {
                val minutes = durationSec / 60
                val hours = durationSec / 60 / 60
                return when {
                    minutes < 120 ->
                        PeriodItem(minutes, PeriodUnit.MINUTES).getFormattedAlwaysKeepNumber()
                    hours < 48 ->
                        PeriodItem(hours, PeriodUnit.HOURS).getFormattedAlwaysKeepNumber()
                    else ->
                        PeriodItem(hours / 24, PeriodUnit.DAYS).getFormattedAlwaysKeepNumber()
                } ?: ""
            }

        companion object {
            /**
             * Returns null for a missing DTO, so listOfNotNull in fromDto below skips that
             * category.
             */
            fun fromDto(dto: ViewSummaryDto?, @StringRes nameResId: Int): ViewSummary? =
                dto?.let {
                    ViewSummary(
                        durationSec = dto.durationSec,
                        amount = dto.amount,
                        nameResId = nameResId
                    )
                }
        }
    }

    companion object {
        /**
         * Entry order is fixed: channel, movie, episode, part, program_event; if all are null the
         * list is empty and totalAmount is 0.
         */
        fun fromDto(summary: ViewsSummaryDto): ViewSummaryState =
            ViewSummaryState(
                listOfNotNull(
                    ViewSummary.fromDto(summary.channel, R.string.channels),
                    ViewSummary.fromDto(summary.movie, R.string.movies),
                    ViewSummary.fromDto(summary.episode, R.string.episodes),
                    ViewSummary.fromDto(summary.part, R.string.audioshows),
                    ViewSummary.fromDto(summary.program_event, R.string.program_events)
                )
            )
    }
}
