/*
 * Holds a process-wide interceptor list, exposed only as a read-only List view of the same private
 * mutable list.
 */
package com.talnemex.libcommonutils

import okhttp3.Interceptor

object HttpInterceptorsProvider {
    private val _items: MutableList<Interceptor> = mutableListOf()

    val items: List<Interceptor>
        get() = _items
}
