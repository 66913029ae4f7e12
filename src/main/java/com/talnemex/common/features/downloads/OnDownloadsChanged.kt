/*
 * A process-wide PublishSubject change signal; only subscribers present when onChanged runs
 * receive it.
 */
package com.talnemex.common.features.downloads

import rx.Observable
import rx.subjects.PublishSubject

object OnDownloadsChanged {
    private val subject = PublishSubject.create<Unit>()

    fun observeChanges(): Observable<Unit> = subject

    fun onChanged() = subject.onNext(Unit)
}
