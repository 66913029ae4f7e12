/*
 * Runs the task directly in the caller's coroutine, without switching dispatcher.
 */
package com.talnemex.common.features.downloads

suspend fun launchIo(task: suspend () -> Unit) {
    task()
}
