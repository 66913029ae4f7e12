/*
 * Contract for a purchase flow used by a screen. Callers start the flow through one of the
 * resolvePaymentAction overloads and reply through subscribeConfirmed and pinCodeEntered. The
 * handler reports back through shared flows for PIN requests, dialogs, completion, required
 * authentication and navigation targets. collectPaymentEvent is the suspending member that the
 * owner has to call from a coroutine.
 */
package com.talnemex.common.content.payments.base

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.helpers.payment.PaymentDirection
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.MutableSharedFlow

interface ISubscribeHandler {
    val eventPinRequired: MutableSharedFlow<Unit>
    val eventShowDialog: MutableSharedFlow<SubscribeHandler.ShowDialog>
    val eventPaymentCompleted: MutableSharedFlow<Unit>
    val eventNeedAuth: MutableSharedFlow<Unit>
    val eventPaymentNavigation: MutableSharedFlow<PaymentDirection>
    suspend fun collectPaymentEvent()
    /**
     * This overload takes an already chosen plan and payment method, and the promo code is
     * optional.
     */
    fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        paymentMethod: PaymentMethodItem,
        promoCode: PromoCodeItem? = null,
    )

    fun resolvePaymentAction(purchasable: Purchasable, promoCode: PromoCodeItem? = null, tvAvailable: Boolean = true)
    fun resolvePaymentAction(purchasable: Purchasable, plan: PlanItem, promoCode: PromoCodeItem? = null)
    fun subscribeConfirmed()
    fun pinCodeEntered()
}
