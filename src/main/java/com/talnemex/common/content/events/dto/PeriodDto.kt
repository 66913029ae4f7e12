/*
 * Holds a numeric amount paired with a unit kept as raw text.
 */
package com.talnemex.common.content.events.dto

data class PeriodDto(
    val value: Int,
    val unit: String
)
