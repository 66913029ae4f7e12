/*
 * Wraps one suspend call as a cold flow that emits its single result on each collection.
 */
package com.talnemex.kotlin.extensions.coroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun <T> asFlow(block: suspend () -> T): Flow<T> = flow { emit(block()) }
