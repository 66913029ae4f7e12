/*
 * Turns the on_user_changed_action broadcast into a stream of event timestamps.
 */
package com.talnemex.common.api.auth

import com.talnemex.common.context.BroadcastReceiverImpl
import com.talnemex.utils.Log
import rx.Observable
import rx.subjects.PublishSubject

object AuthStatus {
    /**
     * A PublishSubject does not replay, so subscribers see only the changes that happen after they
     * subscribe.
     */
    internal val subject = PublishSubject.create<Long>()

    init {
        BroadcastReceiverImpl {
            Log.d(this, "on auth changed")
            subject.onNext(System.currentTimeMillis())
        }.register("on_user_changed_action")
    }

    fun observeUserChanges(): Observable<Long> = subject
}
