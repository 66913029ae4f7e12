/*
 * Renders a whole group table inside one list item by caching inflated row bindings in rows, kept
 * parallel to the children of rowsContainer. Each bind trims surplus rows from the end, reuses
 * cached rows by index and inflates new ones only when the item has more rows than the cache. This
 * lets a recycled holder avoid inflating rows again.
 */
package com.talnemex.smartphone.screens.blocks.sport

import android.view.LayoutInflater
import android.view.View
import com.talnemex.common.content.sport.tables.TournamentTableItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemTournamentGroupTableBinding
import com.talnemex.smartphone.databinding.ItemTournamentGroupTableRowBinding

class TournamentTableViewHolder(
    itemView: View, onItemClick: ((TournamentTableItem) -> Unit)?
) : ViewBindingViewHolder<ItemTournamentGroupTableBinding, TournamentTableItem>(
    ItemTournamentGroupTableBinding.bind(itemView), onItemClick
) {
    /**
     * Index i here corresponds to child i of rowsContainer, assuming the container holds only
     * these rows. Both are changed together in bind and createAndAddHolder.
     */
    private val rows = ArrayList<ItemTournamentGroupTableRowBinding>()

    override fun bind(item: TournamentTableItem) {
        binding.tableTitle.text = item.name
        // Example: with 6 cached rows and an item of 4, indices 4 and 5 are removed. With an item
        // of 8, the range is empty and nothing is removed.
        val rowsToBeRemoved = item.rows.size until rows.size
        // Remove from the end so the remaining indices stay valid
        rowsToBeRemoved.reversed().forEach { index ->
            binding.rowsContainer.removeViewAt(index)
            rows.removeAt(index)
        }
        item.rows.forEachIndexed { index, tournamentTableRowItem ->
            with(rows.getOrNull(index) ?: createAndAddHolder()) {
                flag.setImageSource(tournamentTableRowItem.competitorFlag)
                title.text = tournamentTableRowItem.competitorName
                played.text = tournamentTableRowItem.played.toString()
                won.text = tournamentTableRowItem.won.toString()
                drawn.text = tournamentTableRowItem.drawn.toString()
                lost.text = tournamentTableRowItem.lost.toString()
                points.text = tournamentTableRowItem.points.toString()
            }
        }
    }

    /**
     * Passing true attaches the new row to the end of rowsContainer, matching the append to rows.
     */
    private fun createAndAddHolder(): ItemTournamentGroupTableRowBinding = ItemTournamentGroupTableRowBinding.inflate(
        LayoutInflater.from(context),
        binding.rowsContainer,
        true
    ).also { rows.add(it) }
}
