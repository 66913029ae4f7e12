/*
 * Tracks the status of one new-card payment and publishes it as state, wrapped with offline or
 * content information. JSON messages from the web form go through handleWebFormMessage and
 * handleWebFormEvent into updateStatus, which writes lastStatus. The init coroutine copies each
 * lastStatus value into state while online. Reaching COMPLETED or SUCCESS refreshes the card list,
 * registers the pending payment and emits closePaymentFlowEvent five seconds later.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.payments.IndirectPaymentItem
import com.talnemex.common.payments.cards.CardsManager
import com.talnemex.common.payments.pendings.ExternalPendingsManager
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class NewCardPaymentViewModel(private val payment: IndirectPaymentItem) : ViewModel() {
    /**
     * Holds the raw status, and state is derived from it only by the init loop.
     */
    private var lastStatus = stateFlow(NewCardPaymentStatus.LOADING)

    val state = stateFlow<MayOfflineOrLoading<NewCardPaymentStatus>>(MayOfflineOrLoading.content(lastStatus.value))

    val closePaymentFlowEvent = eventFlow<Unit>()

    init {
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler) {
            // The loop leaves collection only through an OfflineError. It then shows the offline
            // state and suspends in OfflineModeManager.waitFor(true) before trying again.
            while (true) {
            if (!OfflineModeManager.isOffline()) {
                try {
                    lastStatus.collect {
                        state.value = MayOfflineOrLoading.content(it)
                    }
                } catch (e: OfflineError) {
                    // falls through to the offline state below
                }
            }
            state.value = MayOfflineOrLoading.offline()
            OfflineModeManager.waitFor(true)
            }
        }
    }

    fun handleWebFormMessage(message: String?) {
        Log.d(this) { "handleWebFormMessage: \"$message\"" }
        try {
            // A non-JSON message, or one without an "event" string, throws JSONException, which is
            // printed and otherwise ignored.
            val json = JSONObject(message)
            handleWebFormEvent(json.getString("event"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun handleWebFormEvent(event: String?) {
        Log.d(this) { "handleWebFormEvent: \"$event\"" }
        if (event == null) return
        // Unknown codes change nothing. For example, "transaction-error" becomes ERROR, while any
        // unmatched string is dropped.
        val newStatus = NewCardPaymentStatus.parse(event)
        if (newStatus != null) {
            updateStatus(newStatus)
        }
    }

    fun tryAgain() {
        updateStatus(NewCardPaymentStatus.IDLE)
    }

    private fun updateStatus(newStatus: NewCardPaymentStatus) {
        // Repeating the current status returns early, so completion work runs once for each change
        // into COMPLETED or SUCCESS. Going from COMPLETED to SUCCESS runs it twice.
        if (lastStatus.value == newStatus) return
        lastStatus.value = newStatus

        if (listOf(NewCardPaymentStatus.COMPLETED, NewCardPaymentStatus.SUCCESS).contains(newStatus))
            onPaymentComplete()
    }

    private fun onPaymentComplete() {
        CardsManager.onCardsListChanged()
        viewModelScope.launch {
            // The 5000 ms wait runs on viewModelScope, so if the ViewModel is cleared first, the
            // close event is never emitted.
            delay(TimeUnit.SECONDS.toMillis(5))
            closePaymentFlowEvent.tryEmit(Unit)
        }
        // The pending payment is registered only when paymentId is non-null.
        payment.paymentId?.let {
            ExternalPendingsManager.registerPendingPayment(it,
                payment.productId,
                payment.plan.id,
                payment.analyticInfo,
            )
        }
    }
}
