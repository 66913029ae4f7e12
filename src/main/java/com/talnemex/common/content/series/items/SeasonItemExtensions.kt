/*
 * Maps each season to a ContentGroup with the same id, titled by its first episode's
 * seasonNumberString, or empty when the season has no episodes.
 */
package com.talnemex.common.content.series.items

import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.player.related.ContentGroup

fun List<SeasonItem>.toContentGroups(): List<ContentGroup> = map { season ->
    ContentGroup(
        id = season.id,
        title = season.episodes.firstOrNull()?.seasonNumberString ?: "",
        items = season.episodes.map {
            // Nested copies set the subtitle without altering the episode's own stored card.
            it.cardItem.copy(
                cardInfo = it.cardItem.cardInfo.copy(
                    subtitle = it.seasonNumberString
                )
            )
        }
    )
}
