/*
 * Turns one payment request into a flow of PaymentResponse values, deciding along the way whether
 * the user must authenticate, pass a PIN check, accept a warning or conflicting subscriptions, or
 * complete their profile before money moves. invoke applies the auth and PIN gates,
 * startImmediatePaymentIfPossible maps API errors to statuses, and startPaymentBySelectedMethod
 * checks acceptance before dispatching on the method kind. Direct methods either start in-app
 * billing or create an invoice, pay it and then follow the product's status stream. Indirect
 * methods produce an IndirectPaymentItem for the caller to present. Every step reads the shared
 * paymentParams and its info.
 */
package com.talnemex.common.payments.paymentFlow

import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.IndirectPaymentItem
import com.talnemex.common.payments.PaymentAnalytics
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.PaymentsManager
import com.talnemex.common.payments.dtos.InvoiceDto
import com.talnemex.common.payments.inapp.InAppBilling
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.users.security.PinManager
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull

class StartPaymentFlow(private val paymentParams: PaymentParams) {

    /**
     * Cached payment info that every step reads; plan, method and product identity all come from
     * here.
     */
    private val info = paymentParams.paymentInfo

    /**
     * Starts the payment with the selected method. Any failure of the resulting flow
     * is emitted as [ProductPaymentStatus.Error].
     * */
    suspend fun invoke(): Flow<PaymentResponse> {
        return when {
            UserInfo.isAuthNeeded -> flowOf(simpleResult(ProductPaymentStatus.NeedAuth))
            // A PIN already marked as checked in the params skips the pin manager entirely;
            // otherwise payment proceeds only when the manager reports no check is needed for
            // purchases.
            paymentParams.pinChecked || !UseCaseSet.pinManager.needPinCheck(PinManager.PinCheckReason.Purchase) -> startImmediatePaymentIfPossible()
            else -> flowOf(simpleResult(ProductPaymentStatus.PinCheckRequired))
        }.catch { emit(simpleResult(ProductPaymentStatus.Error(PaymentStatus.Error()))) }
    }

    /**
     * Catches errors thrown while the flow is being built, such as failures of the awaited API
     * calls. Errors raised later, while the flow is collected, reach the catch in invoke instead.
     * ApiError must come first because the Throwable clause would also match it.
     */
    private suspend fun startImmediatePaymentIfPossible(): Flow<PaymentResponse> = try {
        startPaymentBySelectedMethod()
    } catch (apiError: ApiError) {
        when {
            apiError.hasError("requires_full_name_in_profile") -> flowOf(simpleResult(ProductPaymentStatus.NeedFillProfile))
            apiError.hasError("payment_in_progress") -> flowOf(simpleResult(ProductPaymentStatus.PaymentAlreadyInProgress))
            else -> flowOf(simpleResult(ProductPaymentStatus.Error(PaymentStatus.Error())))
        }
    } catch (error: Throwable) {
        flowOf(simpleResult(ProductPaymentStatus.Error(PaymentStatus.Error())))
    }

    private suspend fun startPaymentBySelectedMethod(): Flow<PaymentResponse> {
        // An empty list becomes null here, so only real, not yet accepted conflicts force an
        // acceptance step.
        val unacceptedConflictProducts = findConflictProductsNames()
            .takeIf { it.isNotEmpty() && !paymentParams.conflictsAccepted }

        // A first-phase price of 0 for this method suppresses the warning. A missing first phase
        // makes the comparison null != 0L true, so the warning is still shown.
        val shouldShowWarning = info.paymentMethod.warningRequired
                && !paymentParams.warningShown
                && info.plan.firstPhase?.getMoneyByMethod(info.paymentMethod)?.value != 0L

        // Both checks are reported together in a single AcceptanceRequired response. The plan and
        // method pair is filled in only when the warning is one of the reasons.
        if (unacceptedConflictProducts != null || shouldShowWarning) {
            return flowOf(
                acceptanceRequiredResult(
                    unacceptedProduct = (info.plan to info.paymentMethod).takeIf { shouldShowWarning },
                    unacceptedConflictProducts = unacceptedConflictProducts
                )
            )
        }

        return when (val method = info.paymentMethod) {
            is PaymentMethodItem.Direct -> payImmediate(method)
            is PaymentMethodItem.Indirect -> indirectMethodResult(method)
        }
    }

