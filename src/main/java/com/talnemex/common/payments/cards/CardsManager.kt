/*
 * Broadcasts a timestamp when the card list is reported changed, merged with user changes, so
 * observers reload cards for either cause.
 */
package com.talnemex.common.payments.cards

import com.talnemex.common.api.auth.AuthStatus
import rx.Observable
import rx.subjects.PublishSubject

object CardsManager {
    private val subject = PublishSubject.create<Long>()

    fun onCardsListChanged() {
        subject.onNext(System.currentTimeMillis())
    }

    fun observeCardsChanges(): Observable<Long> = subject.mergeWith(AuthStatus.observeUserChanges())
}
