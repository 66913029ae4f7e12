/*
 * Forwards error reports to Crashlytics, logging "tag: message" before recording the exception; a
 * null message is written as the text null.
 */
package com.talnemex.libtvcrashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talnemex.utils.log.ErrorReporterSender

class CrashlyticsErrorReportSender(private val crashlytics: FirebaseCrashlytics) : ErrorReporterSender {
    override fun send(tag: String, exception: Exception, message: String?) {
        crashlytics.log("$tag: $message")
        crashlytics.recordException(exception)
    }
}
