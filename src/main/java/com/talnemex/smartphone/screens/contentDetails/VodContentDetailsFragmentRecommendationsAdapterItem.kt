/*
 * Creates view holders for recommendation blocks on the VOD details screen, pairing each bound
 * block layout with a horizontal cards adapter and a callback that opens the cards screen for the
 * current content's recommendations.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.common.content.CardsBlockItem
import android.view.View
import com.talnemex.common.content.CardsType
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder
import com.talnemex.smartphone.screens.cards.CardsFragmentArgs
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter

internal class VodContentDetailsFragmentRecommendationsAdapterItem(private val fragment: VodContentDetailsFragment<*, *>) :
    (Unit, View) -> TypedViewHolder<CardsBlockItem> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<CardsBlockItem> {
        val binding = ItemBlockBinding.bind(view)
        val adapter = createHorizontalCardsAdapter(fragment.router)
        // The callback navigates only when the state handler holds content with a non-null
        // identity; otherwise it does nothing.
        return BlockViewHolder<CardsBlockItem>(binding, adapter) { block ->
            fragment.data.stateHandler.content?.identity?.let {
                // The cards screen receives the block's name, cards context and content types,
                // with recommendations keyed by that identity.
                fragment.router.mainNavController.navigate(
                    R.id.actionCardsFragment,
                    CardsFragmentArgs(
                        block.name,
                        CardsType.ContentRecommendations(it),
                        block.cardsContext,
                        block.listInfo.contentTypes.toTypedArray(),
                        false
                    ).toBundle()
                )
            }
        }
    }
}
