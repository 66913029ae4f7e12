/*
 * Builds a player status stream for one movie by combining the repository's movie flow with its
 * favorite status, copying that flag into each emitted movie as Ready. When hasInCache returns
 * false, a Loading status is emitted first, before either source is collected.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.states.PlayerContentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentMovie() {
    operator fun invoke(movieId: String): Flow<PlayerContentStatus> = combine(
        flow = RepoSet.movies.getFlow(
            id = movieId,
        ),
        flow2 = UseCaseSet.favoritesManager.observeFavoriteStatusByIdentity(
            ContentIdentity.movie(movieId)
        ).onStart { emit(null) } //favorite status is unknown until the first value arrives
    ) { movie, isFavorite ->
        PlayerContentStatus.Ready.Movie(
            item = movie.copy(
                isFavorite = isFavorite
            )
        )
    }.onStart<PlayerContentStatus> {
        // Checked on every collection, so a cached movie skips Loading and goes straight to Ready.
        if (!RepoSet.movies.hasInCache(movieId)) {
            emit(
                PlayerContentStatus.Loading(ContentIdentity.movie(movieId))
            )
        }
    }
}
