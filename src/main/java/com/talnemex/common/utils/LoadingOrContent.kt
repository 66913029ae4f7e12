/*
 * Either a Loading placeholder or Content holding a loaded value.
 */
package com.talnemex.common.utils

sealed class LoadingOrContent<out T> {
    class Loading<T> : LoadingOrContent<T>()
    data class Content<T>(val content: T) : LoadingOrContent<T>()
}
