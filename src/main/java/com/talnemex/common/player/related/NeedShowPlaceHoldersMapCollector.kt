/*
 * Turns each Boolean into a pair of the owner's shared placeholder flag and the value itself, and
 * clears that flag whenever true arrives.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.FlowCollector

class NeedShowPlaceHoldersMapCollector(
    private val downstream: FlowCollector<Pair<Boolean, Boolean>>,
    private val owner: ObserveRelatedContent
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The flag is cleared before emitting, so a true value always goes downstream as (false,
        // true).
        if (value) {
            owner.needShowPlaceHolders = false
        }
        downstream.emit(owner.needShowPlaceHolders to value)
    }
}
