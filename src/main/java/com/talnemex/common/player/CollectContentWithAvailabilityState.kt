/*
 * After waiting 300 ms, forwards each content availability state to its collector.
 */
package com.talnemex.common.player

import kotlinx.coroutines.delay

internal suspend fun PlayerController.collectContentWithAvailabilityState() {
    delay(300L)
    observeContentWithAvailabilityState()
        .collect(ContentWithAvailabilityStateCollector)
}
