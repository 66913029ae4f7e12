/*
 * Builds a news page state stream: the repository's news details are paired with each watch
 * availability state, or with null when the news has no playable info.
 */
package com.talnemex.common.content.news

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveNewsPageState(private val newsRepository: NewsRepository) {
    operator fun invoke(newsId: String): Flow<NewsPageState> = asFlow {
        newsRepository.getNewsDetails(newsId)
    }.flatMapLatest { newsDetails ->
        val watchAvailabilityFlow = newsDetails.playableInfo
            ?.let { UseCaseSet.observeWatchAvailabilityState(it.toWatchAvailabilityParams()) }
            ?: flowOf(null)
        watchAvailabilityFlow.map { NewsPageState(newsDetails, it) }
    }

    fun restartWatchAvailability() = UseCaseSet.observeWatchAvailabilityState
        .restartWatchAvailability()
}
