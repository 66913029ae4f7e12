/*
 * For the edges of loaded data, the defaults span the whole Date range, so for present-day times
 * ObserveTvGuideState requests no further events.
 */
package com.talnemex.tv.guide.core

import java.util.Date

data class MinimaxDates(
    val startThreshold: Date = Date(0),
    val startRequest: Date = Date(0),
    val endThreshold: Date = Date(Long.MAX_VALUE),
    val endRequest: Date = Date(Long.MAX_VALUE),
)
