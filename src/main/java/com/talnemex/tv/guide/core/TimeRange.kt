/*
 * Builds an epoch-millisecond range from local midnight daysBackward days ago to the midnight that
 * ends the day daysForward ahead, with the end included.
 */
package com.talnemex.tv.guide.core

import kotlin.ranges.LongRange

internal fun timeRange(
    daysBackward: Int,
    daysForward: Int
): LongRange = System.currentTimeMillis()
    .let { currentTime ->
        LongRange(
            TvGuideUtils.getDayStartTime(-daysBackward, currentTime),
            TvGuideUtils.getDayStartTime(daysForward + 1, currentTime)
        )
    }
