/*
 * Groups a competition's match cards into one content block, with an id derived from the
 * competition id and a localized block name.
 */
package com.talnemex.common.content.sport.items

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem
import com.talnemex.difflist.WithId

data class MatchesBlockItem(
    val competitionId: String,
    override val items: List<MatchInfoItem>,
    override val hasMoreItems: Boolean
) : WithId, BlockItem {
    override val cardsContext: CardsContext.Empty = CardsContext.Empty
    /**
     * For competitionId "42" the id is "matches_list_42".
     */
    override val id: String = "matches_list_$competitionId"
    override val name: String = TvApplication.getInstance().getString(R.string.matches)
}
