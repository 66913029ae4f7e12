package com.talnemex.common.player

/**
 * Chromecast status watching, observes [ChromecastWrapper.observeState].
 */
internal suspend fun observeChromecastState() {
    // Suspends the caller while collecting; every emitted state goes to ChromecastStateCollector.
    ChromecastWrapper.observeState().collect(ChromecastStateCollector)
}
