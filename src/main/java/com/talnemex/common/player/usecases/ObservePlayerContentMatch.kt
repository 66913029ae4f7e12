/*
 * Turns a match lookup from the competition repository into player states for one match. Loading
 * is emitted first only for an uncached match, and then comes Ready.Match with the fetched
 * details.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.sport.CompetitionRepository
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.kotlin.extensions.coroutine.asFlow
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObservePlayerContentMatch(
    private val competitionRepository: CompetitionRepository
) {

    operator fun invoke(id: String): Flow<PlayerContentStatus> {
        return asFlow {
            competitionRepository.getMatchDetails(id).run {
                // The event is rebuilt against the time from UseCaseSet.ntp at lookup, and a null
                // event is kept as null.
                copy(event = event?.copyWithValidType(Date(UseCaseSet.ntp.currentTimeMillis)))
            }
        }.map {
            PlayerContentStatus.Ready.Match(it)
        }.onStart<PlayerContentStatus> {
            // A cached match goes straight to Ready, so Loading shows only when a fetch is needed.
            if (!competitionRepository.hasMatchInCache(id)) {
                emit(PlayerContentStatus.Loading(ContentIdentity.match(id)))
            }
        }
    }

}
