/*
 * Exposes to the screen whether the payment-history tab is shown, read from the base config when
 * created.
 */
package com.talnemex.smartphone.screens.personal.subscriptionsAndPayments

import androidx.lifecycle.ViewModel

import com.talnemex.common.RepoSet
import com.talnemex.common.configs.ConfigRepository

class SubscriptionsAndPaymentViewModel : ViewModel() {
    private val config: ConfigRepository = RepoSet.config
    val showPaymentHistory = config.baseConfig.featurePaymentsHistory
}
