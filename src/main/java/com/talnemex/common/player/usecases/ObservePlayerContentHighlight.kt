/*
 * Turns a match lookup from the competition repository into player states for one highlight. A
 * Loading state comes first only when the match is not cached. Then comes Ready with that
 * highlight, or with the whole match when no highlight has the id.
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
class ObservePlayerContentHighlight(
    private val competitionRepository: CompetitionRepository
) {

    operator fun invoke(matchId: String, highlightId: String): Flow<PlayerContentStatus> {
        return asFlow {
            competitionRepository.getMatchDetails(matchId).run {
                // The event is swapped for a copy built from the time read from UseCaseSet.ntp,
                // and a null event stays null.
                copy(event = event?.copyWithValidType(Date(UseCaseSet.ntp.currentTimeMillis)))
            }
        }.map {
            // find takes the first highlight with this id, so among duplicates the earliest one
            // wins.
            val highlight = it.highlights.find { it.id == highlightId }
            if (highlight != null) {
                PlayerContentStatus.Ready.Highlight(highlight)
            } else {
                PlayerContentStatus.Ready.Match(it)
            }
        }.onStart<PlayerContentStatus> {
            // The type argument widens the flow so Loading can come before Ready, and onStart runs
            // before the lookup is collected.
            if (!competitionRepository.hasMatchInCache(matchId)) {
                emit(PlayerContentStatus.Loading(ContentIdentity.highlight(highlightId)))
            }
        }
    }

}
