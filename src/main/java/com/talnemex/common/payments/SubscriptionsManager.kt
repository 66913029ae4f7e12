/*
 * Tracks which items have an unsubscribe request in flight and publishes timestamps when such
 * requests start or finish. unsubscribe wraps the API call so that subscribing to it adds the item
 * id to a shared set, and either error or completion removes it again.
 * observePendingUnsubscriptions reads that set on each start or finish signal.
 * observeSubscriptionsChanged merges user changes, finished unsubscribes and completed payments
 * into one change signal.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.kotlin.extensions.rx.keepAliveWhenUnsubscribed
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import java.util.Collections
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

object SubscriptionsManager {
    /**
     * Shared by unsubscribe, the two callbacks, the user-change handler and the snapshot in
     * observePendingUnsubscriptions.
     */
    internal val unsubscribingIds = Collections.synchronizedSet(HashSet<String>())

    private val onUnsubscribeStarted = PublishSubject.create<Long>()
    private val onUnsubscribeCompleted = PublishSubject.create<Long>()

    /**
     * Runs on first access to the object; once the set is cleared, completions of requests started
     * for the previous user emit nothing, because onCompleteUnsubscribe checks membership first.
     */
    init {
        AuthStatus
            .observeUserChanges()
            .subscribeBy(
                onNext = {
                    //Remove pending ids on user change
                    unsubscribingIds.clear()
                }
            )
    }

    /**
     * The id is marked pending when the returned Completable is subscribed, not when this method
     * is called, and either outcome clears it.
     */
    fun unsubscribe(itemId: String, confirmationId: String): Completable =
        ApiSubscriptions()
            .unsubscribe(itemId, confirmationId)
            .toCompletable()
            .doOnSubscribe { onStartUnsubscribe(itemId) }
            .doOnError { onCompleteUnsubscribe(itemId) }
            .doOnCompleted { onCompleteUnsubscribe(itemId) }
            .keepAliveWhenUnsubscribed()


    /**
     * The start timestamp is taken when this method is called, not when the result is subscribed;
     * each later signal pairs its time with a fresh copy of the pending ids.
     */
    fun observePendingUnsubscriptions(): Observable<WithTimestamp<Set<String>>> =
        onUnsubscribeStarted
            .mergeWith(onUnsubscribeCompleted)
            .startWith(System.currentTimeMillis())
            .map { timestamp -> WithTimestamp(timestamp, HashSet<String>(unsubscribingIds)) }

    /**
     * distinctUntilChanged drops a signal equal to the one before, e.g. two events stamped in the
     * same millisecond.
     */
    fun observeSubscriptionsChanged(): Observable<Long> = AuthStatus.observeUserChanges()
        .mergeWith(onUnsubscribeCompleted)
        .mergeWith(PaymentPendingsManager.observePaymentCompleted().map { it.timestamp })
        .startWith(System.currentTimeMillis())
        .distinctUntilChanged()

    internal fun onStartUnsubscribe(itemId: String) {
        unsubscribingIds.add(itemId)
        onUnsubscribeStarted.onNext(System.currentTimeMillis())
    }


    /**
     * Duplicate completions are ignored: if the same id is unsubscribed twice at once, the first
     * completion removes it and signals, and the second does nothing.
     */
    internal fun onCompleteUnsubscribe(itemId: String) {
        if (unsubscribingIds.contains(itemId)) {
            unsubscribingIds.remove(itemId)
            Log.d(this, "on unsubscribe completed")
            onUnsubscribeCompleted.onNext(System.currentTimeMillis())
        }
    }
}
