/*
 * Holds an immutable list of collection filters, both quick toggles and option groups, and turns
 * each user action into a new copy. Every copy runs the constructor again, so the derived quick
 * and group lists and the linked-range state are rebuilt from the new filters. Selection changes
 * go through the click, apply and clear methods. buildApiParams and toChannelsFilter flatten the
 * current state into string maps. Two single-selection groups whose API parameter yields the same
 * key, one with a "gt" comparison and one with "lt", are linked so that each side offers only
 * options consistent with the other side's choice.
 */
package com.talnemex.common.content.filters.items

import android.os.Parcelable
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.difflist.WithId
import kotlinx.parcelize.Parcelize
import java.io.ObjectInputStream
import java.io.Serializable
import kotlin.math.sign

@Parcelize
data class CollectionFiltersItem(
    override val id: String = "",
    val filters: List<CollectionFilter> = emptyList()
) : Parcelable, WithId, Serializable {

    val quickFilters = filters.mapNotNull { it as? CollectionFilter.Quick }

    /**
     * Must stay declared before linkedFilters. Property initializers run in declaration order, and
     * LinkedFilters reads groupFilters while it is being constructed.
     */
    val groupFilters = filters.mapNotNull { it as? CollectionFilter.OptionsGroup }

    /**
     * Java serialization does not write this field. It is rebuilt in readObject, and every copy()
     * recomputes it from the new filter list.
     */
    @Transient
    private var linkedFilters = LinkedFilters()

    /**
     * Java deserialization of this class skips the constructor, so the transient field would
     * otherwise stay null.
     */
    private fun readObject(input: ObjectInputStream) {
        // Must run before the rebuild below, so that groupFilters is restored when LinkedFilters
        // reads it.
        input.defaultReadObject()
        linkedFilters = LinkedFilters()
    }

    /**
     * For a linked group, returns the copy whose options are narrowed by the other bound.
     * Otherwise the argument is returned unchanged.
     */
    fun getGroup(group: CollectionFilter.OptionsGroup) = linkedFilters.getGroupIfLinked(group) ?: group

    fun isLinked(group: CollectionFilter.OptionsGroup) = linkedFilters.isLinked(group)

    /**
     * Filters that share a parameter are merged, and blank values are dropped. For example, genres
     * "1", genres "" and year "" give {genres=1}, and year disappears because it has no values
     * left.
     */
    fun buildApiParams(): Map<String, String> {
        val params = mutableMapOf<String, MutableList<String>>()
        filters.forEach {
            params.getOrPut(it.apiFilterParam) { mutableListOf() }.add(it.apiFilterValue)
        }

        return params.mapValues { (key, value) ->
            value.filter { it.isNotBlank() } // remove all blank params like genres=
        }.filterValues { value ->
            value.isNotEmpty() // remove empty values
        }.mapValues { (key, value) ->
            value.joinToString(",") // combine values
        }
    }

    /**
     * A click on an unknown id still returns a new copy with the same filters.
     */
    fun onQuickFilterClick(clickedId: String): CollectionFiltersItem {
        return copy(
            filters = filters.map { item ->
                if (item is CollectionFilter.Quick && item.id == clickedId) {
                    item.copy(isSelected = !item.isSelected)
                } else {
                    item
                }
            }
        )
    }

    fun clearSelection(clearQuick: Boolean = true, clearGroups: Boolean = true): CollectionFiltersItem {
        // When nothing is selected, the same instance comes back with every filter kept. Otherwise
        // the else branch drops any filter that is neither Quick nor OptionsGroup.
        if (!filters.any { it.isSelected }) return this

        return copy(
            filters = filters.mapNotNull { item ->
                when (item) {
                    is CollectionFilter.Quick -> if (clearQuick) {
                        item.copy(isSelected = false)
                    } else item

                    is CollectionFilter.OptionsGroup -> if (clearGroups) {
                        item.copy(selectedOptions = emptySet())
                    } else item

                    else -> null
                }
            }
        )
    }

    /**
     * The list is rebuilt as all quick filters followed by all groups. This can reorder the
     * filters and leaves out other filter types.
     */
    fun clearSelectionOnGroup(group: CollectionFilter.OptionsGroup): CollectionFiltersItem {
        return copy(
            filters = quickFilters + groupFilters.map { item ->
                if (item.id == group.id) {
                    item.copy(selectedOptions = emptySet())
                } else {
                    item
                }
            }
        )
    }

    /**
     * The single- or multi-selection mode comes from the argument, while the current selection
     * comes from the stored group with the same id.
     */
    fun onGroupOptionClick(group: CollectionFilter.OptionsGroup, option: FilterOption): CollectionFiltersItem {
        return copy(
            filters = filters.map {
                if (it.id == group.id && it is CollectionFilter.OptionsGroup) {
                    it.copy(
                        selectedOptions = when {
                            // Clicking a selected option deselects it, as in {A} to {}. In
                            // multi-selection mode it adds, as in {A} to {A,B}. In
                            // single-selection mode it replaces, as in {A} to {B}.
                            it.selectedOptions.contains(option) -> it.selectedOptions - option
                            group.multiSelection -> it.selectedOptions + option
                            else -> setOf(option)
                        }
                    )
                } else {
                    it
                }
            }
        )
    }

    /**
     * Replaces the whole selection as given. There is no toggling, and single selection is not
     * enforced.
     */
    fun applyGroupOption(group: CollectionFilter.OptionsGroup, options: Set<FilterOption>): CollectionFiltersItem {
        return copy(
            filters = filters.map {
                if (it.id == group.id && it is CollectionFilter.OptionsGroup) {
                    it.copy(
                        selectedOptions = options
                    )
                } else {
                    it
                }
            }
        )
    }

    fun hasSelection() = filters.any {
        (it is CollectionFilter.Quick || it is CollectionFilter.OptionsGroup) && it.isSelected
    }

    fun hasGroupSelection() = filters.any {
        it is CollectionFilter.OptionsGroup && it.isSelected
    }

    fun hasQuickSelection() = filters.any {
        it is CollectionFilter.Quick && it.isSelected
    }

    fun hasQuickFilters() = filters.any {
        it is CollectionFilter.Quick
    }

    fun hasGroupFilters() = filters.any {
        it is CollectionFilter.OptionsGroup
    }

    /**
     * When ids repeat, toMap keeps the value of the last filter.
     */
    fun toChannelsFilter() = filters.filter {
        EpgFiltersGroups.valuesList.contains(it.id)
    }.map { it.id to it.apiFilterValue }
        .toMap()

    // Links single-selection "gt"/"lt" groups sharing a key and narrows their options to each other's selection
    private inner class LinkedFilters {
        // Keyed by the group key captured from the API parameter. Each entry holds the lower and
        // upper pair.
        private val linksMap = mutableMapOf<String, LinkedFiltersDesc>()

        // Pairs must be detected before options can be narrowed against each other.
        init {
            detectLinkedGroups()
            filterOptionsForLinkedGroups()
        }

        fun isLinked(group: CollectionFilter.OptionsGroup) = linksMap.keys.contains(group.groupKey)

        fun getGroupIfLinked(group: CollectionFilter.OptionsGroup) = linksMap[group.groupKey]?.let {
            when (group.id) {
                it.lowerBound.id -> it.lowerBound
                it.upperBound.id -> it.upperBound
                else -> null
            }
        }

        private fun detectLinkedGroups() {
            // Multi-selection groups are never linked. Groups whose parameter does not match the
            // pattern, or whose comparison key starts with neither "gt" nor "lt", are skipped.
            val groupedLinks = groupFilters.filter { it.multiSelection.not() }
                .mapNotNull { group ->
                    val (groupKey, compareKey) = CollectionFilter.OptionsGroup.apiKeyPattern.find(group.apiFilterParam)?.destructured
                        ?: return@mapNotNull null
                    val gt = compareKey.startsWith("gt")
                    val lt = compareKey.startsWith("lt")
                    if (gt || lt) {
                        // Holds whether the comparison is "gt", the group itself, and whether the
                        // bound is inclusive because the comparison key ends with "eq".
                        groupKey to Triple(gt, group, compareKey.endsWith("eq"))
                    } else {
                        return@mapNotNull null
                    }
                }
                .groupBy({ it.first }) { it.second }
                .filterValues { it.size == 2 } // need both items to make a link

            linksMap.putAll(
                groupedLinks.mapValues { (_, linkedItems) ->
                    val lowerIndex = if (linkedItems[0].first) 0 else 1 // `>` is lower
                    val upperIndex = 1 - lowerIndex

                    LinkedFiltersDesc(
                        lowerBound = linkedItems[lowerIndex].second,
                        lowerWithEqual = linkedItems[lowerIndex].third,
                        lowerInitial = linkedItems[lowerIndex].second,
                        upperBound = linkedItems[upperIndex].second,
                        upperWithEqual = linkedItems[upperIndex].third,
                        upperInitial = linkedItems[upperIndex].second
                    )
                }
            )

        }

        // The fold's set ensures that each key is narrowed only once, even though both groups of a
        // pair carry it. Both filterOptions calls read the unchanged linkedFilter, so neither
        // side's narrowing sees the other's result.
        private fun filterOptionsForLinkedGroups() {
            groupFilters
                .fold(mutableSetOf<String>()) { processedIds, group ->
                    if (!processedIds.contains(group.groupKey)) {
                        // Example: the lower bound has "2" selected and the upper bound has
                        // options 1, 2 and 3. The allowed signs {1} keep only 3, and an inclusive
                        // upper bound {1,0} keeps 2 and 3. The lower side uses -1 in the same way.
                        linksMap[group.groupKey]
                            ?.let { linkedFilter ->
                                linkedFilter.copy(
                                    upperBound = filterOptions(
                                        linkedFilter.lowerBound,
                                        linkedFilter.upperBound,
                                        setOfNotNull(1, if (linkedFilter.upperWithEqual) 0 else null),
                                        linkedFilter.upperInitial
                                    ),
                                    lowerBound = filterOptions(
                                        linkedFilter.upperBound,
                                        linkedFilter.lowerBound,
                                        setOfNotNull(-1, if (linkedFilter.lowerWithEqual) 0 else null),
                                        linkedFilter.lowerInitial
                                    )
                                )
                            }?.also { filter ->
                                linksMap[group.groupKey] = filter
                            }
                        processedIds.add(group.groupKey)
                    }

                    processedIds
                }
        }

        private fun filterOptions(
            reference: CollectionFilter.OptionsGroup,
            target: CollectionFilter.OptionsGroup,
            allowedSigns: Set<Int>,
            fallback: CollectionFilter.OptionsGroup,
        ): CollectionFilter.OptionsGroup =
            if (reference.isSelected) {
                // Only the first selected option is used. If there is none, the filter below keeps
                // every option.
                val referenceValue = reference.selectedOptions.elementAtOrNull(0)?.value
                target.copy(
                    options = target.options.filter { option ->
                        referenceValue?.let { allowedSigns.contains(compareOptionValues(option.value, it).sign) } ?: true
                    }
                )
            } else fallback

        // Compares the values as numbers when both parse as Double, so "10" is above "9".
        // Otherwise it compares the strings, where "10" would sort before "9".
        private fun compareOptionValues(a: String, b: String): Int {
            val x = a.toDoubleOrNull()
            val y = b.toDoubleOrNull()
            return if (x != null && y != null) x.compareTo(y) else a.compareTo(b)
        }
    }

    /**
     * The initial fields keep the un-narrowed groups. They are returned when the opposite bound
     * has no selection.
     */
    private data class LinkedFiltersDesc(
        val lowerBound: CollectionFilter.OptionsGroup,
        val lowerWithEqual: Boolean,
        val lowerInitial: CollectionFilter.OptionsGroup,
        val upperBound: CollectionFilter.OptionsGroup,
        val upperWithEqual: Boolean,
        val upperInitial: CollectionFilter.OptionsGroup,
    )
}
