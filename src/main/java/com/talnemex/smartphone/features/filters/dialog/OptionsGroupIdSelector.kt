/*
 * Singleton function object that maps an options group to its id string.
 */
package com.talnemex.smartphone.features.filters.dialog

import com.talnemex.common.content.filters.items.CollectionFilter

internal object OptionsGroupIdSelector : (CollectionFilter.OptionsGroup) -> String {
    override fun invoke(group: CollectionFilter.OptionsGroup): String = group.id
}
