/*
 * Turns a user's purchase request into either navigation to a payment screen or a started payment
 * flow, then turns the flow's result into one-off UI events. The resolvePaymentAction overloads
 * and startPayment push PaymentParams into a private flow. collectPaymentEvent must be running to
 * consume that flow: it runs StartPaymentFlow for the newest params and maps each response status
 * onto one of the public event flows. The last params are kept so pinCodeEntered and
 * subscribeConfirmed can resend the same payment with a flag set. The companion picks a
 * PaymentDirection from the shape of the purchasable.
 */
package com.talnemex.common.helpers.payment

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventPurchaseConfirmed
import com.talnemex.analytics.eventSubscriptionConfirmed
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.features.analytics.toPaymentMethodType
import com.talnemex.common.features.subscriptions.ConfirmSubscribeDialogState
import com.talnemex.common.payments.IndirectPaymentItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.paymentFlow.PaymentParams
import com.talnemex.common.payments.paymentFlow.ProductPaymentStatus
import com.talnemex.common.payments.paymentFlow.StartPaymentFlow
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.utils.eventFlow
import com.talnemex.utils.LogTv

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest

import toothpick.InjectConstructor

@InjectConstructor
class SubscribeHandler : ISubscribeHandler {

    companion object {
        /**
         * Candidates are tried in order. A single purchasable with a single plan gives
         * MethodSelection for that plan. Otherwise a single Product gives PlanSelection.
         * Otherwise, if a promo code is given, the first Rent plan with a PROMO phase gives
         * MethodSelection. Otherwise the result is ContentPaymentOptions. For example, with a
         * promo code, several items and plans [Subscription, Rent with a PROMO phase], the result
         * is MethodSelection for the Rent plan's id.
         */
        fun getPaymentDirection(purchasable: Purchasable, promoCode: PromoCodeItem?): PaymentDirection =
            purchasable.singlePurchasableToSinglePlanOrNull?.let { (purchasable, plan) ->
                getMethodSelection(
                    purchasableId = purchasable.identity,
                    planId = plan.id,
                    promoCode = promoCode
                )
            } ?: (purchasable.singlePurchasableOrNull as? Purchasable.Product)?.let {
                getPlanSelection(
                    product = it.identity,
                    promoCode = promoCode
                )
            } ?: promoCode?.let { purchasable.plans }
                // With a promo code, prefer a rent plan that has a promo phase
                ?.firstOrNull { plan -> plan is PlanItem.Rent && plan.phases.any { it.type == PhaseItem.Type.PROMO } }
                ?.let { plan ->
                    getMethodSelection(
                        purchasableId = purchasable.identity,
                        planId = plan.id,
                        promoCode = promoCode
                    )

                } ?: getContentPaymentOptions(
                content = (purchasable as Purchasable.Content).identity,
                promoCode = promoCode
            )

        fun getIndirectPayment(paymentItem: IndirectPaymentItem) =
            PaymentDirection.IndirectPayment(paymentItem)

        fun getMethodSelection(
            purchasableId: PurchasableIdentity,
            planId: String,
            promoCode: PromoCodeItem?
        ) = PaymentDirection.MethodSelection(purchasableId, planId, promoCode)

        private fun getPlanSelection(product: PurchasableIdentity.Product, promoCode: PromoCodeItem?) = PaymentDirection.PlanSelection(product, promoCode)

        private fun getContentPaymentOptions(
            content: PurchasableIdentity.Content,
            promoCode: PromoCodeItem?
        ) = PaymentDirection.ContentPaymentOptions(content, promoCode)
    }

    /**
     * Dialog requests sent through eventShowDialog; each maps to one payment status handled in
     * collectPaymentEvent.
     */
    sealed class ShowDialog {
        data class ConfirmSubscribe(val state: ConfirmSubscribeDialogState) : ShowDialog()
        data class ConflictingProductsWarning(val productsToUnsubscribe: List<String>) : ShowDialog()
        object PaymentAlreadyInProgress : ShowDialog()
        object FillFullName : ShowDialog()
        data class PaymentError(val errorStatus: PaymentStatus.Error) : ShowDialog()
    }

