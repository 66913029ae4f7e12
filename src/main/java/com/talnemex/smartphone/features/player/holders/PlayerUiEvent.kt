/*
 * Defines the closed set of events the player screen's UI can emit, grouped into sealed families
 * for surface lifecycle, watch availability, playback controls, gestures and related content, plus
 * a standalone orientation change. Because every level is sealed, a `when` over PlayerUiEvent or
 * over any one family can be exhaustive without an else branch, so adding a subtype forces each
 * such `when` to be updated. Events without a payload are singleton objects. Of the events with a
 * payload, only SurfaceChanged, SurfaceCreated and PurchaseClick are data classes with value
 * equality.
 */
package com.talnemex.smartphone.features.player.holders

import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract

sealed class PlayerUiEvent {
    sealed class SurfaceEvent : PlayerUiEvent() {
        object SurfaceDestroyed : SurfaceEvent()
        data class SurfaceChanged(val size: Size) : SurfaceEvent()
        data class SurfaceCreated(val surface: SurfaceAdapterAbstract) : SurfaceEvent()
    }

    /**
     * A plain class rather than a data class, so two OrientationChanged events with the same flag
     * are not equal; only identity equality applies.
     */
    class OrientationChanged(val isLandscape: Boolean) : PlayerUiEvent()

    sealed class WatchAvailabilityEvent : PlayerUiEvent() {
        object EulaAccepted : WatchAvailabilityEvent()
        class AdultCheckResult(val isAdult: Boolean) : WatchAvailabilityEvent()
        object SignInClick : WatchAvailabilityEvent()
        data class PurchaseClick(val purchasableContent: Purchasable.Content) :
            WatchAvailabilityEvent()

        object SubscriptionsClick : WatchAvailabilityEvent()
        object ReminderClick : WatchAvailabilityEvent()
        object StartPlayback : WatchAvailabilityEvent()
    }

    sealed class ControlsEvent : PlayerUiEvent() {
        object CloseClick : ControlsEvent()
        object MinimizeClick : ControlsEvent()
        /**
         * Only the press carries a direction; RewindButtonReleased has none, so a handler must
         * keep the direction from the matching press.
         */
        class RewindButtonPressed(val direction: RewindDirection) : ControlsEvent()
        object RewindButtonReleased : ControlsEvent()
        object PauseClick : ControlsEvent()
        object PlayClick : ControlsEvent()
        object SwitchScaleClick : ControlsEvent()
        object LiveClick : ControlsEvent()
        object TutorialPassed : ControlsEvent()
        class RewindToContent(val direction: RewindDirection) : ControlsEvent()
        class RewindToNearEvent(
            val rewindDirection: RewindDirection,
            val timeshiftEvent: List<ProgramEventItem>
        ) : ControlsEvent()

        object StopClick : ControlsEvent()
        object TimerClick : ControlsEvent()
        object MoreOptionsClick : ControlsEvent()
        object DialogClosed : ControlsEvent()
        /**
         * Seeking uses the same press and release split: the progress value travels only here, and
         * SeekReleased carries nothing.
         */
        class SeekPressOnProgress(val progress: Int) : ControlsEvent()

        object SeekReleased : ControlsEvent()
        object RetryStartPlaybackClick : ControlsEvent()
    }

    sealed class GestureEvent : PlayerUiEvent() {
        object SingleTap : GestureEvent()
        /**
         * Holds both the screen-side flag and the raw touch coordinates, so a handler gets the
         * side and the exact point of the tap.
         */
        class DoubleTap(
            val isLeftSide: Boolean,
            val eventX: Float,
            val eventY: Float,
        ) : GestureEvent()

        class UserInteractingWithUiStatus(val isInteracting: Boolean) : GestureEvent()
        class HorizontalFling(val isLeftToRight: Boolean) : GestureEvent()
        class VerticalScroll(val isLeftSide: Boolean, val valuePercent: Float) : GestureEvent()
    }

    sealed class RelatedContentEvent : PlayerUiEvent() {
        class RelatedContentClick(val content: CardItem) : RelatedContentEvent()
        object ScrollNearToEnd : RelatedContentEvent()
        /**
         * Reports the visible range as its first and last positions, the two bounds rather than a
         * count.
         */
        class ScrolledToItem(val firstPosition: Int, val lastPosition: Int) :
            RelatedContentEvent()

        object Expanded : RelatedContentEvent()
        object Collapsed : RelatedContentEvent()
    }
}
