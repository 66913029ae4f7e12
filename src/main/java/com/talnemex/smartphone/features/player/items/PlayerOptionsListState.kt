/*
 * Describes which kind of option list the player shows: a grid of icon options, a checkable list,
 * or a list of quality choices.
 */
package com.talnemex.smartphone.features.player.items

sealed class PlayerOptionsListState {

    data class GridState(val options: List<Option.WithIcon>) : PlayerOptionsListState()

    data class SelectableState(val options: List<Option.WithCheckedButton>) : PlayerOptionsListState()

    /**
     * The active and auto entries are nullable, so either one may be absent.
     */
    data class QualityOptionsList(
        val qualities: List<Option.WithCheckedButton>,
        val activeOption: Option.WithCheckedButton?,
        val autoOption: Option.WithCheckedButton?
    ) : PlayerOptionsListState()
}
