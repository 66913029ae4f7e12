/*
 * A titled group of card items whose id satisfies WithId for difflist.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.WithId

data class ContentGroup(
    override val id: String,
    val title: String,
    val items: List<CardItem>
) : WithId
