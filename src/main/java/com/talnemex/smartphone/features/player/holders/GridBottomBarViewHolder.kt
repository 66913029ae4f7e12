/*
 * Displays the grid variant of the player options dialog as a RecyclerView list. Each
 * Option.WithIcon row gets a GridOptionViewHolder wired to hide, so tapping any option dismisses
 * the dialog, and onUpdate passes the current options to the adapter.
 */
package com.talnemex.smartphone.features.player.holders

import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.databinding.ItemBottomBarActionsBinding
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemGridBottomOptionBinding
import com.talnemex.smartphone.features.player.items.Option
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState

class GridBottomBarViewHolder(
    binding: ItemBottomBarActionsBinding,
    hide: () -> Unit
) : ScreenDialogsHolder.DialogViewHolder<PlayerOptionsListState.GridState>() {
    private val list = binding.actionsList
    /**
     * The column count is two in landscape and one otherwise. Orientation is read once at
     * construction, so a rotation needs a new holder to change columns.
     */
    private val gridLayoutManager =
        GridLayoutManager(list.context, if (list.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1)

    private val adapter = DiffAdapter.create {
        register<Option.WithIcon>(R.layout.item_grid_bottom_option) {
            GridOptionViewHolder(
                ItemGridBottomOptionBinding.bind(it),
                hide
            )
        }
    }

    init {
        list.layoutManager = gridLayoutManager
        list.adapter = adapter
        list.setHasFixedSize(true)
        // Default change animations are turned off so updated rows are redrawn without the
        // adapter's crossfade.
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: PlayerOptionsListState.GridState) {
        adapter.showItems(state.options)
    }
}
