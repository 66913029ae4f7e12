/*
 * Holds one snapshot of what the player overlay shows: its minimizable state, the current content,
 * the related content, and flags for full overlay, embedding and pause. The hand-written equals
 * and hashCode cover every field, including the private relatedContentContext. Two snapshots with
 * the same values therefore count as equal, so an unchanged state can be detected.
 */
package com.talnemex.smartphone.screens.player

import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerContentStatus

class PlayerOverlayState(
    val minimizableState: MinimizableState,
    val playerContent: PlayerContentStatus? = null,
    private val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    val isFullOverlay: Boolean = false,
    val isPlayerEmbedded: Boolean = false,
    val isPaused: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerOverlayState) return false

        if (minimizableState != other.minimizableState) return false
        if (playerContent != other.playerContent) return false
        if (relatedContentContext != other.relatedContentContext) return false
        if (isFullOverlay != other.isFullOverlay) return false
        if (isPlayerEmbedded != other.isPlayerEmbedded) return false
        if (isPaused != other.isPaused) return false

        return true
    }

    /**
     * Folds the fields with 31 in the same order equals checks them, with a null playerContent
     * counting as 0 and each flag as 1 or 0.
     */
    override fun hashCode(): Int {
        var result = minimizableState.hashCode()
        result = 31 * result + (playerContent?.hashCode() ?: 0)
        result = 31 * result + relatedContentContext.hashCode()
        result = 31 * result + (if (isFullOverlay) 1 else 0)
        result = 31 * result + (if (isPlayerEmbedded) 1 else 0)
        result = 31 * result + (if (isPaused) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PlayerOverlayState(" +
            "minimizableState=$minimizableState, " +
            "playerContent=$playerContent, " +
            "relatedContentContext=$relatedContentContext, " +
            "isFullOverlay=$isFullOverlay, " +
            "isPlayerEmbedded=$isPlayerEmbedded," +
            " isPaused=$isPaused" +
            ")"
    }
}
