/*
 * On each call, reports whether PlayerController's current watch availability counts as ready.
 */
package com.talnemex.common.player

import com.talnemex.common.content.accessability.isReadyToWatch

internal object ReadyToWatchSupplier : () -> Boolean {
    override fun invoke() = PlayerController.contentWithAvailabilityState.watchAvailability.isReadyToWatch()
}
