package com.talnemex.common.api.offline

suspend inline fun runIfOnline(onOnline: () -> Unit, onOffline: () -> Unit) {
    if (!OfflineModeManager.isOffline()) {
        // Only OfflineError is caught here; any other exception from onOnline propagates.
        try {
            onOnline()
            return
        } catch (e: OfflineError) {
            // falls through to the offline handling below
        }
    }
    onOffline()
    OfflineModeManager.waitFor(true)
}
