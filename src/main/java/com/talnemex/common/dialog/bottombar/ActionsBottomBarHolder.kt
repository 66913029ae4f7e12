/*
 * Shows a dialog state's actions in a RecyclerView. Each onUpdate hands the list to a diff
 * adapter, which binds every action to a BottomBarActionViewHolder. Each of these holders is built
 * with the same hide callback, so tapping any row calls hide and then that action's own click
 * handler.
 */
package com.talnemex.common.dialog.bottombar

import com.talnemex.common.R
import com.talnemex.common.databinding.ItemBottomBarActionsBinding
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class ActionsBottomBarHolder(
    binding: ItemBottomBarActionsBinding,
    hide: () -> Unit
) : ScreenDialogsHolder.DialogViewHolder<ActionsBottomBarState>() {

    private val list = binding.actionsList

    private val adapter = DiffAdapter.create {
        register(
            clazz = ActionsBottomBarState.Action::class.java,
            layoutRes = R.layout.item_bottom_bar_action,
            maxRecycledViewsCount = null,
            fullWidth = false,
            createHolder = { _, view ->
                BottomBarActionViewHolder(view, hide)
            },
            genericFieldMatcher = null
        )
    }

    init {
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: ActionsBottomBarState) {
        adapter.showItems(state.actions)
    }
}
