/*
 * Wraps one series details item as the state that seasons observers receive.
 */
package com.talnemex.common.content.series.seasons

import com.talnemex.common.content.series.items.SeriesDetailsItem

data class SeasonsState(val series: SeriesDetailsItem)
