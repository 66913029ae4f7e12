/*
 * Binary-searches the range [low, high) by calling check on each midpoint: negative searches
 * higher, positive searches lower, zero stops and returns that midpoint.
 */
package com.talnemex.libcommonutils.algorithms

inline fun binarySearchByAnswer(low: Int, high: Int, check: (Int) -> Int): Int {
    var l = low
    var h = high - 1
    var r = low
    while (l <= h) {
        val mid = (l + h) / 2
        val tmp = check(mid)
        r = mid
        when {
            tmp < 0 -> {
                r = l
                l = mid + 1
            }
            tmp > 0 -> {
                h = mid - 1
                r = h
            }
            else -> break
        }
    }
    return r
}
