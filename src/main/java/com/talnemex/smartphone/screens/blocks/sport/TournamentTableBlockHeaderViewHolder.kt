/*
 * Shows the header of a tournament table block. Its more button is visible only when hasMore is
 * set, and a click reports the bound header's stage.
 */
package com.talnemex.smartphone.screens.blocks.sport

import android.view.View
import com.talnemex.common.content.sport.CompetitionStageItem
import com.talnemex.common.content.sport.tables.TournamentTableBlockHeader
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.databinding.ItemTournamentBlockTableHeaderBinding

class TournamentTableBlockHeaderViewHolder(
    itemView: View,
    onMoreClick: (CompetitionStageItem.SingleTableStage) -> Unit
) : ViewBindingViewHolder<ItemTournamentBlockTableHeaderBinding, TournamentTableBlockHeader>(
    ItemTournamentBlockTableHeaderBinding.bind(itemView)
) {

    init {
        // The listener is set once and reads the holder's current item at click time, so it
        // follows rebinding. Nothing is reported if no item is bound or its stage is null.
        binding.more.setOnClickListener { item?.stage?.let { onMoreClick(it) } }
    }

    override fun bind(item: TournamentTableBlockHeader) {
        binding.more.setVisible(item.hasMore)
    }
}
