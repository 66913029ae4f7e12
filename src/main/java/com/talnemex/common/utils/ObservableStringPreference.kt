/*
 * String preference that mirrors its value into a BehaviorSubject, so each new subscriber first
 * receives the latest value. Every change notification pushes the current value, even if
 * unchanged.
 */
package com.talnemex.common.utils

import com.talnemex.tools.preferences.StringPreference
import rx.Observable
import rx.subjects.BehaviorSubject

class ObservableStringPreference(
    preferenceKey: String,
) : StringPreference(
    preferenceKey,
) {
    private val subject = BehaviorSubject.create(value)

    fun observe(): Observable<String> = subject.asObservable()

    override fun notifyValueChangedInternal() {
        super.notifyValueChangedInternal()
        subject.onNext(value)
    }
}
