/*
 * Holds the content opened in the player overlay, with an optional related content context and
 * autoplay flag.
 */
package com.talnemex.common.player

import com.talnemex.common.player.states.PlayerInitialContent

data class PlayerOverlayArguments(
    val initialContent: PlayerInitialContent,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    private val autoplay: Boolean = false,
)
