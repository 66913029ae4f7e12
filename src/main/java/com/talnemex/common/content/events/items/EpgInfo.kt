/*
 * Three states for a guide entry: loaded with an event, loading, or unavailable.
 */
package com.talnemex.common.content.events.items

sealed class EpgInfo {
    data class Loaded(val event: RawEventItem) : EpgInfo()

    object Loading : EpgInfo()

    object Unavailable : EpgInfo()
}
