/*
 * Navigates the router's main navigation controller along the actionSubscriptionsAndPayments
 * navigation resource id.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.Router

internal suspend fun navigateToSubscriptions(router: Router) {
    router.mainNavController.navigate(
        resId = R.id.actionSubscriptionsAndPayments,
    )
}
