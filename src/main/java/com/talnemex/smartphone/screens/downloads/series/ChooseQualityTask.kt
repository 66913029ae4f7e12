/*
 * Wraps a no-argument callback, and each invocation runs it directly.
 */
package com.talnemex.smartphone.screens.downloads.series

internal class ChooseQualityTask(private val task: () -> Unit) {

    operator fun invoke() = task()
}
