/*
 * Forwards a PaymentDirection to handleNavPaymentEvent with the activity and the router's
 * mainNavController, so payment navigation runs on the main navigation controller.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.common.helpers.payment.PaymentDirection
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.payments.base.handleNavPaymentEvent

internal suspend fun handlePaymentDirection(
    activity: MainActivity,
    router: Router,
    direction: PaymentDirection,
) {
    handleNavPaymentEvent(
        activity = activity,
        paymentDirection = direction,
        navController = router.mainNavController,
    )
}
