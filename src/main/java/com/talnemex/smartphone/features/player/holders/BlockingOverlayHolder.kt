/*
 * Drives the player's blocking overlay from controller state. update caches the blocking type,
 * shows the container only while the screen is expanded, and sets the message and button text. The
 * button click forwards the cached type to onButtonClick, so clicks do nothing until an update has
 * set a type.
 */
package com.talnemex.smartphone.features.player.holders

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus

class BlockingOverlayHolder(
    private val container: ViewGroup,
    private val messageView: TextView,
    private val buttonView: Button,
    private val controlsShadow: View,
    private val onButtonClick: (PlayerControllerState.BlockingType) -> Unit,
) {
    private val resources: Resources = messageView.resources
    private var blockingType: PlayerControllerState.BlockingType? = null

    init {
        buttonView.setOnClickListener {
            when (val type = blockingType) {
                is PlayerControllerState.BlockingType.StreamError,
                is PlayerControllerState.BlockingType.PlaybackError -> onButtonClick.invoke(type)
                null -> Unit
            }
        }
    }

    fun update(state: PlayerControllerState, screenStatus: PlayerScreenStatus) {
        // Only an Idle state carries a blocking type; any other state clears it.
        val type = (state as? PlayerControllerState.Idle)?.blockingType
        blockingType = type

        // Message and button text are still refreshed while the container is gone, for example
        // when collapsed.
        container.visibility = if (type != null && screenStatus == PlayerScreenStatus.EXPANDED) {
            View.VISIBLE
        } else {
            View.GONE
        }

        messageView.setTextOrHide(type?.errorMessage(resources))

        // Comparing visibility before and after setting the text makes focus move only when the
        // button first appears, not on every update.
        val wasVisible = buttonView.visibility == View.VISIBLE
        buttonView.setTextOrHide(
            when (type) {
                is PlayerControllerState.BlockingType.StreamError -> if (type.error.hasError("too_many_devices")) {
                    resources.getString(R.string.iot_things)
                } else {
                    resources.getString(R.string.retry)
                }
                is PlayerControllerState.BlockingType.PlaybackError -> resources.getString(R.string.retry)
                null -> null
            }
        )

        if (!wasVisible && buttonView.visibility == View.VISIBLE) {
            buttonView.requestFocus()
        }
    }
}
