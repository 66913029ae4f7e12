/*
 * Shows a match in the horizontal card layout: bind copies the match's fields into a common
 * horizontal card item and hands it to a HorizontalCardViewHolder wrapped around the same root
 * view.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.sport.items.MatchInfoItem
import com.talnemex.difflist.TypedViewHolder

/** A match shown as a horizontal card: its title, its stage and its banner. */
class MatchCardViewHolder(
    root: View,
    onItemClick: (MatchInfoItem) -> Unit
) : TypedViewHolder<MatchInfoItem>(root, onItemClick) {

    /**
     * Built on this holder's own root, so both holders bind one view.
     */
    private val card = HorizontalCardViewHolder(root)

    /**
     * The match id fills both id and resourceId, stageLabel becomes the subtitle, and only the
     * 16:9 image slot gets the banner.
     */
    override fun bind(item: MatchInfoItem) = card.castAndBind(
        CardItem.Horizontal.Common(
            CardInfo(
                id = item.id, title = item.title, subtitle = item.stageLabel, resourceId = item.id, deeplink = null,
                inappropriate = false, progress = null, contentType = ContentType.MATCH, contentImage = CardImages(card16By9 = item.banner)
            )
        )
    )
}
