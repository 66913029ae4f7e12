/*
 * Builder setup for grid cards that leaves the given adapter builder unchanged.
 */
package com.talnemex.smartphone.screens

import com.talnemex.difflist.DiffAdapterFactory

internal object GridCardsBuilderSetup : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) {
        // do nothing
    }
}
