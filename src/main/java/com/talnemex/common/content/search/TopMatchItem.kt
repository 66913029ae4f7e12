/*
 * Top-match row built from CardInfo, with a missing title or subtitle turned into an empty string.
 * It uses the card4By3 content image and keeps a nullable deep link.
 */
package com.talnemex.common.content.search

import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithId

class TopMatchItem(
    val title: String,
    val subTitle: String,
    val image: Image?,
    val deepLink: String?,
    override val id: String
) : WithId {
    companion object {
        fun fromCardInfo(info: CardInfo) = TopMatchItem(
            title = info.title.orEmpty(),
            subTitle = info.subtitle.orEmpty(),
            image = info.contentImage.card4By3,
            deepLink = info.deeplink,
            id = info.id
        )
    }
}
