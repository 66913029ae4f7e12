/*
 * Holds one selection state, a mode flag and a set of selected ids, and maps a given list of
 * groups to SelectionState snapshots. Every mutating call changes that state and then signals
 * changed, and each flow returned by invoke maps every such signal to a fresh snapshot. commit
 * resets the state and passes the ids that were selected to the callback set by
 * setOnCommitCallback.
 */
package com.talnemex.common.features.selection

import com.talnemex.common.utils.eventFlow
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class SelectionUseCase<Item : WithId> : SelectionHandler<String> {

    operator fun invoke(
        groups: List<ItemsGroup<out Item>>,
        isSelectionAllowed: Boolean
    ): Flow<SelectionState<Item>> = changed
        .onStart { emit(Unit) }
        .map {
            val result = groups.map { group ->
                ItemsGroup(
                    group.id,
                    group.type,
                    group.items.map { item ->
                        ItemWithSelection(
                            item,
                            if (selectionMode) selectedIds.contains(item.id) else null
                        )
                    }
                )
            }
            SelectionState(result, selectionMode, isSelectionAllowed)
        }

    internal var selectionMode = false
    internal val selectedIds = mutableSetOf<String>()
    private val changed: MutableSharedFlow<Unit> = eventFlow<Unit>()

    override fun startSelection(id: String?) {
        selectionMode = true
        // A null id turns the mode on with nothing selected.
        id?.also(selectedIds::add)
        changed.tryEmit(Unit)
    }

    override fun stopSelection() {
        selectedIds.clear()
        selectionMode = false
        changed.tryEmit(Unit)
    }

    override fun toggle(id: String) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else {
            selectedIds.add(id)
        }
        changed.tryEmit(Unit)
    }

    /**
     * Adding an id that is already selected changes nothing because selectedIds is a set, and
     * removing an id that is not selected does nothing.
     */
    override fun markAll(ids: List<String>, select: Boolean) {
        if (select) {
            selectedIds.addAll(ids)
        } else {
            selectedIds.removeAll(ids)
        }
        changed.tryEmit(Unit)
    }

    override fun commit() {
        // Copied before stopSelection clears the set, so the callback still gets the ids that were
        // selected at commit.
        val selected = selectedIds.toList()
        stopSelection()
        onCommit?.invoke(selected)
    }

    private var onCommit: ((List<String>) -> Unit)? = null

    fun setOnCommitCallback(callback: (List<String>) -> Unit) {
        onCommit = callback
    }
}
