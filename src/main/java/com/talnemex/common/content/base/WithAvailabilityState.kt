/*
 * Implemented by items carrying a watch availability state, possibly null.
 */
package com.talnemex.common.content.base

import com.talnemex.common.content.accessability.WatchAvailabilityState

interface WithAvailabilityState {
    val availability: WatchAvailabilityState?
}
