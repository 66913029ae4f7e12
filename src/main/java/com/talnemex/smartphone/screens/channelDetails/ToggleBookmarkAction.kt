/*
 * Toggles the bookmark of the channel details in the captured state by passing them to the view
 * model. Its body is the same as that of ToggleBookmarkFromHeaderAction.
 */
package com.talnemex.smartphone.screens.channelDetails

import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsViewModel

internal class ToggleBookmarkAction(
    private val viewModel: ChannelDetailsViewModel,
    private val state: ChannelDetailState,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleBookmark(state.channelDetails)
    }
}
