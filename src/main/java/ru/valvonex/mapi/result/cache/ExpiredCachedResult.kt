/*
 * A cached result whose toString carries an "expired-" prefix.
 */
package ru.valvonex.mapi.result.cache

class ExpiredCachedResult<T>(result: T) : CachedResult<T>(result) {
    override fun toString(): String {
        return "expired-" + super.toString()
    }
}
