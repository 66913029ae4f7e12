/*
 * Pairs a range of event indexes with one index to scroll to.
 */
package com.talnemex.common.content.events.items

import kotlin.ranges.IntRange

data class DayScrollInfo(
    val eventIndexesRange: IntRange,
    val indexToScroll: Int
)
