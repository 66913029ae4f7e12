/*
 * Implemented by items that may carry playable content info, or null.
 */
package com.talnemex.common.content.base

import com.talnemex.common.content.PlayableContentInfo

interface WithPlayableContentInfo {
    val playableInfo: PlayableContentInfo?
}
