/*
 * Turns a watch-availability state into the action taken when the user presses watch. onClick
 * picks one branch per state. A ready state plays. The purchase and license cases hand their
 * content or sentence to the caller's callbacks. The sign-in and unpaid-subscription cases
 * navigate by action id on the given NavController. An error state calls the retry callback.
 */
package com.talnemex.smartphone.screens

import android.content.Context
import androidx.navigation.NavController
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.smartphone.R

class WatchAvailabilityCallbacks(
    private val context: Context?,
    private val navController: NavController,
    val onPlay: () -> Unit,
    private val onPurchaseRequired: (Purchasable.Content) -> Unit,
    private val onEulaAcceptanceRequired: (SentenceWithLinks) -> Unit,
    private val onTryAgain: () -> Unit
) {
    fun onClick(
        availability: WatchAvailabilityState
    ) {
        when (availability) {
            is WatchAvailabilityState.ReadyToWatch -> onPlay()
            is WatchAvailabilityState.PurchaseRequired -> onPurchaseRequired(availability.content)
            is WatchAvailabilityState.EulaAcceptanceRequired -> onEulaAcceptanceRequired(availability.sentence)
            is WatchAvailabilityState.AuthRequired -> navController.navigate(R.id.actionSignIn)
            is WatchAvailabilityState.UnpaidSubscription -> navController.navigate(R.id.actionSubscriptionsAndPayments)
            is WatchAvailabilityState.Error -> onTryAgain()
            else -> {}
        }
    }

}
