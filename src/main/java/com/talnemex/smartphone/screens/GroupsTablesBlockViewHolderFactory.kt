/*
 * Builds view holders for groups-tables blocks. Each holder binds the block layout, gets an inner
 * DiffAdapter set up by TournamentTableRegistration for tournament table rows, and receives a
 * no-op more-click listener.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.sport.tables.GroupsTablesBlockItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder

internal object GroupsTablesBlockViewHolderFactory :
    (@kotlin.ParameterName(name = "register") Unit, View) -> TypedViewHolder<GroupsTablesBlockItem> {
    override fun invoke(dummy: Unit, view: View): TypedViewHolder<GroupsTablesBlockItem> {
        val binding = ItemBlockBinding.bind(view)
        // The registration decides which item types this inner adapter can show.
        val adapter = DiffAdapter.create(TournamentTableRegistration)
        return BlockViewHolder(
            binding = binding,
            adapter = adapter,
            onMoreClick = EmptyGroupsTablesBlockItemListener,
        )
    }
}
