/*
 * Three-state wrapper for data that may be offline, loading, or loaded. The companion factories
 * return the base type, so callers need no casts.
 */
package com.talnemex.common.utils

sealed class MayOfflineOrLoading<out T> {

    class Offline<T>(private val isUnauthorized: Boolean) : MayOfflineOrLoading<T>()
    class Loading<T> : MayOfflineOrLoading<T>()
    data class Content<T>(val content: T) : MayOfflineOrLoading<T>()

    companion object {
        fun <T> offline(isUnauthorized: Boolean = false): MayOfflineOrLoading<T> = Offline(isUnauthorized)

        fun <T> loading(): MayOfflineOrLoading<T> = Loading()

        fun <T> content(content: T): MayOfflineOrLoading<T> = Content(content)
    }

}
