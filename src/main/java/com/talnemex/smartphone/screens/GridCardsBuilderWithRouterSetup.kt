/*
 * Builder setup for grid cards that takes a router as well but leaves both the adapter builder and
 * the router untouched.
 */
package com.talnemex.smartphone.screens

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.screens.main.Router

internal object GridCardsBuilderWithRouterSetup : (DiffAdapterFactory.Builder<Unit>, Router) -> Unit {
    override fun invoke(
        builder: DiffAdapterFactory.Builder<Unit>,
        it: Router
    ) {
        // do nothing
    }
}
