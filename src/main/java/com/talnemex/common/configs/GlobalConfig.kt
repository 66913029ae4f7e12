/*
 * Exposes the ConfigRepository object and turns a 404 ApiError into null.
 */
package com.talnemex.common.configs

import com.talnemex.common.api.errors.ApiError

/**
 * Renaming the getter avoids a JVM signature clash with getGlobalConfig below.
 */
@get:JvmName("globalConfig")
val globalConfig: ConfigRepository = ConfigRepository

fun getGlobalConfig(): ConfigRepository = globalConfig

/**
 * A 404 becomes null. Any other ApiError is rethrown.
 */
suspend fun <T> catchHttpNotFound(block: suspend () -> T): T? {
    return try {
        block()
    } catch (e: ApiError) {
        // Other exception types are never caught here.
        if (e.hasStatus(404)) {
            null
        } else {
            throw e
        }
    }
}
