/*
 * Wraps a cached value with ETag, stored time and lifetime.
 */
package com.talnemex.common.cache

data class CachedItem<out T>(
    val item: T,
    val eTag: String?,
    val timeMs: Long,
    val livePeriodMs: Long
) {
    val isJustLoaded
        get() = timeMs == 0L
}
