package com.talnemex.kotlin.extensions.coroutine

import com.talnemex.utils.Log

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs and swallows uncaught failures; each access builds a new handler.
 */
val Any.stubExceptionHandler: CoroutineExceptionHandler
    get() = CoroutineExceptionHandler { _, e ->
        Log.w(e) { "stubExceptionHandler $e" }
    }

/** The same handler for callers that name it as a function, with or without the owner. */
@JvmName("stubExceptionHandlerOf")
fun getStubExceptionHandler(who: Any? = null): CoroutineExceptionHandler = (who ?: Unit).stubExceptionHandler
