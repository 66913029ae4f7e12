/*
 * Hosts the player screen's UI. init binds the screen layout into this view, builds holders and
 * helpers around its parts, and routes their user actions to PlayerUiCallbacks.onUiEvent. The
 * owning screen then pushes each PlayerOverlayScreenState through renderState. renderState stores
 * the state as lastState and passes its pieces to the holders, the options bottom sheet, the skip
 * button and the window flags. Configuration changes and skip-button clicks read lastState, so
 * they act on the most recently rendered state. init has to run before any other method because
 * nearly every field is lateinit.
 */
package com.talnemex.smartphone.features.player.holders

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.talnemex.common.content.accessability.isReadyToWatch
import com.talnemex.common.databinding.ItemBottomBarActionsBinding
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.common.features.advertisement.AdWebPlayerHolder
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.coroutineplayer.core.SurfaceCallbacks
import com.talnemex.eventbasedplayer.state.ChapterType
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.PlayerAdvertisementBinding
import com.talnemex.smartphone.databinding.ScreenPlayerBinding
import com.talnemex.smartphone.databinding.SelectableBottomBarBinding
import com.talnemex.smartphone.features.player.DoubleTapRewindHolder
import com.talnemex.smartphone.features.player.helpers.OrientationHelper
import com.talnemex.smartphone.features.player.helpers.ScreenLockHelper
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.personal.devices.DevicesFragmentArgs
import com.talnemex.smartphone.screens.player.fullscreen.DoubleTapRewindData
import com.talnemex.smartphone.util.runAndKeepAppearanceFlags
import com.talnemex.utils.Log

/**
 * Starts with no children; its only content is the bound layout root, which init adds.
 */
