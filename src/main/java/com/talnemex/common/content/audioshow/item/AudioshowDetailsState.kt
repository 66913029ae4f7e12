/*
 * Represents the audioshow details screen as either Loading or Content. Content carries the item,
 * its availability, the overlay and flags, plus callbacks for each part and for the whole show, so
 * the view can render and dispatch actions without further lookups.
 */
package com.talnemex.common.content.audioshow.item

sealed class AudioshowDetailsState {
    object Loading : AudioshowDetailsState()

    /**
     * Content is a plain class, so two instances are equal only if they are the same object.
     */
    class Content(
        val item: AudioshowDetailsItem,
        val availability: Availability,
        val onPartPlayClick: (AudioshowDetailsItem.Part) -> Unit,
        val onPartDownloadClick: (AudioshowDetailsItem.Part) -> Unit,
        val onPartClick: (AudioshowDetailsItem.Part) -> Unit,
        val onPartPauseClick: (AudioshowDetailsItem.Part) -> Unit,
        val onDownloadAllClick: () -> Unit,
        val onVoteUp: () -> Unit,
        val onVoteDown: () -> Unit,
        val overlay: Overlay?,
        val canDownloadAllParts: Boolean,
        val playingItemId: String?
    ) : AudioshowDetailsState()
}
