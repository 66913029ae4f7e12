package com.talnemex.common.api.auth

import rx.Observable
import rx.subjects.PublishSubject

/**
 * Helper class to deal with signed out event
 * To trigger event after successful sing out: SignedOutEvent.sendEvent()
 * To subscribe to the event use SignedOutEvent.observe()
 */
object SignedOutEvent {

    /**
     * PublishSubject replays nothing, so only observers subscribed before sendEvent receive that
     * event.
     */
    private val subject = PublishSubject.create<Any>()

    fun sendEvent() {
        subject.onNext(Any())
    }

    fun observe(): Observable<Any> = subject
}
