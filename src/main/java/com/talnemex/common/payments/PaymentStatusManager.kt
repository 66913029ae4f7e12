/*
 * Keeps each product's latest payment error in memory and merges it with pending and completed
 * payments from PaymentPendingsManager into observable statuses. Errors are written by onError,
 * removed by cleanErrors, by a 20-second timer or all at once on a user change, and each write
 * pushes a timestamp into onErrorChanged so every observer re-reads the map. The observe methods
 * combine the newest value of each source, and they emit only once every source has emitted at
 * least once.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

object PaymentStatusManager {

    /**
     * Written from subscription callbacks and from the delay timer, which by default runs on
     * RxJava's computation scheduler, so it can be touched from several threads.
     */
    private val paymentErrors = ConcurrentHashMap<ProductIdentity, PaymentStatus.Error>()
    /**
     * Carries only a timestamp, never the change itself; readers fetch the current contents of
     * paymentErrors when it fires.
     */
    private val onErrorChanged = PublishSubject.create<Long>().toSerialized()

    init {
        AuthStatus.observeUserChanges().subscribeBy {
            paymentErrors.clear()
            onErrorChanged.onNext(System.currentTimeMillis())
        }
        // A completion that carries an error records it, and one without an error clears that
        // product's error; both use the completion's timestamp.
        PaymentPendingsManager.observePaymentCompleted()
            .subscribeBy {
                it.data.withError?.let { error ->
                    onError(it.data.productId, error, it.timestamp)
                } ?: run {
                    cleanErrors(it.data.productId, it.timestamp)
                }
            }
    }

    /*
    * Emits the most recent of the product's pending, purchased or error statuses,
    * or Idle when none of them is set.
    * */
    fun observeProductStatus(productId: ProductIdentity): Observable<WithTimestamp<PaymentStatus>> {
        // startWith lets combineLatest fire before any error change, and the map reads the error
        // at emission time.
        val errorsStatuses = onErrorChanged.startWith(System.currentTimeMillis()).map {
            WithTimestamp(
                timestamp = it,
                data = paymentErrors[productId]
            )
        }
            .distinctUntilChanged()
        // Only this product's successful completions become Purchased; the null start value keeps
        // combineLatest from waiting for a purchase.
        val completedStatuses = PaymentPendingsManager.observePaymentCompleted()
            .filter { it.data.productId == productId && it.data.withError == null }
            .map { WithTimestamp<PaymentStatus?>(timestamp = it.timestamp, data = PaymentStatus.Purchased) }
            .startWith(WithTimestamp(timestamp = System.currentTimeMillis(), data = null))
        // This stream has no start value, so nothing is emitted until observePendingPlanByProduct
        // emits; a null plan yields null data.
        val pendingStatuses = PaymentPendingsManager.observePendingPlanByProduct(productId)
            .map {
                WithTimestamp<PaymentStatus?>(timestamp = it.timestamp, data = it.data?.let { PaymentStatus.Pending(it) })
            }
        // Example: pending null at 100, completed start null at 150, error at 200 gives Error at
        // 200; a later Purchased at 300 wins. The result always takes the newest timestamp even
        // when that entry's data is null.
        return Observable.combineLatest(pendingStatuses, completedStatuses, errorsStatuses) { a, b, c ->
            listOf(a, b, c)
                .sortedBy { it.timestamp }
                .let { statusesByDates ->
                    WithTimestamp(
                        timestamp = statusesByDates.last().timestamp,
                        data = statusesByDates
                            .asReversed()
                            .asSequence()
                            .mapNotNull { it.data }
                            .firstOrNull()
                            ?: PaymentStatus.Idle
                    )
                }
        }
            .distinctUntilChanged()
    }

    fun observeProductsStatuses(): Observable<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        // The map is copied so a snapshot does not change after it is emitted.
        val errors = onErrorChanged
            .startWith(System.currentTimeMillis())
            .map { WithTimestamp(it, HashMap(paymentErrors)) }
        val pendings = PaymentPendingsManager.observePendingProducts()
            .map { pendings ->
                WithTimestamp(
                    pendings.timestamp,
                    pendings.data.associate { it.productId to PaymentStatus.Pending(it.planId) }
                )
            }

        // In Map plus, the right-hand map wins on a shared key, so a product with both an error
        // and a pending plan shows Pending.
        return Observable.combineLatest(errors, pendings) { errorsStatuses, pendingsStatuses ->
            WithTimestamp(
                timestamp = maxOf(
                    pendingsStatuses.timestamp,
                    errorsStatuses.timestamp
                ),
                // pending statuses take precedence over errors
                data = errorsStatuses.data + pendingsStatuses.data
            )
        }
    }

    fun observeProductsStatusesWithPurchased(): Observable<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        val errorsStatuses = onErrorChanged
            .startWith(System.currentTimeMillis())
            .map { WithTimestamp(it, HashMap(paymentErrors)) }
        // Each completion replaces the previous one-entry map, so only the most recently purchased
        // product appears as Purchased.
        val completedStatuses = PaymentPendingsManager.observePaymentCompleted()
            .filter { it.data.withError == null }
            .map { WithTimestamp(it.timestamp, mapOf(it.data.productId to PaymentStatus.Purchased)) }
            .startWith(WithTimestamp(System.currentTimeMillis(), emptyMap()))
        val pendings = PaymentPendingsManager.observePendingProducts()
            .map { pendings ->
                WithTimestamp(
                    pendings.timestamp,
                    pendings.data.associate { it.productId to PaymentStatus.Pending(it.planId) }
                )
            }

        return Observable.combineLatest(pendings, completedStatuses, errorsStatuses) { pendingsStatuses, completedStatuses, errorsStatuses ->
            WithTimestamp(
                timestamp = maxOf(
                    pendingsStatuses.timestamp,
                    maxOf(
                        completedStatuses.timestamp,
                        errorsStatuses.timestamp
                    )
                ),
                // purchased overrides pending, pending overrides errors
                data = errorsStatuses.data + pendingsStatuses.data + completedStatuses.data
            )
        }
            .distinctUntilChanged()
    }

    internal fun onError(identity: ProductIdentity, e: PaymentStatus.Error, timestamp: Long) {
        // The error must be stored before scheduling, since the timer captures whatever is stored
        // at that moment.
        paymentErrors[identity] = e
        scheduleDeletePendingError(identity)
        onErrorChanged.onNext(timestamp)
    }

    /**
     * Emits a change even when the product had no error.
     */
    fun cleanErrors(identity: ProductIdentity, timestamp: Long = System.currentTimeMillis()) {
        paymentErrors.remove(identity)
        onErrorChanged.onNext(timestamp)
    }

    // An error is kept only for 20 seconds
    private fun scheduleDeletePendingError(identity: ProductIdentity) {
        // The captured instance lets the timer tell its own error apart from a newer one.
        val error = paymentErrors[identity]
        Completable.complete()
            .delay(20, TimeUnit.SECONDS)
            .subscribeBy(
                onComplete = {
                    if (error != null && paymentErrors[identity] === error) paymentErrors.remove(identity, error)
                    onErrorChanged.onNext(System.currentTimeMillis())
                }
            )
    }
}
