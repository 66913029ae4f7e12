/*
 * Chooses one of several prebuilt ConstraintSet layouts for the player controls container and
 * applies it, animated with a shared transition in most cases. The choice depends on screen
 * status, the controls UI mode, the playback state, related content and fullscreen. All sets are
 * built at construction from the container's own layout, each one layered on an earlier set.
 * update() defaults every argument to the value stored by the previous call, so callers can pass
 * only what changed.
 */
package com.talnemex.smartphone.features.player.holders

import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.talnemex.common.content.accessability.isReadyToWatch
import com.talnemex.common.player.related.RelatedContentState
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.kotlin.extensions.constraint.from
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ScreenPlayerBinding
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus

class ControlsAnimator(
    private val binding: ScreenPlayerBinding,
    private val isAudioPlayer: Boolean
) {
    private val controlsContainer = binding.controlsContainer
    private val controlsShadow = binding.controlsShadow
    private val accessibilityOverlayRoot = binding.accessibilityOverlayRoot.root
    private val relatedContentCoordinator = binding.relatedContentCoordinator.root
    private val centerPlaybackControls = binding.centerPlaybackControls.root
    private val bottomPlaybackControls = binding.bottomPlaybackControls.root
    private val toolbar = binding.playerToolbar
    private val timedText = binding.timedText
    private val bufferingLabel = binding.bufferingLabel
    private val tutorialContainer = binding.tutorialContainer

    private var controlsUiModeState: ControlsUiModeState? = null

    /**
     * One TransitionSet is reused for every animated change, and only the listed views are
     * animated. The toolbar slides from the top, bottom controls and related content slide from
     * the bottom, and the overlays fade.
     */
    private val transition = TransitionSet()
        .addTransition(Slide(Gravity.TOP).addTarget(toolbar))
        .addTransition(Slide(Gravity.BOTTOM).addTarget(bottomPlaybackControls))
        .addTransition(Slide(Gravity.BOTTOM).addTarget(relatedContentCoordinator))
        .addTransition(
            ChangeBounds()
                .addTarget(timedText)
                .addTarget(bufferingLabel)
                .addTarget(relatedContentCoordinator)
                .addTarget(bottomPlaybackControls)
        )
        .addTransition(
            Fade()
                .addTarget(accessibilityOverlayRoot)
                .addTarget(centerPlaybackControls)
                .addTarget(controlsShadow)
                .addTarget(timedText)
                .addTarget(tutorialContainer)
        )

    /**
     * This captures the container as laid out at construction. Every other set derives from it, so
     * each one differs from it only in the views it shows and the constraints it rewires.
     */
    private val noUiSet = ConstraintSet().from(controlsContainer)
    private val tutorialWithShadow = ConstraintSet().from(noUiSet) {
        show(tutorialContainer, controlsShadow)
    }
    private val toolbarOnlySet = ConstraintSet().from(noUiSet) {
        show(toolbar, controlsShadow)
    }

    /**
     * This set shows the toolbar, shadow and both control groups. It then moves the skip button
     * and chapter so their tops align with the top of the bottom controls, with the skip button
     * inset from the end by four item_padding.
     */
    private val playbackControlsSet = ConstraintSet().from(toolbarOnlySet) {
        show(bottomPlaybackControls, centerPlaybackControls)
    }.apply {
        if (isAudioPlayer) {
            // Audio player: center controls sit above the bottom offset, bottom controls above them
            val centerControlsId = R.id.centerPlaybackControls
            clear(centerControlsId, ConstraintSet.TOP)
            connect(centerControlsId, ConstraintSet.BOTTOM, R.id.controllsBottomOffset, ConstraintSet.TOP, 0)
            connect(R.id.bottomPlaybackControls, ConstraintSet.BOTTOM, centerControlsId, ConstraintSet.TOP, 0)
            // Audio mode also hides the preview, shadow and fullscreen icon, even though
            // toolbarOnlySet showed the shadow.
            setVisibility(R.id.preview, View.GONE)
            setVisibility(R.id.controlsShadow, View.GONE)
            setVisibility(R.id.fullscreenIcon, View.GONE)
        }
        val skipButton = R.id.skipButton
        val bottomControlsId = R.id.bottomPlaybackControls
        clear(skipButton, ConstraintSet.BOTTOM)
        connect(skipButton, ConstraintSet.TOP, bottomControlsId, ConstraintSet.TOP, 0)
        connect(
            skipButton,
            ConstraintSet.END,
            bottomControlsId,
            ConstraintSet.END,
            bottomPlaybackControls.resources.getDimensionPixelSize(R.dimen.item_padding) * 4
        )

        val chapter = R.id.chapter
        clear(chapter, ConstraintSet.BOTTOM)
        connect(chapter, ConstraintSet.TOP, bottomControlsId, ConstraintSet.TOP, 0)
        connect(chapter, ConstraintSet.START, bottomControlsId, ConstraintSet.START, 0)
    }

    /**
     * This is the playback layout with an extra default_item_padding_3x bottom margin on the
     * bottom controls. It is chosen when fullscreen related content is present.
     */
    private val playbackControlsWithRelatedContentOffset = ConstraintSet().from(playbackControlsSet).apply {
        setMargin(
            R.id.bottomPlaybackControls,
            ConstraintSet.BOTTOM,
            bottomPlaybackControls.resources.getDimensionPixelSize(R.dimen.default_item_padding_3x)
        )
    }

    /**
     * This keeps the toolbar and shadow but hides both control groups and the timed text, and is
     * used while related content is expanded.
     */
    private val playbackControlsRelatedOnly = ConstraintSet().from(playbackControlsSet) {
        hide(bottomPlaybackControls, centerPlaybackControls, timedText)
    }

    private var isFullscreen: Boolean = false
    private var relatedContentState: RelatedContentState? = null
    private var screenStatus: PlayerScreenStatus? = null
    private val screenStatusListWithoutUi = listOf(PlayerScreenStatus.PIP, PlayerScreenStatus.COLLAPSED)

    /**
     * Every branch of update() yields one of the set fields above, so comparing against this field
     * tells whether the mode changed.
     */
    private var currentSet: ConstraintSet = noUiSet
    private var lastState: PlayerControllerState? = null

    /**
     * This makes the view match currentSet before the first update().
     */
    init {
        noUiSet.applyTo(controlsContainer)
    }

    fun update(
        lastState: PlayerControllerState? = this.lastState,
        state: ControlsUiModeState? = controlsUiModeState,
        relatedContentState: RelatedContentState? = this.relatedContentState,
        isFullscreen: Boolean = this.isFullscreen,
        screenStatus: PlayerScreenStatus? = this.screenStatus
    ) {
        // This is false whenever any link in the chain is null.
        val isAccessibleToWatch = lastState?.contentWithAvailability?.watchAvailability?.isReadyToWatch()==true
        // Related content only counts in fullscreen.
        val hasRelatedContent = relatedContentState is RelatedContentState.Content &&
                isFullscreen

        // Branch order is the priority. PIP and COLLAPSED force no UI regardless of state, and
        // Hidden still shows playback controls for an expanded audio player.
        val targetSet:ConstraintSet = when {
            screenStatus in screenStatusListWithoutUi -> noUiSet
            state is ControlsUiModeState.Hidden -> {
                 if (isAudioPlayer && screenStatus == PlayerScreenStatus.EXPANDED) {
                    playbackControlsSet
                } else {
                    noUiSet
                }
            }
            state is ControlsUiModeState.Shown.Tutorial -> tutorialWithShadow

            state is ControlsUiModeState.Shown.WithOptions.Controls -> {

                // A null lastState counts as not playback.
                val playbackContent = lastState.isPlayback()

                when {

                    // An expanded related list outranks the playback layouts.
                    state.relatedExpanded -> playbackControlsRelatedOnly

                    playbackContent && hasRelatedContent -> playbackControlsWithRelatedContentOffset

                    playbackContent -> playbackControlsSet

                    isAccessibleToWatch -> toolbarOnlySet

                    else -> noUiSet
                }
            }
            // This is reached for null and for other Shown variants, which show only the toolbar
            // when the content is ready to watch.
            isAccessibleToWatch -> toolbarOnlySet
            else -> noUiSet
        }

        // Skipping an unchanged set avoids restarting the transition on repeated calls.
        if (currentSet != targetSet) {
            // Collapsing from expanded related content straight to no UI is applied without a transition
            val collapsesRelatedContentToNoUi =
                currentSet == playbackControlsRelatedOnly && targetSet == noUiSet
            // No animation runs for a non-fullscreen tutorial, in PIP or COLLAPSED, or when
            // jumping from the related-only layout to no UI.
            if ((state !is ControlsUiModeState.Shown.Tutorial || isFullscreen)
                && (screenStatus !in screenStatusListWithoutUi) &&
                !collapsesRelatedContentToNoUi
                ) {
                // This must come before applyTo so the transition captures the starting layout.
                TransitionManager.beginDelayedTransition(binding.root, transition)
            }
            targetSet.applyTo(controlsContainer)
            currentSet = targetSet
        }
        // The inputs are stored even when the set is unchanged, so later calls that omit arguments
        // reuse them.
        this.lastState = lastState
        this.isFullscreen = isFullscreen
        this.relatedContentState = relatedContentState
        this.screenStatus = screenStatus
        this.controlsUiModeState = state
    }

    private fun PlayerControllerState?.isPlayback() = this is PlayerControllerState.Playback
}
