/*
 * Keeps a set of pending payments and polls their status until each one leaves the Pending state.
 * registerPendingPayment adds an entry and emits a registration tick. The interval poll runs only
 * while observePendingPayments has a subscriber. On each tick it asks the subclass's
 * getPaymentStatus about every entry, removes the ones that are resolved and pushes a
 * CompletedPending to onPendingCompleted. observePendingPayments turns registrations, completions
 * and poll activity into snapshots of the set, and a user change empties the set.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.LogTv
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

abstract class ExternalPendingsManagerBase {

    /**
     * Polls every 5 seconds, only while observePendingPayments has a subscriber; share() makes all
     * subscribers use one poll. A failed status request leaves that payment queued for the next
     * tick.
     */
    private val checkPendingPaymentsCompleted = Observable.interval(5, TimeUnit.SECONDS)
        .flatMap {
            // While offline, a tick checks nothing, so every entry stays queued.
            if (OfflineModeManager.isOffline()) {
                Observable.from(emptyList())
            } else {
                // The tick works on a copy taken now, so payments registered later are checked on
                // the next tick.
                Observable.from(ArrayList(pendingPayments))
            }
        }
        .flatMap { pendingPayment ->
            getPaymentStatus(pendingPayment)
                .toObservable()
                .onErrorResumeNext(Observable.empty<PaymentStatus>())
                .filter {
                    // A Pending result is dropped, so the payment stays in the set and is asked
                    // about again on the next tick.
                    it !is PaymentStatus.Pending
                }
                .doOnNext {
                    // Removal returns false when a user change has already cleared the entry or
                    // another check of the same payment has already resolved it, so each payment
                    // completes at most once.
                    if (!pendingPayments.remove(pendingPayment)) return@doOnNext
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.d(
                            javaClass.name,
                            "onPendingCompleted $it"
                        )
                    }
                    onPendingCompleted.onNext(
                        WithTimestamp(
                            data = CompletedPending(
                                pendingPayment.productId,
                                it as? PaymentStatus.Error,
                                pendingPayment.analyticInfo?.also { info ->
                                    if (info.orderId.isNullOrEmpty()) {
                                        // A missing order id is filled with the payment id, which
                                        // changes the stored info object itself.
                                        info.orderId = pendingPayment.paymentId
                                    }
                                }
                            )
                        )
                    )
                }
        }
        .map { System.currentTimeMillis() }
        .onErrorReturn { System.currentTimeMillis() }
        // Polling runs only for its side effects; nothing is emitted downstream.
        .filter { false }
        .share()

    protected abstract fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus>

    private val pendingPayments = CopyOnWriteArraySet<PendingPayment>()

    private val onPendingRegistered = PublishSubject.create<Long>()
    private val onPendingCompleted = PublishSubject.create<WithTimestamp<CompletedPending>>()

    init {
        // A user switch drops queued payments without emitting any completion for them.
        AuthStatus.observeUserChanges().subscribeBy(
            onNext = {
                pendingPayments.clear()
            }
        )
    }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> = onPendingCompleted

    /**
     * Emits once on subscribe and then on every registration and completion, each time with a
     * fresh copy of the set. Merging the poll emits nothing, but it keeps the poll running while
     * this is subscribed.
     */
    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> =
        onPendingRegistered.mergeWith(onPendingCompleted.map { it.timestamp })
            .mergeWith(checkPendingPaymentsCompleted).startWith(System.currentTimeMillis())
            .map { WithTimestamp(it, ArrayList(pendingPayments)) }

    fun registerPendingPayment(
        paymentId: String,
        productId: ProductIdentity,
        planId: String,
        info: PaymentInfo?
    ) {
        pendingPayments.add(
            PendingPayment(
                planId = planId,
                paymentId = paymentId,
                productId = productId,
                analyticInfo = info
            )
        )
        onPendingRegistered.onNext(System.currentTimeMillis())
    }
}
