/*
 * Whether catch-up viewing is available, with a period that may be absent.
 */
package com.talnemex.common.content.events.dto

data class CatchupAvailabilityDto(
    val available: Boolean,
    val period: PeriodDto?
)
