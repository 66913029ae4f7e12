/*
 * Drives a player overlay that explains whether content can be watched, and turns button taps into
 * watch-availability events. update first sets the overlay's visibility from the controller,
 * screen and controls state. It redraws the message, buttons, logo, loader and reminder only when
 * the availability value has changed, and then stores the state. The listeners installed in init
 * read that stored state at tap time, so each button's meaning follows the last applied
 * availability subtype.
 */
package com.talnemex.smartphone.features.player.holders

import android.text.method.LinkMovementMethod
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.isLoading
import com.talnemex.common.content.events.EventType
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setTextResOrHide
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.PlayerAccessibilityOverlayBinding
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus

class PlayerAccessibilityOverlayHolder(
    binding: PlayerAccessibilityOverlayBinding,
    private val onWatchAvailabilityEvent: (PlayerUiEvent.WatchAvailabilityEvent) -> Unit,
) {
    private val accessibilityRoot = binding.accessibilityOverlayRoot

    private val message = binding.message
    private val positiveButton = binding.positiveButton
    private val negativeButton = binding.negativeButton
    private val platformRestrictionLogo = binding.platformRestrictionLogo
    private val loadingIndicator = binding.loadingIndicator
    private val playButton = binding.playButton
    private val reminderButton = binding.reminderButton
    private val reminderText = binding.reminderText

    /**
     * Null before the first update. Until then every listener except play emits nothing, and the
     * first redraw always runs.
     */
    private var lastState: PlayerOverlayScreenState? = null

    init {
        // Lets clickable spans in the message, such as those a built EULA sentence may carry,
        // react to taps.
        message.movementMethod = LinkMovementMethod.getInstance()

        playButton.setOnClickListener {
            onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.StartPlayback)
        }
        // Emits a reminder click only while the stored availability is NotReleased. In any other
        // state the tap does nothing.
        reminderButton.setOnClickListener {
            when (getLastWatchAvailabilityState()) {
                is WatchAvailabilityState.NotReleased -> {
                    onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.ReminderClick)
                }

                else -> {}
            }
        }
        // Answers only the adult check, with a false result. This matches
        // findNegativeButtonTextRes, which gives the button a label only for AdultCheckRequired.
        negativeButton.setOnClickListener {
            when (getLastWatchAvailabilityState()) {
                is WatchAvailabilityState.AdultCheckRequired -> {
                    onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(false))
                }

                else -> {}
            }
        }
        // Maps the stored subtype to the event that matches its positive label. Subtypes with no
        // such event yield null, and the listener returns without emitting.
        positiveButton.setOnClickListener {
            onWatchAvailabilityEvent(
                when (val state = getLastWatchAvailabilityState()) {
                    is WatchAvailabilityState.AuthRequired -> PlayerUiEvent.WatchAvailabilityEvent.SignInClick
                    is WatchAvailabilityState.AdultCheckRequired -> PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(
                        true
                    )

                    is WatchAvailabilityState.EulaAcceptanceRequired -> PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted
                    is WatchAvailabilityState.UnpaidSubscription -> PlayerUiEvent.WatchAvailabilityEvent.SubscriptionsClick
                    is WatchAvailabilityState.PurchaseRequired -> PlayerUiEvent.WatchAvailabilityEvent.PurchaseClick(
                        state.content
                    )

                    else -> null
                } ?: return@setOnClickListener
            )
        }
    }

    private fun getLastWatchAvailabilityState() =
        lastState?.contentWithAvailabilityState?.watchAvailability

    private fun updateVisibility(state: PlayerOverlayScreenState) {
        // Shown only when the controller is Idle with isErrorState false, the screen is EXPANDED,
        // and related content is not expanded. A non-Idle controller casts to null, and null ==
        // false is false, so the overlay hides. A controls mode other than Controls gives null,
        // which passes the != true check.
        accessibilityRoot.isVisible = with(state) {
            (controllerState as? PlayerControllerState.Idle)?.isErrorState == false
                    && screenStatus == PlayerScreenStatus.EXPANDED
                    && (controlsState as? ControlsUiModeState.Shown.WithOptions.Controls)?.relatedExpanded != true
        }
    }

    /**
     * Order matters here. updateAvailability compares against lastState, so storing the new state
     * first would make every comparison equal and skip every redraw.
     */
    fun update(state: PlayerOverlayScreenState) {
        updateVisibility(state)
        updateAvailability(state)
        lastState = state
    }

    private fun setReminderRes(@DrawableRes icon: Int, @StringRes text: Int) {
        reminderButton.setImageResource(icon)
        reminderButton.isVisible = true
        reminderText.setTextResOrHide(text)
    }

    private fun updateAvailability(
        state: PlayerOverlayScreenState,
    ) {
        val lastState = lastState
        val watchAvailability = state.contentWithAvailabilityState.watchAvailability
        val lastWatchAvailability = lastState?.contentWithAvailabilityState?.watchAvailability
        // Skips the redraw when the availability equals the previous one. On the first call the
        // previous value is null, so the views are always filled.
        if (lastWatchAvailability != watchAvailability) {
            loadingIndicator.isVisible = watchAvailability.isLoading()
            platformRestrictionLogo.isVisible = watchAvailability is WatchAvailabilityState.RestrictedForPlatform

            negativeButton.setTextResOrHide(watchAvailability.findNegativeButtonTextRes())
            positiveButton.setTextResOrHide(watchAvailability.findPositiveButtonTextRes())
            message.setTextOrHide(watchAvailability.findMessageText())

            playButton.isVisible = watchAvailability is WatchAvailabilityState.ReadyToWatch
            // Reminder widgets are hidden on every change and are shown again only for a
            // NotReleased future event.
            reminderButton.isVisible = false
            reminderText.isVisible = false

            if (watchAvailability is WatchAvailabilityState.NotReleased) {
                // NotReleased must carry a programEventItem here, because a null one throws. An
                // event with a reminder offers deletion, a plain future event offers adding, and
                // any other type keeps the reminder hidden.
                when (watchAvailability.programEventItem!!.type) {
                    EventType.FUTURE_WITH_REMINDER ->
                        setReminderRes(R.drawable.ic_reminder_on, R.string.reminder_delete)

                    EventType.FUTURE ->
                        setReminderRes(R.drawable.ic_reminder_off, R.string.reminder_add)

                    else -> {
                        reminderButton.isVisible = false
                        reminderText.isVisible = false
                    }
                }
            }
        }
    }

    /**
     * Formats minAge into the adult strings. It joins platforms with a comma and a space, so
     * platforms A and B give "A, B". Unavailable passes its own message through.
     */
    private fun WatchAvailabilityState.findMessageText(): CharSequence? = when (this) {
        is WatchAvailabilityState.AuthRequired -> {
            getString(R.string.authorize_to_watch)
        }

        is WatchAvailabilityState.AdultCheckRequired -> {
            getString(R.string.adult_limitation_video_question, minAge)
        }

        is WatchAvailabilityState.BlockedByAgeRestriction -> {
            getString(R.string.adult_limitation_video_message, minAge)
        }

        is WatchAvailabilityState.EulaAcceptanceRequired -> {
            sentence.buildSentenceText(accessibilityRoot.context)
        }

        is WatchAvailabilityState.UnpaidSubscription -> {
            getString(R.string.hold_subscription_label)
        }

        is WatchAvailabilityState.PurchaseRequired -> {
            getString(R.string.for_watching_subscribe)
        }

        is WatchAvailabilityState.RestrictedForPlatform -> {
            getString(R.string.content_available_on, platforms.joinToString())
        }

        is WatchAvailabilityState.Unavailable -> {
            this.message
        }

        else -> null
    }

    /**
     * While isLoading() is true, no label is chosen whatever the subtype. Otherwise each label
     * matches an event that the positive listener sends.
     */
    @StringRes
    private fun WatchAvailabilityState.findPositiveButtonTextRes(): Int? =
        when (if (isLoading()) null else this) {
            is WatchAvailabilityState.AuthRequired -> R.string.sign_in
            is WatchAvailabilityState.AdultCheckRequired -> R.string.yes
            is WatchAvailabilityState.EulaAcceptanceRequired -> R.string.accept
            is WatchAvailabilityState.UnpaidSubscription -> R.string.go_to_subscriptions
            is WatchAvailabilityState.PurchaseRequired -> R.string.label_continue
            else -> null
        }

    @StringRes
    private fun WatchAvailabilityState.findNegativeButtonTextRes(): Int? =
        when (this) {
            is WatchAvailabilityState.AdultCheckRequired -> R.string.no
            else -> null
        }

    private fun getString(resId: Int): String =
        accessibilityRoot.resources.getString(resId)

    /**
     * Formats the arguments through the root view's resources.
     */
    private fun getString(resId: Int, vararg args: Any): String =
        accessibilityRoot.resources.getString(resId, *args)
}
