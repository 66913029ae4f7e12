/*
 * Maps a label form and a watch-or-listen action to a string resource id. It also picks LISTEN for
 * audio content types and WATCH for every other type.
 */
package com.talnemex.common.ui.watchAvailability

import com.talnemex.common.R
import com.talnemex.common.content.ContentType

/**
 * Both nested when blocks cover every constant, so a new ActionTextType or ActionType fails to
 * compile until it is mapped here. byPromo only changes ACTION_FOR under WATCH and ACTION_FROM
 * under either action; e.g. LISTEN with ACTION_FOR and byPromo true still gives listen_for.
 */
fun ActionTextType.getStringRes(actionType: ActionType, byPromo: Boolean = false): Int =
    when (actionType) {
        ActionType.WATCH -> when (this) {
            ActionTextType.ACTION -> R.string.watch
            ActionTextType.ACTION_FOR_FREE -> R.string.watch_for_free
            ActionTextType.ACTION_BY_SUBSCRIPTION -> R.string.watch_by_subscription
            ActionTextType.ACTION_FOR -> if (byPromo) R.string.watch_for_by_promo else R.string.watch_for
            ActionTextType.ACTION_FROM -> if (byPromo) R.string.watch_from_by_promo else R.string.watch_from
            ActionTextType.FOR_ACTION_SUBSCRIBE -> R.string.for_watching_subscribe
            ActionTextType.CONTINUE_ACTION_SHORT -> R.string.continue_watching_short
        }
        ActionType.LISTEN -> when (this) {
            ActionTextType.ACTION -> R.string.listen
            ActionTextType.ACTION_FOR_FREE -> R.string.listen_for_free
            ActionTextType.ACTION_BY_SUBSCRIPTION -> R.string.listen_by_subscription
            ActionTextType.ACTION_FOR -> R.string.listen_for
            ActionTextType.ACTION_FROM -> if (byPromo) R.string.listen_from_by_promo else R.string.listen_from
            ActionTextType.FOR_ACTION_SUBSCRIBE -> R.string.for_listening_subscribe
            ActionTextType.CONTINUE_ACTION_SHORT -> R.string.continue_listening_short
        }
    }

/**
 * Only radio stations, audioshows and audioshow parts give LISTEN, so any content type added later
 * falls to WATCH.
 */
fun ContentType.getActionType(): ActionType =
    if (
        listOf(
            ContentType.RADIO_STATIONS,
            ContentType.AUDIOSHOWS,
            ContentType.AUDIOSHOW_PARTS,
        ).contains(this)
    ) {
        ActionType.LISTEN
    } else {
        ActionType.WATCH
    }
