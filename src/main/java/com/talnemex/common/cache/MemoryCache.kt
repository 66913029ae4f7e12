/*
 * Caches one value per id in memory, stamped with SystemClock.elapsedRealtime(), and loads missing
 * or ageing values through the request lambda. getFlow first emits a cached value that passes the
 * validity check. If the value is missing or older than the update period, it starts or joins one
 * background request per id, stores the result and emits it when it differs. taskMap is touched
 * only under the mutex, while cacheMap is a concurrent map read without it. clear() cancels
 * in-flight requests and drops all values.
 */
package com.talnemex.common.cache

import android.os.SystemClock
import com.talnemex.utils.Log
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemoryCache<I, T>(
    private val updatePeriodMs: Long = 60_000,
    private val validPeriodMs: Long = updatePeriodMs,
    private val request: suspend (id: I) -> T
) {
    private val mutex = Mutex()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Finished tasks stay here until a new request for the same id replaces them.
     */
    private val taskMap = HashMap<I, Deferred<Boolean>>()
    private val cacheMap = ConcurrentHashMap<I, Item<T>>()

    /**
     * An item is valid while its age is below validPeriod. A validPeriod of -1 or less means it
     * never expires.
     */
    private fun checkValid(item: CachedItem<out T>, validPeriod: Long): Boolean {
        // With validPeriod 60000, an item 59999 ms old is valid and one 60000 ms old is not.
        return item.livePeriodMs < validPeriod || validPeriod <= -1
    }

    fun getFlow(id: I, isValidChecker: (CachedItem<out T>, validPeriod: Long) -> Boolean = this::checkValid): Flow<T> {
        return getFlow(id, updatePeriodMs, isValidChecker)
    }

    fun getFlow(
        id: I,
        updatePeriodMs: Long,
        isValidChecker: (CachedItem<out T>, validPeriod: Long) -> Boolean
    ): Flow<T> = flow {
        val item = getItem(id, isValidChecker)
        if (item != null) {
            emit(item.item)
        }
        // With validPeriodMs 300000 and updatePeriodMs 60000, an item 90 s old is emitted and then
        // refreshed.
        if (item == null || item.livePeriodMs >= updatePeriodMs) {
            val deferred = mutex.withLock {
                val deferred = taskMap[id]
                // Concurrent collectors for one id share a single active request.
                if (deferred != null && deferred.isActive) {
                    deferred
                } else {
                    // The request runs in the cache's own scope, so cancelling one collector does
                    // not cancel the shared load, and SupervisorJob keeps one failed load from
                    // cancelling the others.
                    val newTask = scope.async {
                        putItem(request(id), id)
                        true
                    }
                    taskMap[id] = newTask
                    newTask
                }
            }

            try {
                deferred.await()
            } catch (e: CancellationException) {
                // A request cancelled by clear() is ignored; the collector's own cancellation is not.
                currentCoroutineContext().ensureActive()
            } catch (e: Throwable) {
                Log.e(e) { "[cache] error $e" }
                // A stale value was already emitted, so the failure is only logged; with nothing
                // emitted, the collector gets the error.
                if (item == null) {
                    throw e
                }
            }

            // Read without a check, so a just-stored value is always accepted; it is null if
            // clear() ran meanwhile.
            val newItem = getItem(id)?.item
            // Avoids emitting the same value twice when the reload returns an equal value.
            if (newItem != null && newItem != item?.item) {
                emit(newItem)
            }
        }
    }

    suspend fun get(id: I): T {
        getItem(id, ::checkValid)?.item?.let { return it }
        return getFlow(id, updatePeriodMs, ::checkValid).first()
    }

    fun getItem(id: I, check: ((CachedItem<out T>, validPeriod: Long) -> Boolean)? = null): CachedItem<T>? {
        return cacheMap[id]?.let {
            val cachedItem = CachedItem(
                item = it.item,
                eTag = null,
                timeMs = it.timeMs,
                livePeriodMs = SystemClock.elapsedRealtime() - it.timeMs
            )
            if (check == null || check(cachedItem, validPeriodMs)) {
                cachedItem
            } else {
                null
            }
        }
    }

    private fun putItem(item: T, id: I) {
        cacheMap[id] = Item(
            item = item,
            timeMs = SystemClock.elapsedRealtime()
        )
    }

    suspend fun clear() {
        mutex.withLock {
            // Awaiting collectors get a CancellationException, which getFlow ignores unless they
            // were cancelled themselves.
            taskMap.forEach { it.value.cancel() }
            taskMap.clear()
            cacheMap.clear()
        }
    }

    data class Item<T>(
        val item: T,
        val timeMs: Long,
    )
}
