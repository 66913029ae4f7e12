/*
 * Serializable filter group holding an id and its FilterDto items.
 */
package com.talnemex.common.content.filters.dto

import java.io.Serializable

data class CollectionFiltersGroupDto(
    val id: String,
    val items: List<FilterDto>
) : Serializable
