/*
 * Shares one Rx Single, built by create, among all callers by replaying its result, and drops it
 * either after resetByTimeoutMs of age, checked lazily on get and cached, or, if resetAfterError
 * is set, resetByErrorTimeoutMs after a failure, calling onResetCache on each drop.
 */
package com.talnemex.common.helpers.rx

import android.os.Handler
import android.os.Looper
import rx.Single

class RxSingleCache<T>(
    private val resetAfterError: Boolean = false,
    private val resetByErrorTimeoutMs: Long = 0,
    private val resetByTimeoutMs: Long? = null,
    private val onResetCache: () -> Unit = { },
    private val create: () -> Single<T>
) {
    private var cache: Single<T>? = null
    private var createdAt = 0L

    fun get(): Single<T> {
        validateCache()
        return cache ?: create()
            .toObservable()
            .cache()
            .toSingle()
            .doOnError {
                if (resetAfterError) {
                    // Posted on the main looper, so the reset runs there after the delay whatever
                    // thread emitted the error.
                    handler.postDelayed({ cache = null; onResetCache() }, resetByErrorTimeoutMs)
                }
            }
            .also {
                cache = it
                createdAt = System.currentTimeMillis()
            }
    }

    fun cached() = validateCache().let { cache != null }

    private fun validateCache() {
        resetByTimeoutMs?.let {
            if (cache != null && createdAt + it < System.currentTimeMillis()) {
                cache = null
                onResetCache()
            }
        }
    }

    companion object {
        private val handler = Handler(Looper.getMainLooper())
    }
}
