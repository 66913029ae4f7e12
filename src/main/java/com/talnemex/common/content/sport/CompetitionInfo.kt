/*
 * Turns a competition DTO into an immutable, serializable record. It parses the two date strings
 * and stores whole-day bounds: the start of the earlier date's day and the end of the later date's
 * day.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.sport.dtos.CompetitionDto
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.io.Serializable
import java.util.Date

/**
 * The id comes from the WithId contract, and a null channel list in the DTO is stored as an empty
 * list.
 */
data class CompetitionInfo(
    override val id: String,
    val title: String,
    val startAt: Date,
    val endAt: Date,
    val channelsIds: List<String>
) : WithId, Serializable {
    companion object {
        /**
         * Example: if the parsed startAt falls after endAt, minOf and maxOf swap them before Day
         * is applied.
         */
        fun fromDto(dto: CompetitionDto): CompetitionInfo {
            val startDate = DateFormatHelper.parseDateString(dto.startAt)
            val endDate = DateFormatHelper.parseDateString(dto.endAt)
            // Widen the range to whole days, whatever order the dates come in
            return CompetitionInfo(
                id = dto.id,
                title = dto.title,
                startAt = Day.fromTime(minOf(startDate, endDate)).startAt,
                endAt = Day.fromTime(maxOf(startDate, endDate)).endAt,
                channelsIds = dto.channelsIds ?: emptyList()
            )
        }
    }
}
