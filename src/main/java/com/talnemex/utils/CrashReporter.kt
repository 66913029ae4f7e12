/*
 * Reports a non-fatal error in two steps: it logs the error, then hands it to every sender
 * registered so far.
 */
package com.talnemex.utils

import com.talnemex.utils.log.ErrorReporterSender

/**
 * Hands non-fatal errors to the registered report senders (libtvcrashlytics registers one).
 */
object CrashReporter {
    private val senders = mutableListOf<ErrorReporterSender>()

    fun registerReportSender(sender: ErrorReporterSender) {
        senders += sender
    }

    @JvmOverloads
    fun nonFatal(who: Any, throwable: Throwable, message: String? = null) {
        LogTv.e(who, throwable)
        // Senders take an Exception, so any other Throwable, such as an Error, is wrapped in a
        // RuntimeException.
        val exception = throwable as? Exception ?: RuntimeException(throwable)
        // A String caller is used as the tag itself. Any other object gives its class's simple
        // name.
        val tag = who as? String ?: who.javaClass.simpleName
        senders.forEach { it.send(tag, exception, message) }
    }
}
