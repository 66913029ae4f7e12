/*
 * A process-wide PublishSubject relay: onError pushes a DownloadErrorType to current observeErrors
 * subscribers, and late subscribers miss earlier errors.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.offline.DownloadErrorType
import rx.Observable
import rx.subjects.PublishSubject

object OnDownloadError {
    private val subject = PublishSubject.create<DownloadErrorType>()

    fun observeErrors(): Observable<DownloadErrorType> = subject

    fun onError(message: DownloadErrorType) {
        subject.onNext(message)
    }
}
