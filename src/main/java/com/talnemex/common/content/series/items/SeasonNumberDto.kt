/*
 * Holds only a season number.
 */
package com.talnemex.common.content.series.items

data class SeasonNumberDto(
    val number: Int
)
