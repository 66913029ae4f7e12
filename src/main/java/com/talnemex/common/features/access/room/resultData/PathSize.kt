/*
 * Holds a path string with its summed size as a Long, compared by value.
 */
package com.talnemex.common.features.access.room.resultData

data class PathSize(
    val path: String,
    val sumSize: Long,
)
