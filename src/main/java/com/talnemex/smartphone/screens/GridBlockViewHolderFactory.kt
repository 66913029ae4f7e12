/*
 * Assembles a grid-block view holder. It binds the row view to the block layout, builds a
 * horizontal cards adapter for the inner list, and wires the more-click to router-based
 * navigation.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cardCollection.BlockCardCollectionGridWithItems
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockGridViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class GridBlockViewHolderFactory(
    private val router: Router,
    private val alsoRegisterToHorizontalAdapter: DiffAdapterFactory.Builder<Unit>.() -> Unit,
) : (@kotlin.ParameterName(name = "register") Unit, View) -> TypedViewHolder<BlockCardCollectionGridWithItems> {
    override fun invoke(register: Unit, view: View): TypedViewHolder<BlockCardCollectionGridWithItems> {
        val binding = ItemBlockBinding.bind(view)
        // Built on each invoke, so every grid holder gets its own inner adapter rather than
        // sharing one.
        val horizontalAdapter = createHorizontalCardsAdapter(
            router = router,
            alsoRegister = alsoRegisterToHorizontalAdapter,
        )
        // Navigation listener for the block's more-click, built from the same router.
        val listener = BlockCardCollectionGridNavigation(router)
        return BlockGridViewHolder(
            binding = binding,
            adapter = horizontalAdapter,
            onMoreClick = listener,
        )
    }
}
