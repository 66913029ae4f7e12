/*
 * Turns series details into related content: each episode card shows its season number as its
 * subtitle, the series name becomes the title, and the seasons become groups.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.content.series.items.toContentGroups

fun SeriesDetailsItem.toRelatedContent() = RelatedContentState.Content(
    items = episodes.map { it.cardItem.copy(cardInfo = it.cardItem.cardInfo.copy(subtitle = it.seasonNumberString)) },
    title = contentName,
    groups = seasons.toContentGroups()
)
