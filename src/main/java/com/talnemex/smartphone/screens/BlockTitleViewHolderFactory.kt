/*
 * A single stateless object binds a block title view and wraps it in a BlockTitleViewHolder, so
 * every adapter that registers it shares the same instance.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.features.blocks.BlockTitle
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemBlockTitleBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockTitleViewHolder

internal object BlockTitleViewHolderFactory : (Unit, View) -> TypedViewHolder<BlockTitle> {

    /**
     * The holder needs only the binding, with no router or click callback.
     */
    override fun invoke(register: Unit, it: View): TypedViewHolder<BlockTitle> {
        val binding = ItemBlockTitleBinding.bind(it)
        return BlockTitleViewHolder(binding)
    }
}