    /**
     * Outputs for the UI to collect. All emits use tryEmit, so sending an event never suspends the
     * caller.
     */
    override val eventPaymentCompleted: MutableSharedFlow<Unit> = eventFlow()
    override val eventNeedAuth: MutableSharedFlow<Unit> = eventFlow()
    override val eventPinRequired: MutableSharedFlow<Unit> = eventFlow()
    override val eventShowDialog: MutableSharedFlow<ShowDialog> = eventFlow()
    override val eventPaymentNavigation: MutableSharedFlow<PaymentDirection> = eventFlow()

    /**
     * Internal queue of payment attempts, fed by startPayment and by the retry methods and
     * consumed only by collectPaymentEvent.
     */
    private val paymentEvent = eventFlow<PaymentParams>()
    /**
     * The params of the latest attempt, used as the template for retries; null until the first
     * payment is started.
     */
    private var currentPaymentParams: PaymentParams? = null

    override suspend fun collectPaymentEvent() {
        // flatMapLatest cancels a StartPaymentFlow that is still running when new params arrive.
        // Analytics are sent for every attempt, including PIN and confirmation retries.
        paymentEvent.flatMapLatest { params ->
            currentPaymentParams = params
            sendAnalytics(params.paymentInfo)
            val startPaymentFlow = StartPaymentFlow(params)
            startPaymentFlow.invoke()
        }.collectLatest { response ->
            val name = this@SubscribeHandler::class.java.name
            // Checking for loggers first avoids building the log string when nothing would record
            // it.
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(name, "purchaseInternal ${response.status}")
            }
            // Each status becomes exactly one event. Statuses that need user input (PIN,
            // confirmation) are answered by calling pinCodeEntered or subscribeConfirmed, which
            // start a retry.
            when (response.status) {
                ProductPaymentStatus.NeedShowIndirectPayment -> response.indirectPayment?.let {
                    eventPaymentNavigation.tryEmit(getIndirectPayment(it))
                }
                // The checks run in priority order. Conflicts with cancelConflictingPlans enabled
                // ask for confirmation and list the products to unsubscribe. Conflicts alone only
                // show a warning. Immediate payment asks for confirmation with no list. Any other
                // requirement emits nothing. A null acceptanceRequirement also emits nothing.
                ProductPaymentStatus.AcceptanceRequired -> response.acceptanceRequirement?.let {
                    when {
                        it.isConflictingSubscriptions && globalConfig.baseConfig.cancelConflictingPlans ->
                            eventShowDialog.tryEmit(
                                ShowDialog.ConfirmSubscribe(
                                    ConfirmSubscribeDialogState(
                                        productName = it.productName,
                                        planToMethod = it.planToMethod,
                                        productsToUnsubscribe = it.productsToUnsubscribe
                                    )
                                )
                            )
                        // The !! asserts that conflict responses carry the product list and throws
                        // if it is null.
                        it.isConflictingSubscriptions -> eventShowDialog.tryEmit(
                            ShowDialog.ConflictingProductsWarning(
                                productsToUnsubscribe = it.productsToUnsubscribe!!
                            )
                        )
                        it.isImmediatePayment -> eventShowDialog.tryEmit(
                            ShowDialog.ConfirmSubscribe(
                                ConfirmSubscribeDialogState(
                                    productName = it.productName,
                                    planToMethod = it.planToMethod,
                                    productsToUnsubscribe = null
                                )
                            )
                        )
                        else -> null
                    }
                }
                ProductPaymentStatus.NeedFillProfile -> eventShowDialog.tryEmit(ShowDialog.FillFullName)
                ProductPaymentStatus.PaymentAlreadyInProgress -> eventShowDialog.tryEmit(ShowDialog.PaymentAlreadyInProgress)
                // The UI is expected to collect the PIN and then call pinCodeEntered.
                ProductPaymentStatus.PinCheckRequired -> eventPinRequired.tryEmit(Unit)
                ProductPaymentStatus.NeedAuth -> eventNeedAuth.tryEmit(Unit)
                ProductPaymentStatus.Success -> eventPaymentCompleted.tryEmit(Unit)
                is ProductPaymentStatus.Error -> eventShowDialog.tryEmit(
                    ShowDialog.PaymentError((response.status as ProductPaymentStatus.Error).errorStatus)
                )
            }
        }
    }

    /**
     * Retries the last attempt with pinChecked set and all other params unchanged. Does nothing if
     * no payment has been started.
     */
    override fun pinCodeEntered() {
        currentPaymentParams?.let {
            paymentEvent.tryEmit(
                it.copy(
                    pinChecked = true
                )
            )
        }
    }

    /**
     * Retries the last attempt marking conflicts as accepted and the warning as shown, so the flow
     * can proceed past the acceptance step.
     */
    override fun subscribeConfirmed() {
        currentPaymentParams?.let {
            paymentEvent.tryEmit(it.copy(conflictsAccepted = true, warningShown = true))
        }
    }

    /**
     * An unauthorized user only gets eventNeedAuth. With useSingleOption and exactly one
     * purchasable/plan/method combination, payment starts immediately. Otherwise navigation is
     * chosen by getPaymentDirection.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        promoCode: PromoCodeItem?,
        useSingleOption: Boolean
    ) {
        if (!UserInfo.isAuthorized()) {
            eventNeedAuth.tryEmit(Unit)
            return
        }
        if (useSingleOption) {
            purchasable.singlePaymentOptionOrNull?.let { (purchasable, product, paymentMethod) ->
                this@SubscribeHandler.startPayment(purchasable, product, paymentMethod, promoCode)
                // The return is non-local from the inline let, so it exits resolvePaymentAction
                // and no navigation event follows a started payment.
                return
            }
        }
        eventPaymentNavigation.tryEmit(getPaymentDirection(purchasable, promoCode))
    }

    /**
     * After the auth check, a plan with a single method starts payment directly. Otherwise the
     * user is sent to method selection for this plan.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        promoCode: PromoCodeItem?
    ) {
        if (!UserInfo.isAuthorized()) {
            eventNeedAuth.tryEmit(Unit)
        } else {
            // startPayment returns Unit, which is not null, so the elvis branch runs only when
            // singleMethodOrNull is null.
            plan.singleMethodOrNull?.let {
                startPayment(
                    purchasable,
                    plan,
                    it,
                    promoCode
                )
            }
                ?: eventPaymentNavigation.tryEmit(
                    getMethodSelection(
                        purchasableId = purchasable.identity,
                        planId = plan.id,
                        promoCode = promoCode
                    )
                )
        }
    }

    /**
     * Used once plan and method are both chosen; it goes straight to startPayment.
     */
    override fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        method: PaymentMethodItem,
        promoCode: PromoCodeItem?
    ) {
        startPayment(purchasable, plan, method, promoCode)
    }

    /**
     * Content becomes rent info and Product becomes subscription info. The plan is cast to the
     * matching type, so a Content paired with a subscription plan, or the reverse, throws
     * ClassCastException. The attempt itself starts only when collectPaymentEvent picks the params
     * up.
     */
    private fun startPayment(
        purchasable: Purchasable,
        plan: PlanItem,
        method: PaymentMethodItem,
        promoCode: PromoCodeItem?
    ) {
        paymentEvent.tryEmit(
            PaymentParams(
                paymentInfo = when (purchasable) {
                    is Purchasable.Content -> PaymentParams.Info.Rent(
                        plan = plan as PlanItem.Rent,
                        contentIdentity = purchasable.identity,
                        paymentMethod = method,
                        promo = promoCode
                    )

                    is Purchasable.Product -> PaymentParams.Info.Subscription(
                        productName = purchasable.title,
                        productId = purchasable.id,
                        plan = plan as PlanItem.Subscription,
                        paymentMethod = method,
                        promo = promoCode
                    )
                }
            )
        )
    }

    /**
     * Analytics are skipped silently when the payment method has no analytics type or the plan has
     * no first phase. For a rent, isRent is true only when the first phase has a limited duration.
     * The event built by either branch is passed to Analytics.sendEvent.
     */
    private fun sendAnalytics(info: PaymentParams.Info) {
        val paymentMethod = info.paymentMethod.toPaymentMethodType() ?: return
        val phase = info.plan.firstPhase ?: return
        when (info) {
            is PaymentParams.Info.Rent -> eventPurchaseConfirmed(
                method = paymentMethod,
                id = info.contentIdentity.id,
                isRent = !phase.duration.isUnlimited,
                resolution = null,
                phase = phase.type.code
            )

            is PaymentParams.Info.Subscription -> eventSubscriptionConfirmed(
                name = info.productName,
                method = paymentMethod,
                plan = phase.duration.toAnalyticsString(),
                phase = phase.type.code
            )
        }.let(Analytics::sendEvent)
    }
}
