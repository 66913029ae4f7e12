/*
 * List slicing that tolerates out-of-range indices instead of throwing.
 */
package com.talnemex.kotlin.extensions.core

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Indices 1 and 5 on a three-item list keep only index 1.
 */
fun <T> List<T>.safeSlice(indices: Iterable<Int>): List<T> = slice(indices.filter { it in 0..lastIndex })

fun <T> List<T>.safeSubList(fromIndex: Int, toIndex: Int): List<T> {
    return subList(fromIndex.coerceAtLeast(0), toIndex.coerceAtMost(size))
}
