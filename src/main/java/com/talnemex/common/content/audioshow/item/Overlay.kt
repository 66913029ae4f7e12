/*
 * Models two overlay states: a set of optional action callbacks, or a download error message; both
 * carry a required dismiss callback.
 */
package com.talnemex.common.content.audioshow.item

sealed class Overlay {
    data class PartActions(
        val pause: (() -> Unit)?,
        val resume: (() -> Unit)?,
        val download: (() -> Unit)?,
        val playOffline: (() -> Unit)?,
        val playOnline: (() -> Unit)?,
        val delete: (() -> Unit)?,
        val dismiss: () -> Unit
    ) : Overlay()

    data class DownloadError(
        val message: String,
        val dismiss: () -> Unit
    ) : Overlay()
}
