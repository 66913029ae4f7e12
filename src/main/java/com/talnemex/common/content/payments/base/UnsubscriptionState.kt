/*
 * States of the unsubscribe flow: idle, in progress, or waiting for the user to confirm for one
 * subscription.
 */
package com.talnemex.common.content.payments.base

import com.talnemex.common.api.meta.popup.Popup
import com.talnemex.common.content.subscriptions.items.SubscriptionItem

sealed class UnsubscriptionState {
    object Idle : UnsubscriptionState()

    object InProgress : UnsubscriptionState()

    /**
     * Both confirm states expose the subscription they refer to, and Retention also carries a
     * popup.
     */
    sealed class ConfirmRequired : UnsubscriptionState() {
        abstract val subscription: SubscriptionItem

        data class Unsubscribe(override val subscription: SubscriptionItem) : ConfirmRequired()
        data class Retention(
            override val subscription: SubscriptionItem,
            val popup: Popup,
        ) : ConfirmRequired()
    }
}
