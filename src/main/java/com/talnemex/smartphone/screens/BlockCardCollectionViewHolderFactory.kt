/*
 * Builds the view holder for a card-collection block row. It binds the item view, creates a nested
 * horizontal cards adapter for that row, and wires the row's more action to open the collection
 * screen.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.cardCollection.BlockCardCollectionWithItems
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class BlockCardCollectionViewHolderFactory(
    private val router: Router,
    private val alsoRegisterToHorizontalAdapter: DiffAdapterFactory.Builder<Unit>.() -> Unit
) : (Unit, View) -> TypedViewHolder<BlockCardCollectionWithItems> {

    /**
     * The register argument is Unit and is not read. The view must come from the layout behind
     * ItemBlockBinding, or bind throws.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<BlockCardCollectionWithItems> {
        val binding = ItemBlockBinding.bind(it)
        // A fresh adapter is made on each call, so each row holder owns its own nested list.
        val adapter = createHorizontalCardsAdapter(
            router = router,
            alsoRegister = alsoRegisterToHorizontalAdapter
        )
        // Taps on more are routed through the router given to this factory.
        return BlockViewHolder(
            binding = binding,
            adapter = adapter,
            onMoreClick = BlockCardCollectionNavigation(router)
        )
    }
}
