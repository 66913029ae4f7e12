/*
 * Wraps a news details lookup in a flow whose result is emitted as a Ready status, preceded by
 * Loading when hasInCache reports the id as not cached.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.news.NewsRepository
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentNews(private val newsRepository: NewsRepository) {

    operator fun invoke(id: String): Flow<PlayerContentStatus> =
        asFlow {
            PlayerContentStatus.Ready.News(
                newsRepository.getNewsDetails(id)
            )
        }.onStart<PlayerContentStatus> {
            // This runs on every collection and before any Ready value, so cached news never shows
            // Loading.
            if (!newsRepository.hasInCache(id)) {
                emit(PlayerContentStatus.Loading(ContentIdentity.news(id)))
            }
        }

}