class PlayerUiHolderView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    /**
     * Kept so showToast can cancel the previous toast before showing the next, so at most one
     * toast from this view is on screen.
     */
    private var toast: Toast? = null
    /**
     * True only while the device is in landscape and the last rendered screenStatus was EXPANDED.
     * The fullscreen toggle in init reads it to decide which way to lock orientation.
     */
    private var isFullScreen: Boolean = false
    private var isAudioPlayer: Boolean = false
    private var isChromecastEnabled: Boolean = false
    /**
     * Null until the first renderState call. Click handlers and updateConfiguration read it, so
     * they see the state as of the last render.
     */
    private var lastState: PlayerOverlayScreenState? = null

    private lateinit var binding: ScreenPlayerBinding
    private lateinit var activity: Activity
    private lateinit var router: Router

    /**
     * Null when advertising is disabled, so every use goes through a safe call.
     */
    private var adHolder: AdWebPlayerHolder? = null
    private lateinit var callbacks: PlayerUiCallbacks
    private lateinit var surfaceHolder: SurfaceHolder
    private lateinit var volumeHolder: ValueProgressHolder
    private lateinit var brightnessHolder: ValueProgressHolder
    private lateinit var bufferingHolder: BufferingLabelHolder
    private lateinit var orientationHelper: OrientationHelper
    private lateinit var blockingOverlay: BlockingOverlayHolder
    private lateinit var relatedContentHolder: RelatedContentHolder
    private lateinit var systemUiHolder: SystemUiVisibilityHolder
    private lateinit var playerInfoHolder: PlayerBandwidthInfoViewHolder
    private lateinit var controlsAnimator: ControlsAnimator
    private lateinit var screenLocker: ScreenLockHelper
    private lateinit var controls: PlaybackControlsHolder
    private lateinit var toolbarHolder: ToolbarHolder
    private lateinit var accessibilityOverlay: PlayerAccessibilityOverlayHolder
    private lateinit var dialogsHolder: ScreenDialogsHolder
    private lateinit var doubleTapRewindHolder: DoubleTapRewindHolder

    private lateinit var skipButton: MaterialButton


    /**
     * Order matters here. binding and activity are assigned before
     * createAdWebPlayerHolderIfSupport, which reads both. orientationHelper is built before
     * screenLocker, which takes its methods. relatedContentHolder is built before systemUiHolder,
     * which takes its drag methods.
     */
    fun init(
        activity: AppCompatActivity,
        router: Router,
        view: View,
        isChromecastEnabled: Boolean,
        isAdvertisementEnabled: Boolean,
        callbacks: PlayerUiCallbacks,
        isAudioPlayer: Boolean
    ) {
        // The layout is bound to the view the caller passes in, and that view's root becomes this
        // FrameLayout's child.
        val binding = ScreenPlayerBinding.bind(view)
        addView(binding.root)
        this.activity = activity
        this.isAudioPlayer = isAudioPlayer
        this.router = router
        this.dialogsHolder = ScreenDialogsHolder(activity, activity)
        this.binding = binding
        this.callbacks = callbacks
        this.isChromecastEnabled = isChromecastEnabled

        // The tablet flag comes from a resource, so it can differ by device configuration;
        // OrientationHelper receives it unchanged.
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        this.orientationHelper = OrientationHelper(activity, isTablet).apply {
            // The audio player is locked to portrait as soon as the helper exists. The video
            // player gets its orientation later through updateState in renderState.
            if (isAudioPlayer) {
                lockPortrait()
            }
        }
        playerInfoHolder = PlayerBandwidthInfoViewHolder(binding.playerInfoContainer)
        doubleTapRewindHolder = DoubleTapRewindHolder(binding)
        // Must follow the binding and activity assignments above, because the helper inflates into
        // binding.advertisementContainer using activity.layoutInflater.
        adHolder = createAdWebPlayerHolderIfSupport(isAdvertisementEnabled)
        surfaceHolder = SurfaceHolder(
            surfaceContainer = binding.surfaceContainer,
            surface = binding.surface,
            callbacks = object : SurfaceCallbacks {
                // A null surface is dropped, so SurfaceCreated always carries a non-null adapter.
                override fun onSurfaceCreated(surface: SurfaceAdapterAbstract?) {
                    surface?.let { callbacks.onUiEvent(PlayerUiEvent.SurfaceEvent.SurfaceCreated(it)) }
                }

                override fun onSurfaceDestroyed() {
                    callbacks.onUiEvent(PlayerUiEvent.SurfaceEvent.SurfaceDestroyed)
                }

                // Changes to the available output size reach the callbacks as SurfaceChanged
                // carrying the new Size.
                override fun onAvailablePlayerOutputSizeChanged(size: Size) {
                    callbacks.onUiEvent(PlayerUiEvent.SurfaceEvent.SurfaceChanged(size))
                }
            }
        )
        bufferingHolder = BufferingLabelHolder(binding.bufferingLabel)
        // The orientation locks and toast display are passed as function references, so the lock
        // helper acts through orientationHelper and showToast without holding this view.
        screenLocker = ScreenLockHelper(
            activity,
            forceLockLandscape = orientationHelper::forceLockLandscape,
            disableForceLock = orientationHelper::disableForceLock,
            showMessage = this@PlayerUiHolderView::showToast
        )

        relatedContentHolder =
                RelatedContentHolder(
                    binding.relatedContentCoordinator,
                    router,
                    callbacks.onUiEvent
                )
        systemUiHolder =
            SystemUiVisibilityHolder(
                activity,
                binding,
                callbacks.onUiEvent,
                relatedContentHolder::emulateDragByScrollEvents,
                relatedContentHolder::finishDragEmulation
            )
        toolbarHolder =
            ToolbarHolder(
                binding.playerToolbar,
                isChromecastEnabled,
                callbacks.onUiEvent,
                isAudioPlayer,
                activity.layoutInflater,
            )
        controlsAnimator = ControlsAnimator(
            binding,
            isAudioPlayer = isAudioPlayer
        )
        // The trailing lambda is the fullscreen toggle. When isFullScreen is true it locks
        // portrait, and when it is false it locks landscape; the resulting configuration change
        // then updates isFullScreen.
        controls = PlaybackControlsHolder(
            binding,
            callbacks.onUiEvent
        ) {
            if (isFullScreen)
                orientationHelper.lockPortrait()
            else
                orientationHelper.lockLandscape()
        }
        blockingOverlay = BlockingOverlayHolder(
            binding.blockingOverlay,
            binding.blockingOverlayMessage,
            binding.blockingOverlayButton,
            binding.controlsShadow
        ) {
            // Only a StreamError whose error has "too_many_devices" opens the devices screen, with
            // its argument set to true. Any other blocking type, or another stream error, sends
            // RetryStartPlaybackClick.
            if (it is PlayerControllerState.BlockingType.StreamError && it.error.hasError("too_many_devices")) {
                router.navigate(R.id.destinationDevices, DevicesFragmentArgs(true).toBundle())
            } else {
                callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.RetryStartPlaybackClick)
            }
        }

        // The selector yields a value only when controls are Hidden. In any other mode it gives
        // null, which is what the holder receives for that state.
        brightnessHolder =
            ValueProgressHolder(
                binding.brightnessContainer.root,
                binding.brightnessContainer.brightnessProgress,
                binding.brightnessContainer.brightnessPercent,
                { (it as? ControlsUiModeState.Hidden)?.showBrightnessValue }
            )

        volumeHolder =
            ValueProgressHolder(
                binding.volumeContainer.root,
                binding.volumeContainer.volumeProgress,
                binding.volumeContainer.volumePercent,
                { (it as? ControlsUiModeState.Hidden)?.showVolumeValue }
            )
        accessibilityOverlay =
            PlayerAccessibilityOverlayHolder(binding.accessibilityOverlayRoot, callbacks.onUiEvent)

        // Dismisses the tutorial only by sending TutorialPassed; this view does not hide anything
        // itself.
        binding.getItButton.setOnClickListener {
            callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.TutorialPassed)
        }

        skipButton =
            binding.skipButton.apply {
                setOnClickListener {
                    // The chapter is read from lastState when the click happens, not when the
                    // button was rendered. It is null unless the last state was Playback with a
                    // skipChapter, and then the click does nothing.
                    val skipChapter =
                        (lastState?.controllerState as? PlayerControllerState.Playback)?.playback?.skipChapter
                    skipChapter?.also {
                        when (skipChapter.type) {
                            // Emulates a seek gesture: a press at the chapter's end timestamp
                            // followed by a release. For example, endTimestampMs 95000 seeks to 95
                            // s.
                            ChapterType.SkipInterval -> {
                                callbacks.onUiEvent(
                                    PlayerUiEvent.ControlsEvent.SeekPressOnProgress(
                                        skipChapter.endTimestampMs
                                    )
                                )
                                callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.SeekReleased)
                            }

                            // Jumps to the next content instead of seeking inside the current one.
                            ChapterType.NextContent -> {
                                callbacks.onUiEvent(
                                    PlayerUiEvent.ControlsEvent.RewindToContent(
                                        RewindDirection.FORWARD
                                    )
                                )
                            }

                            else -> {}
                        }
                    }
                }
            }
    }

    /**
     * Chooses a bottom sheet from the runtime type of optionsState, and forceUpdate is passed as
     * modal. Each branch sends DialogClosed when its sheet is dismissed. For a null state or any
     * other type, the sheet is hidden only if the current dialog state is a
     * PlayerOptionsListState, so unrelated dialogs from dialogsHolder stay open.
     */
    private fun showOrUpdateOptionsDialog(state: ControlsUiModeState.Shown.WithOptions.Options?, forceUpdate: Boolean=false) {
        when (val optionsState = state?.optionsState) {
            is PlayerOptionsListState.SelectableState -> dialogsHolder.showOrUpdateBottomSheet(
                state = optionsState,
                layoutRes = R.layout.selectable_bottom_bar,
                stateClass = PlayerOptionsListState.SelectableState::class,
                modal = forceUpdate,
                onDismiss = {
                    callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed)
                },
                skipCollapsedState = true
            ) {
                // Each sheet layout is reached through the first child of the container the
                // factory receives; the binding or holder is built on that child.
                SelectableBottomBarHolder(SelectableBottomBarBinding.bind((it as ViewGroup).children.first()))
            }

            is PlayerOptionsListState.QualityOptionsList -> dialogsHolder.showOrUpdateBottomSheet(
                state = optionsState,
                layoutRes = R.layout.quality_bottom_bar,
                stateClass = PlayerOptionsListState.QualityOptionsList::class,
                modal = forceUpdate,
                onDismiss = {
                    callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed)
                },
                skipCollapsedState = true
            ) {
                QualityBottomBarHolder((it as ViewGroup).children.first())
            }

            is PlayerOptionsListState.GridState -> dialogsHolder.showOrUpdateBottomSheet(
                state = optionsState,
                layoutRes = R.layout.item_bottom_bar_actions,
                stateClass = PlayerOptionsListState.GridState::class,
                modal = forceUpdate,
                onDismiss = {
                    callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed)
                },
                skipCollapsedState = true
            ) {
                val binding = ItemBottomBarActionsBinding.bind((it as ViewGroup).children.first())

                // Closing from inside the grid reports DialogClosed just like a dismissal does.
                GridBottomBarViewHolder(binding) {
                    callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed)
                }
            }

            else -> {
                if (dialogsHolder.currentState is PlayerOptionsListState)
                    dialogsHolder.hide()
            }
        }
    }

    /**
     * Resumes the ad holder, if one exists, and the orientation helper.
     */
    fun onResume() {
        Log.d(this, "onAttachedToWindow")
        adHolder?.onResume()
        orientationHelper.onResume()
    }

    /**
     * The container's visibility is first set from the flag. When disabled, it stays hidden and
     * null is returned. When enabled, the ad layout is inflated into the container, and from then
     * on the ad holder drives container visibility and the loading indicator through its lambdas.
     */
    private fun createAdWebPlayerHolderIfSupport(isAdvertisementEnabled: Boolean): AdWebPlayerHolder? {
        binding.advertisementContainer.isVisible = isAdvertisementEnabled
        return when {
            !isAdvertisementEnabled -> null
            else -> {
                val advertisementBinding =
                    PlayerAdvertisementBinding.inflate(activity.layoutInflater, binding.advertisementContainer)
                AdWebPlayerHolder(
                    advertisementBinding.adWebView,
                    showDisableAdsProducts = {
                        this.showToast("Not implemented yet", Toast.LENGTH_LONG)
                    },
                    advertisementVisibility =
                    { showContainer -> binding.advertisementContainer.isVisible = showContainer },
                    loadingIndicator = { advertisementBinding.adLoadingIndicator.isVisible = it }
                )
            }
        }
    }

    /**
     * Pauses the ad holder, if one exists, and the orientation helper, mirroring onResume.
     */
    fun onPause() {
        Log.d(this, "onDetachedFromWindow")
        adHolder?.onPause()
        orientationHelper.onPause()
    }

    /**
     * lastState is written first, so clicks and configuration changes handled afterwards use this
     * state. leftMargin is used only by the audio layout, where it sets both side margins of the
     * preview.
     */
    fun renderState(state: PlayerOverlayScreenState, leftMargin: Int) {
        lastState = state
        val controllerState = state.controllerState
        val controlsState = state.controlsState
        val watchAvailability = state.contentWithAvailabilityState.watchAvailability
        val contentImage = state.contentWithAvailabilityState.contentImage
        val playableContentInfo = state.contentWithAvailabilityState.playableContentInfo
        // True only for Playback whose playerType is Ivi; every other controller state gives
        // false.
        val isIvi =
            (controllerState as? PlayerControllerState.Playback)?.playerType == PlayerControllerState.PlayerType.Ivi
        controlsAnimator.update(
            controllerState,
            controlsState,
            state.relatedContentState,
            screenStatus = state.screenStatus
        )
        // The spinner shows only in Loading, and only when watchAvailability is ready to watch.
        // For example, Loading with content that is not ready keeps it hidden.
        binding.playerLoading.isVisible = when {
            controllerState !is PlayerControllerState.Loading -> false
            else -> watchAvailability.isReadyToWatch()
        }
        binding.iviContainer.isVisible = isIvi

        val playback = (controllerState as? PlayerControllerState.Playback)?.playback

        val isPipState = state.screenStatus == PlayerScreenStatus.PIP

        // The third argument is true for the Ivi player and for the audio player alike.
        surfaceHolder.update(playback, state.scaleState, isIvi || isAudioPlayer, isPipState)

        val content = playableContentInfo?.content
        // With no content info, timeshift events fall back to an empty list, so controls always
        // receive a list.
        val timeshiftEvents = playableContentInfo?.timeshiftEvents ?: emptyList()
        val relatedContentState = state.relatedContentState

        // Any mode other than Options passes null, which closes an open options sheet through the
        // else branch.
        showOrUpdateOptionsDialog(controlsState as? ControlsUiModeState.Shown.WithOptions.Options)

        // Every state that is not Advertising maps to AdPlayerState.Idle(true), so the ad holder
        // is updated on every render.
        adHolder?.let {
            val adState = (controllerState as? PlayerControllerState.Advertising)?.adState
                ?: AdPlayerState.Idle(true)
            it.update(adState)
        }

        screenLocker.renderState(controlsState)

        controls.update(
            controllerState,
            controlsState,
            timeshiftEvents,
            playableContentInfo?.liveEvent,
            isAudioPlayer,
            state.screenStatus
        )
        // The audio player shows the title and subtitle as text, shows the timer icon and hides
        // the fullscreen icon. Its large preview is hidden while an ad is playing.
        if (isAudioPlayer) {
            binding.contentTitle.setTextOrHide(content?.title)
            binding.contentDescription.setTextOrHide(content?.subtitle)
            binding.bottomPlaybackControls.timerIcon.isVisible = true
            binding.bottomPlaybackControls.fullscreenIcon.isVisible = false
            binding.previewAudio.isVisible = controllerState !is PlayerControllerState.Advertising

            (binding.previewAudio.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                this.leftMargin = leftMargin
                this.rightMargin = leftMargin
            }
            binding.previewAudio.setImageSource(
                contentImage?.getPreviewImage(
                    context,
                    1F
                )
            )
        } else {
            binding.preview.isVisible = true
            binding.previewAudio.isVisible = false
            // The preview stays only while no video track is active
            val isAudioOnlyForPreview = playback?.tracksInfo?.isAudioOnlyActive != false
            binding.preview.setImageSource(
                contentImage.takeIf { isAudioOnlyForPreview }?.getPreviewImage(context)
            )

            // Only the video player forwards screenStatus to the orientation helper; the audio
            // player keeps its portrait lock from init.
            orientationHelper.updateState(state.screenStatus)

            // Both window flag updates run inside runAndKeepAppearanceFlags, so replacing the
            // window attributes goes through that helper.
            activity.runAndKeepAppearanceFlags {
                updateScreenOnFlag(controllerState)
                updateSecureFlag(controllerState)
            }
        }

        bufferingHolder.update(playback, isAudioPlayer)
        blockingOverlay.update(controllerState, state.screenStatus)
        relatedContentHolder.update(controllerState, controlsState, content, relatedContentState)
        systemUiHolder.update(controllerState, controlsState, state.screenStatus, state.contentWithAvailabilityState.contentStatus?.contentIdentity)

        // The audio player always uses the fixed audioshow string. Otherwise the title is the
        // content title, or an empty string when either content or its title is missing.
        val title: String? = when {
            isAudioPlayer -> resources.getString(R.string.audioshow)
            content != null -> content.title ?: ""
            else -> ""
        }

        toolbarHolder.update(state, title ?: "", content?.subtitle ?: "")
        volumeHolder.update(controlsState)
        brightnessHolder.update(controlsState)
        playerInfoHolder.update(controllerState)
        accessibilityOverlay.update(state)

        // The button is visible only when a skip chapter exists and the screen is EXPANDED, and
        // one of two cases holds. The first is controls Hidden, unlocked, with neither the volume
        // nor the brightness value showing. The second is the Controls mode with related content
        // collapsed. For example, Hidden while the volume popup is up keeps it hidden.
        skipButton.apply {
            val skipChapter = playback?.skipChapter
            if (skipChapter != null) {
                text = skipChapter.buttonText
                isVisible =
                    (state.screenStatus == PlayerScreenStatus.EXPANDED
                            && ((controlsState is ControlsUiModeState.Hidden
                                    && !controlsState.isLocked
                                    && controlsState.showVolumeValue == null
                                    && controlsState.showBrightnessValue == null)
                                    || (controlsState is ControlsUiModeState.Shown.WithOptions.Controls
                                    && !controlsState.relatedExpanded)))
            } else isVisible = false
        }
    }

    /**
     * Hands orientation back to the helper's default, for example when leaving the player.
     */
    fun resetOrientation() {
        orientationHelper.setDefaultOrientation()
    }

    fun showDoubleTapAnimation(rewindData: DoubleTapRewindData) {
        doubleTapRewindHolder.showDoubleTapAnimation(
            rewindData.direction,
            rewindData.eventX,
            rewindData.eventY,
            rewindData.positionDiff
        )
    }

    /**
     * Only landscape counts as fullscreen; every other orientation passes false.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateConfiguration(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    private fun updateConfiguration(isFullScreen: Boolean) {
        // The parameter shadows the field. The field also requires EXPANDED, while every call
        // below receives the raw landscape flag. For example, landscape during PIP stores false
        // but still sends true to the holders.
        this.isFullScreen = isFullScreen && lastState?.screenStatus == PlayerScreenStatus.EXPANDED
        callbacks.onUiEvent(PlayerUiEvent.OrientationChanged(isFullScreen))
        toolbarHolder.updateFullscreen(isFullScreen)
        controlsAnimator.update(isFullscreen = isFullScreen)
        systemUiHolder.setFullscreen(isFullScreen)
        controls.setFullscreen(isFullScreen)
        relatedContentHolder.update(isFullscreen = isFullScreen)
        playerInfoHolder.setFullscreen(isFullScreen)
        // After a rotation the options sheet is shown again with forceUpdate set to true, except
        // in PIP. A null or non-Options state hides it instead.
        if(lastState?.screenStatus!=PlayerScreenStatus.PIP)
            showOrUpdateOptionsDialog(lastState?.controlsState as? ControlsUiModeState.Shown.WithOptions.Options, true)
    }

    /**
     * Cancelling the previous toast first keeps rapid messages from queueing up.
     */
    fun showToast(text: String, duration: Int) {
        toast?.cancel()

        toast = Toast.makeText(
            activity,
            text,
            duration
        ).apply { show() }
    }

    /**
     * Keeps the screen on during Playback and Advertising, and clears the flag in every other
     * state. The mask limits the change to that single bit.
     */
    private fun updateScreenOnFlag(state: PlayerControllerState) {
        updateFlags(
            flags = when (state) {
                is PlayerControllerState.Playback, is PlayerControllerState.Advertising -> WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                else -> 0
            },
            mask = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    private fun updateSecureFlag(state: PlayerControllerState) {
        updateFlags(
            flags = when {
                // The secure flag is set only for Playback marked isSecure; every other state
                // clears it.
                state is PlayerControllerState.Playback && state.isSecure -> WindowManager.LayoutParams.FLAG_SECURE
                else -> 0
            },
            mask = WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * Only the bits in mask are replaced. The attributes are copied, changed and assigned back so
     * the window applies them, and this happens only when the flags actually differ, which skips
     * redundant updates.
     */
    private fun updateFlags(flags: Int, mask: Int) {
        val newFlags = buildNewFlags(
            currentFlags = activity.window.attributes.flags,
            flags = flags,
            mask = mask
        )
        if (activity.window.attributes.flags != newFlags) {
            val params = WindowManager.LayoutParams()
            params.copyFrom(activity.window.attributes)
            params.flags = newFlags
            activity.window.attributes = params
        }
    }

    /**
     * Volume keys are handed to the callbacks with true for up, and their result becomes the
     * return value. Every other key returns false.
     */
    fun handleKeyDown(keyCode: Int): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> callbacks.processVolumeKeyEvent(
                keyCode == KeyEvent.KEYCODE_VOLUME_UP
            )

            else -> false
        }
    }

    private companion object {
        // Replaces the bits selected by mask with the matching bits of flags
        private fun buildNewFlags(currentFlags: Int, flags: Int, mask: Int): Int {
            // Example: currentFlags 0b1010, mask 0b0010 and flags 0 give (0b1010 and 0b1101) or 0,
            // which is 0b1000. Only the masked bit is cleared.
            return (currentFlags and mask.inv()) or (flags and mask)
        }
    }
}
