/*
 * Wraps a single-value cache and reports each change on a shared flow: Remote when a load
 * finishes, Local when a value is set by hand. Local events are launched in a private supervisor
 * scope, so setLocal need not suspend.
 */
package com.talnemex.common.helpers.cache

import com.talnemex.common.utils.eventFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wrapper for the [LastLoadedDataCache] which provides information about source of data change.
 */
class LastLoadedDataCacheWithSource<T : Any> (
    resetByTimeoutMs: Long? = null,
    load: suspend () -> T
) {
    val changed: MutableSharedFlow<ChangeSource> = eventFlow<ChangeSource>()

    private val scope = CoroutineScope(SupervisorJob())
    private val cache = LastLoadedDataCache(resetByTimeoutMs) {
        withContext(scope.coroutineContext) { load() }.also {
            // Emitted inside the load lambda, so before the cache stores the result.
            changed.emit(ChangeSource.Remote)
        }
    }

    fun getOrNull(): T? = cache.getOrNull()

    suspend fun getOrReload(): T = cache.getOrReload()

    fun setLocal(value: T) {
        cache.set(value)
        scope.launch { changed.emit(ChangeSource.Local) }
    }

    fun reset() = cache.reset()
}
