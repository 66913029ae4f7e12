/*
 * Runs the given block directly in the calling coroutine scope, without switching dispatchers.
 */
package com.talnemex.exo.player

import kotlinx.coroutines.CoroutineScope

private suspend inline fun CoroutineScope.runInMain(crossinline block: suspend CoroutineScope.() -> Unit) {
    block()
}
