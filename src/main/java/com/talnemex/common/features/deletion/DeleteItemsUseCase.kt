package com.talnemex.common.features.deletion

import com.talnemex.common.features.selection.ItemsGroup
import com.talnemex.common.features.selection.SelectionHandler
import com.talnemex.common.features.selection.SelectionState
import com.talnemex.common.features.selection.SelectionUseCase
import com.talnemex.common.features.undo.UndoHandler
import com.talnemex.common.features.undo.UndoUseCase
import com.talnemex.common.utils.stateFlow
import com.talnemex.difflist.WithId

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

import toothpick.InjectConstructor
import toothpick.Scope

/**
 * Allow to delete selected items or some specific one.
 * Delete action can be undone until the undo-task is committed.
 */
@InjectConstructor
class DeleteItemsUseCase<Item : WithId>(
    private val scope: Scope,
    private val selectionUseCase: SelectionUseCase<Item>,
    private val undoUseCase: UndoUseCase<DeleteInfo>
) : DeleteItemsHandler<String>, SelectionHandler<String> by selectionUseCase, UndoHandler by undoUseCase {

    /**
     * Callback that should handle items deletion in passed list.
     */
    private var deleteItems: ((List<Item>) -> Unit)? = null

    /**
     * Set of item's identifiers that will be deleted (all such items are hidden from emitted groups until undo delete action)
     */
    private val localDeletedItems: MutableStateFlow<Set<String>> = stateFlow(emptySet<String>())

    /**
     * Items from the latest invoke; a commit picks deleted items from here, so pending ids missing
     * from the current groups are skipped.
     */
    private var items: List<Item> = emptyList()

    /**
     * Next invoke should start with empty [localDeletedItems]
     */
    private var cleanLocalIdsOnNextIteration = false

    init {
        // An empty commit starts no undo task; otherwise selected ids take the same undoable path
        // as single deletion.
        selectionUseCase.setOnCommitCallback { ids ->
            if (ids.isNotEmpty()) {
                mayUndoDelete(ids)
            }
        }
    }

    /**
     * Without a callback, a commit hides items but nothing deletes them.
     */
    fun setDeleteItemsCallback(callback: (items: List<Item>) -> Unit) {
        deleteItems = callback
    }

    operator fun invoke(
        groups: List<ItemsGroup<out Item>>,
        isSelectionAllowed: Boolean
    ): Flow<SelectionState<Item>> {
        items = groups.flatMap { it.items }
        // The reset happens only on the next invoke, so hidden items stay hidden until new groups
        // arrive.
        if (cleanLocalIdsOnNextIteration) {
            localDeletedItems.value = emptySet()
            cleanLocalIdsOnNextIteration = false
        }
        // Each change to the hidden set restarts the selection flow; groups left with no items are
        // dropped.
        return localDeletedItems.transformLatest { idsToDelete ->
            emitAll(
                selectionUseCase(
                    groups.map { group ->
                        ItemsGroup(
                            group.id,
                            group.type,
                            group.items.filterNot { idsToDelete.contains(it.id) }
                        )
                    }.filter { it.items.isNotEmpty() },
                    isSelectionAllowed
                )
            )
        }
    }

    override fun delete(id: String) {
        mayUndoDelete(listOf(id))
    }

    /**
     * Mark [ids] to be deleted and start a new undo-task.
     * When undo-task is committed, [deleteItems] will be called for items whose ids are in [localDeletedItems].
     * When undo-task is cancelled, [localDeletedItems] will be cleaned
     */
    private fun mayUndoDelete(ids: List<String>) {
        // Ids build up across calls and duplicates merge, e.g. {a, b} plus [b, c] gives 3 pending.
        localDeletedItems.value = localDeletedItems.value + ids
        // Committing deletes every pending id, not just this batch; cancelling clears all of them.
        undoUseCase(
            info = DeleteInfo(deletedItemsAmount = localDeletedItems.value.size),
            deferredTask = {
                deleteItems?.invoke(
                    items.filter { localDeletedItems.value.contains(it.id) }
                )
            },
            onCancel = {
                /**
                 * clean deleted on undo
                 */
                localDeletedItems.value = emptySet()
            }
        )
    }

    /**
     * Remark that all local ids should be cleaned on next invoke
     */
    fun cleanLocalIdsOnNextIteration() {
        cleanLocalIdsOnNextIteration = true
    }
}
