/*
 * Exposes the series entry in the series repository as a flow of seasons states, emitting a new
 * SeasonsState each time the repository flow emits for that series id.
 */
package com.talnemex.common.content.series.seasons

import com.talnemex.common.RepoSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.series.SeriesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSeasonsDetails {

    operator fun invoke(seriesId: String): Flow<SeasonsState> {
        val seriesKey = ContentIdentity.series(seriesId)
        return RepoSet.series
            .getFlow(seriesKey)
            .map(::SeasonsState)
    }
}
