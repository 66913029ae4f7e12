/*
 * Holds one replaceable process-wide error handler for tasks, which by default does nothing.
 */
package com.talnemex.mvp.tasks

object TasksSettings {
    private var globalErrorHandler: (Throwable) -> Unit = {}

    fun setGlobalErrorHandler(handler: (Throwable) -> Unit) {
        globalErrorHandler = handler
    }
}
