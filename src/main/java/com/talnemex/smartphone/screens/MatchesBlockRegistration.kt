package com.talnemex.smartphone.screens

import android.view.View
import androidx.core.os.bundleOf
import com.talnemex.common.content.sport.items.MatchInfoItem
import com.talnemex.common.content.sport.items.MatchesBlockItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder
import com.talnemex.smartphone.screens.blocks.cards.MatchCardViewHolder
import com.talnemex.smartphone.screens.main.Router

/**
 * A matches-list block on item_block: its title and one row of match cards, each opening its
 * match page. The block has no more link.
 */
internal class MatchesBlockRegistration(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<MatchesBlockItem> {
    override fun invoke(register: Unit, it: View): TypedViewHolder<MatchesBlockItem> =
        BlockViewHolder(
            ItemBlockBinding.bind(it),
            DiffAdapter.create {
                register<MatchInfoItem>(R.layout.item_horizontal_card) { _, view ->
                    MatchCardViewHolder(view) { match ->
                        router.navigate(R.id.destinationMatchDetails, bundleOf("id" to match.id), Router.createDefaultNavOptions())
                    }
                }
            },
            onMoreClick = {}
        )
}
