/*
 * Contract for cancelling a subscription. A shared flow carries one-off events such as deep links,
 * and a state flow holds the current step. Each of the start, confirm and dismiss calls takes the
 * subscription it acts on.
 */
package com.talnemex.common.content.payments.base

import android.net.Uri
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

interface IUnsubscribeHandler {
    val event: MutableSharedFlow<UnsubscriptionEvent>
    val state: MutableStateFlow<UnsubscriptionState>

    fun handleDeeplink(uri: Uri)
    fun startUnsubscribing(subscription: SubscriptionItem)
    fun confirmUnsubscription(subscription: SubscriptionItem, reason: String? = null)
    fun dismissUnsubscription(subscription: SubscriptionItem)
}
