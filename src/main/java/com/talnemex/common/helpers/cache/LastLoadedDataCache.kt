package com.talnemex.common.helpers.cache

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.SystemClock
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Cache for some data which is loaded using [load].
 * Holds only one last loaded data.
 * Can be reset by memory pressure.
 * Also can be reset by the timeout if [resetByTimeoutMs] is specified.
 */
class LastLoadedDataCache<T : Any>(private val resetByTimeoutMs: Long?, private val load: suspend () -> T) {

    private val mutex = Mutex()
    /**
     * Long.MIN_VALUE paired with null means "not loaded". getOrNull treats any non-positive
     * timestamp as empty.
     */
    private val descriptor = AtomicReference<Pair<Long, T?>>(Long.MIN_VALUE to null)

    init {
        MemoryCallbacks.addNewCache(this)
    }

    /**
     * Gets last loaded data without triggering reloading
     *
     * @return Last loaded data or null if it is not loaded yet
     */
    fun getOrNull(): T? = descriptor.get()?.let { (loadedAt, value) ->
        val timeout = resetByTimeoutMs?.takeIf { it > 0 }
        // Valid only if loaded and, when a positive timeout is set, not expired. For example,
        // loaded at 10000 with timeout 5000, it stays valid until 15000.
        val isValid = loadedAt.takeIf { it > 0 }?.let { when (timeout) {
                null -> true
                else -> it + timeout > SystemClock.elapsedRealtime()
        } } == true
        if (isValid) value else {
            reset()
            null
        }
    }

    /**
     * Gets last loaded data. If data is not loaded, triggers loading.
     *
     * @return Last loaded data or newly loaded data if it is not loaded yet
     */
    suspend fun getOrReload(): T = getOrNull() ?: mutex.withLock {
        // Checked again under the lock, so callers that were waiting reuse the value the first one
        // loaded instead of loading again.
        getOrNull() ?: reloadInternal(force = false)
    }

    /**
     * Sets data which was loaded not by this cache itself.
     *
     * @param value The data to set
     */
    fun set(value: T) {
        descriptor.set(SystemClock.elapsedRealtime() to value)
    }

    /**
     * Clears cache
     */
    fun reset() {
        descriptor.set(Long.MIN_VALUE to null)
    }

    private suspend fun reloadInternal(force: Boolean) = try {
        when (force) {
            // Only the forced path takes the lock here. The other path already runs inside it, and
            // Mutex is not reentrant.
            true -> mutex.withLock { load() }
            false -> load()
        }.also { set(it) }
    } catch (e: Throwable) {
        Log.e(e)
        // Rethrown so the caller sees the failure. The cached value stays as it was.
        throw e
    }

    private object MemoryCallbacks : ComponentCallbacks2 {

        init {
            ApplicationBase.instance.registerComponentCallbacks(this)
        }

        /**
         * Weak references keep this registry from holding caches alive. Cleared entries are pruned
         * on each add.
         */
        private val caches = ArrayList<WeakReference<LastLoadedDataCache<*>>>()

        @Synchronized
        fun addNewCache(value: LastLoadedDataCache<*>) {
            removeNulls()
            caches.add(WeakReference(value))
        }

        @Synchronized
        override fun onLowMemory() {
            removeNulls()
            caches.forEach { it.get()?.reset() }
        }

        override fun onTrimMemory(level: Int) {
            // Trim levels at or above background clear every cache, the same as low memory.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                onLowMemory()
            }
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            // Do nothing
        }

        private fun removeNulls() {
            caches.removeAll { it.get() == null }
        }
    }
}
