/*
 * Builds the view holder for a cards block row. It binds the item view with ItemBlockBinding and
 * gives the holder a horizontal cards adapter and a block click handler, both built from the same
 * router.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class CardsBlockRegistration(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<CardsBlockItem> {
    override fun invoke(register: Unit, it: View): TypedViewHolder<CardsBlockItem> =
        BlockViewHolder(
            ItemBlockBinding.bind(it),
            createHorizontalCardsAdapter(
                router
            ),
            CardsBlockClickHandler(
                router
            )
        )
}
