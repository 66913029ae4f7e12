package com.talnemex.common.configs

import com.talnemex.common.api.errors.ApiError

val globalConfig: ConfigRepository = ConfigRepository

/**
 * A 404 becomes null. Any other ApiError is rethrown.
 */
suspend fun <T> (suspend () -> T).catchHttpNotFound(): T? {
    return try {
        invoke()
    } catch (e: ApiError) {
        if (e.hasStatus(404)) {
            null
        } else {
            throw e
        }
    }
}
