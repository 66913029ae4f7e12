/*
 * Connects the app to the Play billing service, launches subscription purchases and sends every
 * completed purchase to PaymentsManager for server validation. A profile change resets the client
 * and, for a new profile, queries its existing subscriptions and validates them once; the last
 * validated profile id is kept in a string preference. startPayment records a Processing entry
 * keyed by the in-app SKU, and the purchases listener later removes it and validates the purchase
 * with that product and analytics data. Every connection goes through connectAndCheckStatus, which
 * builds the shared client lazily and publishes whether setup succeeded in
 * serviceAvailabilityState.
 */
package com.talnemex.common.payments.inapp

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.talnemex.common.TvApplication
import com.talnemex.common.api.UserInfo
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.PaymentsManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.utils.lifecycle.extensions.runOnceWhenForeground
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Completable
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Being an object, its client, pending map and subscriptions are shared by the whole process.
 */
object InAppBilling {
    // We observe profileIdFlow to reset billing in case user is changed
    private val profileIdFlow = UserInfo.profileFlow.distinctUntilChangedBy { it?.id }

    // Service is created on connection, the code Ok is set when service status is checked
    val serviceAvailabilityState = MutableStateFlow(false)

    /**
     * Pending Purchases map.
     * Key is the in-app SKU of the plan
     * Value is [Processing] model that provides product info
     */
    private val pendingPayments = ConcurrentHashMap<String, Processing>()
    /**
     * Reset to null on every profile change, so the next connectAndCheckStatus builds a fresh
     * client.
     */
    private var clientInternal: BillingClient? = null
    private val listener = PurchasesUpdatedListener { billingResult, purchases ->
        LogTv.d(this, "[pbl] purchasesUpdated ${billingResult.getDumpResult()}, size: ${purchases?.size}")
        when (billingResult.responseCode) {
            // ITEM_ALREADY_OWNED is handled like OK so an owned subscription still reaches
            // validation; other codes are only logged.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.OK -> {
                if (!purchases.isNullOrEmpty()) {
                    validatePurchases(purchases)
                } else {
                    // With no purchases in the callback, the current subscriptions are queried
                    // instead, so a pending entry can still be matched.
                    clientInternal?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, p ->
                        validatePurchases(p)
                    }
                }
            }
        }
    }

    /**
     * Only purchases whose product id has a pending entry are validated here; remove() makes each
     * entry be used at most once, even if the listener fires again.
     */
    private fun validatePurchases(purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                purchase.products.forEach { id ->
                    pendingPayments.remove(id)?.let {
                        // clientInternal may be null after a reset, in which case validateInApp
                        // skips acknowledging.
                        validateInApp(purchase, it, clientInternal).subscribeBy { }
                    }
                }
            }
        }
    }

    /**
     * Call to start dependencies flows
     */
    fun initOnForeground() {
        runOnceWhenForeground {
            CoroutineScope(Dispatchers.IO).launch {
                // Each distinct profile id is handed to resetBilling on the main thread.
                profileIdFlow.collectLatest { user ->
                    withContext(Dispatchers.Main.immediate) {
                        // Reset billing for the current profile
                        // This call will also trigger a flow to validate purchases for this user if it changed
                        resetBilling(user?.id)
                    }
                }
            }
        }
    }

    // Should be called on change Active User
    internal fun resetBilling(currentUser: String?) {
        val lastUser = lastValidatedUser.value
        LogTv.d(this, "[pbl] resetBilling currentUser - $currentUser", "lastUser - $lastUser")
        clientInternal = null
        serviceAvailabilityState.value = false
        // Same profile: only reconnect if needed. New profile: validatePurchasesForUser connects
        // on its own, but does nothing for a null or blank id.
        if (currentUser == lastUser) {
            checkServiceBillingAvailabilityIfNeeded()
        } else {
            // User changed: validate purchases of the new user
            validatePurchasesForUser(currentUser)
        }
    }

    /**
     * Connects to the billing service once online, unless it is already available or a check is pending
     */
    fun checkServiceBillingAvailabilityIfNeeded() {
        // The subscription field blocks a second check while one is waiting to go online.
        if (availabilityCheckSubscription == null && serviceAvailabilityState.value.not()) {
            availabilityCheckSubscription = flowAsObservable { flowOf(ConnectionManager.waitUntilOnlineSuspend()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy {
                    connectAndCheckStatus()
                    // Cleared after connecting starts, so a later call can start another check if
                    // setup failed.
                    availabilityCheckSubscription = null
                }
        }
    }

    private var availabilityCheckSubscription: Subscription? = null

    fun startPayment(productId: String, plan: PlanItem.Subscription, analyticInfo: PaymentInfo) {
        // A plan without an in-app SKU, a missing activity or a finishing activity ends the call
        // without any feedback.
        val inAppSku = plan.inAppSku ?: return
        val activity = LastStartedActivityLink.getActivity()
        if (activity != null && activity.isFinishing.not()) {
            runOnUiWithConnectedService {
                LogTv.d(this, "[pbl] startPayment for $inAppSku")
                querySubs(it, inAppSku) { product ->
                    LogTv.d(this, "[pbl] querySkuDetails (sku: ${product.productId}, title: ${product.title} )")

                    // Only the first offer is used; a product with no offers launches nothing.
                    val offerToken = product.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    if (offerToken != null) {
                        val params = arrayListOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(product)
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(offerToken)
                                .build()
                        )
                        val flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(params)
                            .build()
                        val res = it.launchBillingFlow(activity, flowParams)
                        LogTv.d(this, "[pbl] launchBillingFlow res: ${res.getDumpResult()}")
                        if (res.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Stored only after a successful launch; the purchase result arrives
                            // later through the listener, which looks it up by this SKU.
                            pendingPayments[inAppSku] = Processing(productId, plan, analyticInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates all purchases of the current profile again, even if they were already checked
     */
    fun forceValidatePurchases() {
        CoroutineScope(Dispatchers.IO).launch {
            // Collection keeps running, so every later profile change also clears the flag and
            // validates again through this collector.
            profileIdFlow.collectLatest { user ->
                withContext(Dispatchers.Main.immediate) {
                    // Reset the last validated flag in order to check purchases again
                    lastValidatedUser.resetDefault()
                    validatePurchasesForUser(user?.id)
                }
            }
        }
    }

    private fun querySubs(
        client: BillingClient,
        sku: String,
        onSkuDetailsFetched: (ProductDetails) -> Unit
    ) {
        LogTv.d(this, "[pbl] querySkuDetails for '$sku'")

        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    arrayListOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                ).build()
        ) { billingResult, skuDetailsList ->
            LogTv.d(this, "[pbl] querySkuDetails res: ${billingResult.responseCode}, size: ${skuDetailsList.size}")
            // On an error code or an empty list the callback is never called, so startPayment just
            // stops.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList.isNotEmpty()) {
                LogTv.d(this, "[pbl] querySkuDetails skuDetailsList: ${skuDetailsList.firstOrNull()?.title}")
                onSkuDetailsFetched(skuDetailsList.first())
            }
        }
    }

    private val lastValidatedUser = StringPreference("last_user_with_checked_inapp")

    private fun validatePurchasesForUser(userId: String?) {
        // Example: if the preference holds "42" and userId is "42", nothing is queried; "43"
        // triggers a full validation.
        if (userId.isNullOrBlank() || userId == lastValidatedUser.value) return

        runOnUiWithConnectedService { client ->
            LogTv.d(this, "[pbl] load products for new user")
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { result, purchases ->
                LogTv.d(this, "[pbl] products loaded with code:", result.responseCode)
                (if (result.responseCode == BillingClient.BillingResponseCode.OK) Observable.from(purchases) else Observable.empty<Purchase>())
                    .doOnError { LogTv.d(this, "[pbl] load products for new user: error", it) }
                    .flatMap { validateInApp(it, null, client).toObservable<Any>() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted {
                        // Runs only if every validation completes; an error leaves the old value,
                        // so this profile is checked again on its next reset.
                        lastValidatedUser.value = userId
                    }
                    .subscribeBy {
                    }
            }
        }
    }

    private fun acknowledgePurchase(client: BillingClient, purchase: Purchase) {
        LogTv.d(this, "[pbl] handlePurchase (state: ${purchase.purchaseState}, acknowledged: ${purchase.isAcknowledged})")
        // Acknowledging is fire-and-forget: its result is only logged and does not hold back
        // server validation.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            client.acknowledgePurchase(params.build()) {
                LogTv.d(this, "[pbl] AcknowledgePurchase: ${it.getDumpResult()}")
            }
        }
    }

    // Triggered from two places:
    // - Payment, when we listen Purchase
    // - When new user logged in, we check all purchases
    internal fun validateInApp(
        purchase: Purchase,
        pending: Processing?,
        client: BillingClient?
    ): Completable {

        LogTv.d(this, "[pbl] validateInApp purchase: $purchase pending: $pending")
        // Pending or unspecified purchases complete at once without reaching the server.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return Completable.complete()
        }

        if (client?.isReady == true) {
            acknowledgePurchase(client, purchase)
        }

        // With no pending entry (restoring purchases for a profile), product, plan and analytics
        // info are passed as null.
        return PaymentsManager.validateInApp(
            purchase.originalJson,
            purchase.signature,
            pending?.productId?.let { ProductIdentity.Subscription(it) },
            pending?.plan,
            pending?.analyticInfo
        )
    }

    private fun runOnUiWithConnectedService(action: (BillingClient) -> Unit) {
        // Posted to the UI thread; if setup ends with a code other than OK, the action is silently
        // dropped.
        ThreadUtils.postOnUiThread {
            connectAndCheckStatus { client, responseCode ->
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    action(client)
                }
            }
        }
    }

    private fun connectAndCheckStatus(action: ((BillingClient, Int) -> Unit)? = null) {
        // startConnection is called on every use, even for a client that is already connected; the
        // listener reports each setup result.
        val client = clientInternal ?: createBillingClient().also { clientInternal = it }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                LogTv.d(this, "[pbl] onBillingSetupFinished ${result.getDumpResult()} (sync)")
                // Only setup results change availability; a disconnect is logged but leaves the
                // state as it was.
                serviceAvailabilityState.value = result.responseCode == BillingClient.BillingResponseCode.OK
                action?.invoke(client, result.responseCode)
            }

            override fun onBillingServiceDisconnected() {
                LogTv.d(this, "[pbl] onBillingServiceDisconnected (sync)")
            }
        })
    }

    /**
     * All clients share the single listener, so purchase updates reach validatePurchases whichever
     * client started the flow.
     */
    private fun createBillingClient() = BillingClient.newBuilder(TvApplication.getInstance())
        .setListener(listener)
        .enablePendingPurchases()
        .build()

    /**
     * Formats as "(code: 7, message: 'text')" for log lines.
     */
    fun BillingResult.getDumpResult(): String {
        return "(code: $responseCode, message: '$debugMessage')"
    }

    /**
     * A snapshot of what startPayment knew, kept until the matching purchase arrives.
     */
    data class Processing(
        val productId: String,
        val plan: PlanItem.Subscription,
        val analyticInfo: PaymentInfo,
    )
}
