/*
 * Models the entries of player option lists: icon entries with an optional subtitle, or checkable
 * entries that carry a selected flag.
 */
package com.talnemex.smartphone.features.player.items

import androidx.annotation.DrawableRes
import com.talnemex.difflist.WithId

sealed class Option : WithId{

    /**
     * The id equals the title, so two options with the same title share an id.
     */
    override val id get() = title

    abstract val title: String

    data class WithIcon(
        override val title: String,
        val subtitle: String? = null,
        val onClick: () -> Unit,
        @DrawableRes
        val icon: Int? = null
    ) : Option()

    data class WithCheckedButton(
        override val title: String,
        val onClick: () -> Unit,
        val isSelected: Boolean,
    ) : Option()
}
