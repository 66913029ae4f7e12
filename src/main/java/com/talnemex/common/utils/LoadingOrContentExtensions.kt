/*
 * Emits one Loading before upstream starts, then wraps each upstream value as Content.
 */
package com.talnemex.common.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

fun <T> Flow<T>.wrapWithLoadingOrContent(): Flow<LoadingOrContent<T>> =
    map<T, LoadingOrContent<T>> { LoadingOrContent.Content(it) }
        .onStart { emit(LoadingOrContent.Loading()) }
