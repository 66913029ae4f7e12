/*
 * Pairs a value with a millisecond timestamp, defaulting to creation time.
 */
package com.talnemex.common.content.base

data class WithTimestamp<T>(
    val timestamp: Long = System.currentTimeMillis(),
    val data: T,
)
