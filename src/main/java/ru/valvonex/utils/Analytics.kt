/*
 * Offers static analytics entry points whose bodies are all empty. Every call, nonFatal included,
 * does nothing and discards its arguments.
 */
package ru.valvonex.utils

import android.os.Bundle

/**
 * Аналитика отсутствует в этой версии.
 */
object Analytics {

    @JvmStatic
    fun applyParameters(parameters: Iterable<Map.Entry<String, String>>) {}

    @JvmStatic
    fun customEvent(event: String?, vararg keyValues: Any?) {}

    @JvmStatic
    fun customEvent(event: String?, bundle: Bundle?) {}

    @JvmStatic
    fun nonFatal(throwable: Throwable?) {}

    @JvmStatic
    fun logcat(message: String?) {}
}
