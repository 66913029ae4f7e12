package com.talnemex.common.cache

/**
 * eTag is null when the response had no ETag header.
 */
internal data class DataWithTag<out T>(val data: T, val eTag: String?)