    private suspend fun payImmediate(direct: PaymentMethodItem.Direct): Flow<PaymentResponse> {
        // This local copy is the value that the `is` checks below narrow to Subscription.
        val info = info
        if (direct is PaymentMethodItem.Direct.InApp) {
            if (info !is PaymentParams.Info.Subscription) {
                TODO("In-app is not supported yet")
            }
            InAppBilling.startPayment(
                info.productId,
                info.plan,
                PaymentAnalytics.getAnalyticInfo(info.plan, info.productName)
            )
            // Success is emitted as soon as in-app billing is started, without waiting for the
            // purchase outcome.
            return flowOf(PaymentResponse(paymentParams, ProductPaymentStatus.Success))
        } else {
            // The invoice is created before paying because its id is passed both to payImmediate
            // and to the analytics info.
            val invoice = createInvoice(info)
            PaymentsManager.payImmediate(
                productId = info.productIdentity,
                planId = info.plan.id,
                directMethod = direct,
                invoiceId = invoice.id,
                analyticInfo = PaymentAnalytics.getAnalyticInfo(
                    info.plan,
                    (info as? PaymentParams.Info.Subscription)?.productName,
                    invoice.id
                )
            ).await()
            // The outcome comes from the product's status stream after the pay call completes.
            // Error becomes Error and Purchased becomes Success, while any other status is dropped
            // by mapNotNull. The flow keeps emitting for as long as the stream does.
            val paymentResult = PaymentStatusManager
                .observeProductStatus(paymentParams.paymentInfo.productIdentity)
                .toFlow()
                .mapNotNull { status ->
                    when (status.data) {
                        is PaymentStatus.Error -> ProductPaymentStatus.Error(status.data)
                        PaymentStatus.Purchased -> ProductPaymentStatus.Success
                        else -> null
                    }?.let {
                        PaymentResponse(paymentParams, it)
                    }
                }
            return paymentResult
        }
    }

    /**
     * Rent purchases and already-accepted conflicts skip the request. Otherwise names of
     * conflicting plans' products are collected without nulls or duplicates; two conflicting plans
     * of product "X" give ["X"].
     */
    private suspend fun findConflictProductsNames(): List<String> = if (paymentParams.conflictsAccepted || info !is PaymentParams.Info.Subscription) {
        emptyList()
    } else {
        ApiSubscriptions().getConflictPlans(info.plan.id).map { plans ->
            plans.mapNotNull { it.product.name }.distinct()
        }.await()
    }

    private suspend fun indirectMethodResult(indirect: PaymentMethodItem.Indirect): Flow<PaymentResponse> {
        return flowOf(
            PaymentResponse(
                paymentParams,
                ProductPaymentStatus.NeedShowIndirectPayment,
                indirectPayment = getIndirectPayment(indirect)
            )
        )
    }

    /**
     * Analytics info is built once for all branches. External payment fetches a form by plan id
     * without an invoice, while Cash and NewCard first create an invoice and pay it by id. The
     * chosen request is awaited at the end.
     */
    private suspend fun getIndirectPayment(method: PaymentMethodItem.Indirect): IndirectPaymentItem {
        val analyticsInfo = PaymentAnalytics.getAnalyticInfo(
            info.plan,
            (info as? PaymentParams.Info.Subscription)?.productName
        )

        return when (method) {
            is PaymentMethodItem.Indirect.External -> ApiSubscriptions()
                .getExternalPaymentForm(info.plan.id)
                .map { form ->
                    IndirectPaymentItem.externalPayment(
                        productId = info.productIdentity,
                        plan = info.plan,
                        method = method,
                        payment = form,
                        analyticInfo = analyticsInfo
                    )
                }
            is PaymentMethodItem.Indirect.Cash -> createInvoice(info)
                .let { invoice ->
                    ApiSubscriptions().payByCash(invoice.id)
                        .map { payment ->
                            IndirectPaymentItem.cashPayment(
                                info.productIdentity,
                                info.plan,
                                method,
                                payment,
                                analyticsInfo
                            )
                        }
                }
            is PaymentMethodItem.Indirect.NewCard -> createInvoice(info)
                .let { invoice ->
                    ApiSubscriptions().payWithPaymentMethod(
                        invoiceId = invoice.id,
                        methodType = method.type.value,
                        methodId = method.id,
                    ).map { payment ->
                        IndirectPaymentItem.newCardPayment(
                            productId = info.productIdentity,
                            plan = info.plan,
                            method = method,
                            payment = payment,
                            externalBrowser = false,
                            analyticInfo = analyticsInfo
                        )
                    }
                }
        }.await()
    }

    /**
     * The product name is null for rent purchases, since only Subscription info carries one.
     */
    private fun acceptanceRequiredResult(
        unacceptedProduct: Pair<PlanItem, PaymentMethodItem>?,
        unacceptedConflictProducts: List<String>?
    ) = PaymentResponse(
        paymentParams,
        ProductPaymentStatus.AcceptanceRequired,
        PaymentAcceptanceRequirement(
            (info as? PaymentParams.Info.Subscription)?.productName,
            unacceptedProduct,
            unacceptedConflictProducts
        )
    )

    /**
     * Builds a response that carries only a status, with no acceptance requirement or indirect
     * payment attached.
     */
    fun simpleResult(status: ProductPaymentStatus) = PaymentResponse(paymentParams, status)


    /**
     * Rent invoices also send the plan type key and the episode id, while subscription invoices
     * send only plan, method type and promo code. The awaited response's data is returned.
     */
    private suspend fun createInvoice(info: PaymentParams.Info): InvoiceDto {
        val invoice = when (info) {
            is PaymentParams.Info.Rent -> ApiSubscriptions().createRentInvoice(
                planId = info.plan.id,
                type = info.plan.type.key,
                paymentMethod = info.paymentMethod.type.value,
                episodeId = info.contentIdentity.id,
                promoCode = info.promoCode
            )
            is PaymentParams.Info.Subscription -> ApiSubscriptions().createSubscriptionInvoice(
                planId = info.plan.id,
                paymentMethod = info.paymentMethod.type.value,
                promoCode = info.promoCode
            )
        }
        return invoice.await().data
    }
}
