/*
 * Shows a dialog's selectable player options as a list: the holder wires a DiffAdapter into the
 * bar's RecyclerView once at construction, and each onUpdate hands the state's options to that
 * adapter for diffing.
 */
package com.talnemex.smartphone.features.player.holders

import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemOptionCheckedButtonBinding
import com.talnemex.smartphone.databinding.SelectableBottomBarBinding
import com.talnemex.smartphone.features.player.items.Option
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState

class SelectableBottomBarHolder(binding: SelectableBottomBarBinding) :
    ScreenDialogsHolder.DialogViewHolder<PlayerOptionsListState.SelectableState>() {

    private val list: RecyclerView = binding.optionsList

    private val adapter = DiffAdapter.create {
        register(
            Option.WithCheckedButton::class.java,
            R.layout.item_option_checked_button,
            defaultMaxRecycledViewCount,
            false,
            {
                // Row holders get an empty lambda as their second argument, so this bar attaches
                // no behaviour there.
                OptionWithCheckedButtonViewHolder(ItemOptionCheckedButtonBinding.bind(it), {})
            },
            null
        )
    }

    init {
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: PlayerOptionsListState.SelectableState) {
        // Option.WithCheckedButton is the only item type registered with the adapter above, so
        // these options are shown through that row layout.
        adapter.showItems(state.options)
    }
}
