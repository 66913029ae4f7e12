/*
 * Holds a nullable value that is read by invoking the Ref; remove returns the value and leaves
 * null behind.
 */
package ru.valvonex.utils

class Ref<T> (
    private var value: T?
) {
    operator fun invoke() = value
    fun remove():T? {
        val old = value
        value = null
        return old
    }
}
