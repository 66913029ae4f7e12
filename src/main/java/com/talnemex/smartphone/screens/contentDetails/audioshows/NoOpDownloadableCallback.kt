/*
 * A download callback that ignores its argument, for call sites that need one but no action.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import com.talnemex.common.features.downloads.Downloadable

internal object NoOpDownloadableCallback : (Downloadable) -> Unit {
    override fun invoke(it: Downloadable) = Unit
}
