package com.talnemex.smartphone.screens

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.screens.main.Router

/**
 * Fits the builder-setup function type; the builder and router are both left unused.
 */
internal object DownloadedSeriesBuilderSetup : (DiffAdapterFactory.Builder<Unit>, Router) -> Unit {

    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>, router: Router) {
        // No additional setup for the downloaded series builder.
    }
}
