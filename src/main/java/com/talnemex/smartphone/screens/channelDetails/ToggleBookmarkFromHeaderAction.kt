/*
 * Serves as the bookmark toggle that ChannelOnlyDescriptionContent passes to ChannelHeader. It
 * hands the channel details from the state captured at construction to the view model's
 * toggleBookmark.
 */
package com.talnemex.smartphone.screens.channelDetails

import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsViewModel

internal class ToggleBookmarkFromHeaderAction(
    private val viewModel: ChannelDetailsViewModel,
    private val state: ChannelDetailState,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleBookmark(state.channelDetails)
    }
}
