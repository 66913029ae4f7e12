/*
 * Pairs response data with the ETag header sent alongside it.
 */
package com.talnemex.common.cache

data class DataWithTag<out T>(val data: T, val eTag: String?)
