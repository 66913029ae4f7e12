/*
 * An identified group of items, tagged with a type that defaults to Stub.
 */
package com.talnemex.common.features.selection

import com.talnemex.difflist.WithId

data class ItemsGroup<T>(
    override val id: String,
    val type: ItemsGroupType = Stub,
    val items: List<T>
): WithId
