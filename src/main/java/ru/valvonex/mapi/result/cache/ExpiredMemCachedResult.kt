/*
 * A MemCachedResult whose toString carries an "expired-" prefix.
 */
package ru.valvonex.mapi.result.cache

class ExpiredMemCachedResult<T>(result: T) : MemCachedResult<T>(result) {
    override fun toString(): String {
        return "expired-" + super.toString()
    }
}
