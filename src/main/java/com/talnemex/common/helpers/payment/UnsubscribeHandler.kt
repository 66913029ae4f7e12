/*
 * Tracks an unsubscribe dialog as a state flow, with deeplinks sent as one-off events on a
 * separate shared flow. Starting asks for confirmation, and confirming marks the subscription as
 * in progress and calls SubscriptionsManager. Dismissal, deeplinks, success and most errors return
 * to Idle. An API error carrying a popup instead moves to a retention confirmation for the same
 * subscription.
 */
package com.talnemex.common.helpers.payment

import android.net.Uri

import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.payments.base.IUnsubscribeHandler
import com.talnemex.common.content.payments.base.UnsubscriptionEvent
import com.talnemex.common.content.payments.base.UnsubscriptionState
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.rx.subscribeBy

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.InjectConstructor

@InjectConstructor
class UnsubscribeHandler : IUnsubscribeHandler {
    override val state: MutableStateFlow<UnsubscriptionState> = stateFlow<UnsubscriptionState>(UnsubscriptionState.Idle)
    override val event: MutableSharedFlow<UnsubscriptionEvent> = eventFlow<UnsubscriptionEvent>()

    override fun startUnsubscribing(item: SubscriptionItem) {
        state.value = UnsubscriptionState.ConfirmRequired.Unsubscribe(item)
    }

    override fun confirmUnsubscription(
        subscription: SubscriptionItem,
        reason: String?,
    ) {
        // InProgress is set before the request starts, so observers see it while the call runs.
        state.value = UnsubscriptionState.InProgress
        // A null reason is sent as an empty string.
        SubscriptionsManager
            .unsubscribe(subscription.id, reason.orEmpty())
            .subscribeBy(
                onError = {
                    val popup = (it as? ApiError)?.popup
                    state.value = if (popup != null) {
                        UnsubscriptionState.ConfirmRequired.Retention(subscription, popup)
                    } else {
                        UnsubscriptionState.Idle
                    }
                },
                onComplete = {
                    state.value = UnsubscriptionState.Idle
                }
            )
    }

    /**
     * The item is not used, so dismissal resets to Idle whichever subscription is shown.
     */
    override fun dismissUnsubscription(item: SubscriptionItem) {
        state.value = UnsubscriptionState.Idle
    }

    override fun handleDeeplink(uri: Uri) {
        // The event is emitted before the state resets, and tryEmit does not suspend.
        event.tryEmit(UnsubscriptionEvent.Deeplink(uri))
        state.value = UnsubscriptionState.Idle
    }

    companion object
}
