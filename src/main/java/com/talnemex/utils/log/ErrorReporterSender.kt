/*
 * Declares a single call that sends an exception, with optional extra text, to a reporter URL.
 */
package com.talnemex.utils.log

interface ErrorReporterSender {
    fun send(reporterUrl: String, exception: Exception, additionalInfo: String?)
}
