/*
 * Fills one tournament table row with the competitor's name and optional flag, plus its rank and
 * its played, won, drawn, lost and points counts, each number shown through toString().
 */
package com.talnemex.smartphone.screens.blocks.sport

import android.view.View
import com.talnemex.common.content.sport.tables.TournamentTableRowItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.databinding.ItemTournamentTableRowBinding

class TournamentTableRowItemViewHolder(
    itemView: View
) : ViewBindingViewHolder<ItemTournamentTableRowBinding, TournamentTableRowItem>(
    ItemTournamentTableRowBinding.bind(itemView)
) {

    override fun bind(item: TournamentTableRowItem) {
        binding.competitorName.text = item.competitorName
        // Visibility is set again on every bind because holders are recycled between rows with and
        // without a flag.
        binding.competitorFlag.setVisible(item.competitorFlag != null)
        binding.competitorFlag.setImageSource(item.competitorFlag)
        binding.number.text = item.rank.toString()
        binding.games.text = item.played.toString()
        binding.wins.text = item.won.toString()
        binding.draws.text = item.drawn.toString()
        binding.losses.text = item.lost.toString()
        binding.score.text = item.points.toString()
    }
}
