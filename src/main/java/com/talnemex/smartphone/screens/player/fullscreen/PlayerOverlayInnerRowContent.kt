/*
 * Composes the player overlay's row content: a card sized by a remembered layout policy and filled
 * with the card content, followed by the minimized player controls. The same motion progress state
 * feeds the layout policy and the card content, and the shape state supplies the card's outline.
 * Playback state and content info become the title, subtitle, paused flag, live flag and progress
 * value for the minimized controls, whose two actions are remembered per view model. Each
 * remembered value is keyed on its inputs, so it is rebuilt only when those inputs change.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.smartphone.features.player.pip.PipHelper
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.screens.main.Router

import kotlin.jvm.functions.Function3

import kotlinx.coroutines.CoroutineScope

/**
 * All values are captured at construction; dirty is not read here and is only handed on to the
 * card content.
 */
internal class PlayerOverlayInnerRowContent(
    private val collapsedPlayerHeight: Float,
    private val isAudio: Boolean,
    private val motionProgressDelegate: State<Float>,
    private val playbackProgressState: PlaybackState?,
    private val playableContentInfo: PlayableContentInfo?,
    private val viewModel: FullScreenPlayerViewModel,
    private val dirty: Int,
    private val roundedCornerShapeDelegate: State<RoundedCornerShape>,
    private val scope: CoroutineScope,
    private val pipHelper: PipHelper?,
    private val playerOverlayScreenState: PlayerOverlayScreenState,
    private val swipeableState: SwipeableState<PlayerSwipeableState>,
    private val router: Router
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        rowScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Inputs are unchanged: keep the previous composition
        if ((changed and 0x51) == 16 && composer.skipping) {
            // Returning before the trace start keeps the trace start and end paired, and the card
            // and controls keep their previous output.
            composer.skipToGroupEnd()
            return
        }
        // Both tracing calls use the same guard, so nothing is recorded unless a trace is running.
        if (isTraceInProgress()) {
            traceEventStart(
                -1774304930,
                changed,
                -1,
                "com.talnemex.smartphone.screens.player.fullscreen.PlayerOverlayInner.<anonymous>.<anonymous>.<anonymous> (PlayerFullscreen.kt:664)"
            )
        }
        // Reading the shape state during composition makes this content recompose whenever the
        // corner radius changes with motion progress.
        val shape = roundedCornerShapeDelegate.value
        val modifier = Modifier.fillMaxHeight()
        // The layout policy is rebuilt when collapsed height, the audio flag or the motion
        // progress state object changes, and also on first composition, when the slot still holds
        // Composer.Empty.
        composer.startReplaceableGroup(1618982084)
        // The non-short-circuit or runs all three changed calls every time, so each input's stored
        // slot stays in step even when an earlier one already reports a change.
        val layoutInvalid = composer.changed(Dp(collapsedPlayerHeight)) or
            composer.changed(isAudio) or
            composer.changed(motionProgressDelegate)
        var layoutResult = composer.rememberedValue()
        if (layoutInvalid || layoutResult === Composer.Empty) {
            layoutResult = PlayerOverlayInnerRowContentLayout(collapsedPlayerHeight, isAudio, motionProgressDelegate)
            composer.updateRememberedValue(layoutResult)
        }
        composer.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        val layoutModifier = modifier.layout(layoutResult as MeasureScope.(Measurable, Constraints) -> MeasureResult)
        // The card receives the layout modifier and the current shape. Its body is a composable
        // lambda that wraps the card content together with the shared state, view model, router
        // and PiP helper.
        Card(
            layoutModifier,
            shape,
            0L,
            0L,
            null,
            0.0F,
            composableLambda(
                composer,
                -100318207,
                true,
                PlayerOverlayInnerRowCardContent(
                    scope,
                    viewModel,
                    pipHelper,
                    playerOverlayScreenState,
                    isAudio,
                    dirty,
                    motionProgressDelegate,
                    swipeableState,
                    router
                )
            ),
            composer,
            1572864,
            60
        )
        // A null playback state gives a null progress, which is passed on unchanged.
        val playbackProgress = playbackProgressState?.progress
        // The returned holder is read through value below, so the controls see its current
        // progress.
        val playerProgressState = produceMinimizedPlayerProgress(playbackProgress, playableContentInfo, composer, 8)
        // A missing content info, content or title gives an empty string, and the subtitle is
        // handled the same way.
        val title = playableContentInfo?.content?.title ?: ""
        val subtitle = playableContentInfo?.content?.subtitle ?: ""
        // No playback state counts as paused
        val isPaused = playbackProgressState?.paused != false
        val progress = playerProgressState.value
        // Only Live progress counts as live; null or any other progress kind gives false.
        val isLive = playbackProgress is PlayerProgress.Live
        // Each action sits in its own group and is keyed only on the view model, so both callbacks
        // are kept across recompositions until a different view model arrives.
        composer.startReplaceableGroup(1157296644)
        val firstActionInvalid = composer.changed(viewModel)
        var firstAction = composer.rememberedValue()
        if (firstActionInvalid || firstAction === Composer.Empty) {
            firstAction = PlayerOverlayInnerMinimizedFirstAction(viewModel)
            composer.updateRememberedValue(firstAction)
        }
        composer.endReplaceableGroup()
        // This group is separate from the first, so the second action gets its own remembered slot
        // even though the group key is the same.
        composer.startReplaceableGroup(1157296644)
        val secondActionInvalid = composer.changed(viewModel)
        var secondAction = composer.rememberedValue()
        if (secondActionInvalid || secondAction === Composer.Empty) {
            secondAction = PlayerOverlayInnerMinimizedSecondAction(viewModel)
            composer.updateRememberedValue(secondAction)
        }
        composer.endReplaceableGroup()
        // The second action is passed ahead of the first, so swapping these arguments changes
        // which control triggers which view model call.
        @Suppress("UNCHECKED_CAST")
        MinimizedPlayerControls(
            title,
            subtitle,
            isPaused,
            isLive,
            progress,
            secondAction as () -> Unit,
            firstAction as () -> Unit,
            composer,
            0
        )
        // Closes the trace event opened at the top, under the same guard.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
