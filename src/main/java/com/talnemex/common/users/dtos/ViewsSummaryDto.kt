/*
 * Groups view summaries by content kind; any kind may be null.
 */
package com.talnemex.common.users.dtos

data class ViewsSummaryDto(
    val movie: ViewSummaryDto?,
    val part: ViewSummaryDto?,
    val channel: ViewSummaryDto?,
    val episode: ViewSummaryDto?,
    val program_event: ViewSummaryDto?
)
