package com.talnemex.smartphone.screens.epg

import com.talnemex.common.content.filters.items.CollectionFilter

/**
 * Returns an empty set when no filter has this id, when that filter is not an OptionsGroup, or
 * when it has no selected options.
 */
private fun List<CollectionFilter>.getGroupFilterValues(id: String): Set<String> =
    (this.find { it.id == id } as? CollectionFilter.OptionsGroup)?.selectedOptions
        ?.map { it.value }
        ?.toSet()
        .orEmpty()
