/*
 * Pairs a title with an epoch-millisecond expiry, expiring strictly after it.
 */
package ru.valvonex.models

class CookieSync(val title: String, private val expireTimestamp: Long) {

    fun isExpired(): Boolean {
        return System.currentTimeMillis() > expireTimestamp
    }

    companion object
}
