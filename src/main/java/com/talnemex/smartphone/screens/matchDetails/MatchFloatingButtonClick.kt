/*
 * Handles taps on the match screen's floating button, choosing an action by the program event's
 * type: open the player, add a reminder or remove one.
 */
package com.talnemex.smartphone.screens.matchDetails

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent

internal class MatchFloatingButtonClick(
    private val programEvent: ProgramEventItem,
    private val fragment: MatchDetailsFragment
) {

    operator fun invoke() {
        when (programEvent.type) {
            // Live and catch-up events open the player overlay on this match; nothing happens if
            // the activity or router is null.
            EventType.CURRENT, EventType.CATCHUP -> fragment.activity?.router?.showPlayerOverlay(
                PlayerOverlayArguments(
                    PlayerInitialContent.ByContentIdentity(ContentIdentity.match(fragment.data.matchId)),
                    RelatedContentContext.Empty,
                    true
                )
            )

            // Future events toggle the reminder: add one when none is set, delete it when one
            // exists.
            EventType.FUTURE -> fragment.data.addReminder(programEvent.info)
            EventType.FUTURE_WITH_REMINDER -> fragment.data.deleteReminder(programEvent.info)
            else -> {}
        }
    }

}
