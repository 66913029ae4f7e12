/*
 * Reports product views, purchase starts and completions to the analytics manager, using two
 * in-memory sets so each event fires once per product while a payment is pending. bind wires this
 * to the pending and completion streams, and a completion clears both sets for its product.
 */
package com.talnemex.common.payments

import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.pendings.CompletedPending
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.kotlin.extensions.rx.subscribeBy
import java.util.Locale

object PaymentAnalytics {
    internal val pendingProducts = hashSetOf<ProductIdentity>()
    private val shownPurchases = hashSetOf<ProductIdentity>()

    /**
     * Each call adds new subscriptions that are never disposed here.
     */
    @JvmStatic
    fun bind() {
        PaymentPendingsManager.observePendingProducts().map { it.data }.subscribeBy {
            it.filter { !pendingProducts.contains(it.productId) }.forEach {
                initiatePurchase(it.productId)
            }
        }

        PaymentPendingsManager.observePaymentCompleted().map { it.data }.subscribeBy {
            completePurchase(it)
        }
    }

    private fun showPurchase(productIdentity: ProductIdentity) {
        if (!shownPurchases.contains(productIdentity)) {
            AnalyticsManager.showProduct(productIdentity)
            shownPurchases.add(productIdentity)
        }
    }

    /**
     * Reports the product view first, then the purchase start; each step is skipped for a product
     * already recorded.
     */
    internal fun initiatePurchase(productIdentity: ProductIdentity) {
        if (!shownPurchases.contains(productIdentity)) {
            showPurchase(productIdentity)
        }
        if (!pendingProducts.contains(productIdentity)) {
            AnalyticsManager.initiatePurchase(productIdentity)
            pendingProducts.add(productIdentity)
        }
    }

    internal fun completePurchase(completed: CompletedPending) {
        if (completed.withError == null) {
            AnalyticsManager.completePurchase(completed.productId)
            completed.analyticInfo?.let {
                AnalyticsManager.trackPayment(it)
            }
        }
        // Cleared even when the payment failed, so a retry is reported again as a new view and
        // purchase.
        pendingProducts.remove(completed.productId)
        shownPurchases.remove(completed.productId)
    }

    /**
     * Type is the lowercased rent key for rentals, otherwise "subscription". For example, prefix
     * "menu" and plan "Gold" give the name "menu/Gold", and a plan without phases reports price 0.
     */
    @JvmStatic
    fun getAnalyticInfo(plan: PlanItem, prefix: String?, source: String? = null): PaymentInfo {
        return PaymentInfo(
            source,
            plan.id,
            prefix?.let { "$it/${plan.name}" } ?: plan.name,
            plan.phases.firstOrNull()?.price?.value ?: 0L,
            plan.phases.firstOrNull()?.price?.currency,
            (plan as? PlanItem.Rent)?.type?.key?.lowercase(Locale.getDefault()) ?: "subscription"
        )
    }
}
