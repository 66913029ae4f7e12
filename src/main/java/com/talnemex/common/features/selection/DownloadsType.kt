/*
 * The two download states: completed and in progress.
 */
package com.talnemex.common.features.selection

enum class DownloadsType {
    COMPLETED,
    IN_PROGRESS
}
