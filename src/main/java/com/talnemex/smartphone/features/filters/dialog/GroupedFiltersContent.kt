/*
 * Fills a lazy list with one item per filter group of the fragment's current filters, followed by
 * an optional bottom spacer. Linked groups are drawn by OptionsGroupedGroupBody and all others by
 * OptionsGroupBody. Option clicks and clear actions replace the fragment's filtersListItem with
 * the value its methods return. The shared hash state holds one boolean per group id, which the
 * bodies receive and can flip.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

class GroupedFiltersContent(
    private val fragment: FiltersDialogFragment,
    private val marginSmall: Dp,
    private val marginDefault: Dp,
    private val hash: MutableState<Map<String, Boolean>?>,
    private val fabHeightPx: MutableIntState
) :
    Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        val groupFilters = fragment.filtersListItem.groupFilters
        // Keying items by group id lets each item keep its state when groups move, rather than
        // following list position.
        lazyColumn.items(groupFilters.size, key = { groupFilters[it].id }) {
            val group = groupFilters[it]
            with(fragment) {
                val groupItem = filtersListItem.getGroup(group)
                if (filtersListItem.isLinked(groupItem)) {
                    // A group missing from hash, or a null hash, reads as true here but as false
                    // in the unlinked branch below.
                    OptionsGroupedGroupBody(
                        groupItem,
                        hash.value?.get(groupItem.id) ?: true,
                        { filtersListItem = filtersListItem.onGroupOptionClick(groupItem, it) },
                        { filtersListItem = filtersListItem.clearSelectionOnGroup(groupItem) },
                        {
                            // Flips only this group's flag. Keys absent from the map are not
                            // added, so an unsaved group keeps its default, and a null hash stays
                            // null.
                            hash.value = hash.value?.mapValues { entry ->
                                if (entry.key == groupItem.id) !entry.value else entry.value
                            }
                        },
                    )
                } else {
                    OptionsGroupBody(
                        groupItem,
                        hash.value?.get(groupItem.id) ?: false,
                        marginSmall,
                        { filtersListItem = filtersListItem.onGroupOptionClick(groupItem, it) },
                        { filtersListItem = filtersListItem.clearSelectionOnGroup(groupItem) },
                        {
                            hash.value = hash.value?.mapValues { entry ->
                                if (entry.key == groupItem.id) !entry.value else entry.value
                            }
                        },
                    )
                }
            }
            Spacer(Modifier.height(marginDefault))
        }
        if (fragment.filtersChanged) {
            // Extra space of the FAB's height after the groups
            lazyColumn.item {
                // fabHeightPx is in pixels, so it is converted with the current density: 168 px at
                // density 2 gives 84.dp, plus marginDefault.
                Spacer(Modifier.height(with(LocalDensity.current) { fabHeightPx.intValue.toDp() } + marginDefault))
            }
        }
    }
}
