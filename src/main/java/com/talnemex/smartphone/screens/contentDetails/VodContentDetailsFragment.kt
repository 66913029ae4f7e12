/*
 * Renders a VOD content details screen from VodContentState: renderState fills the posters, logo
 * or title, description, ratings, actors, extra videos and recommendations, and starts a muted
 * inline trailer once the age restriction is confirmed. Dragging the MotionLayout raises the
 * trailer volume, and completing that transition opens the full player overlay; the transition
 * stays disabled until the trailer shows its first frame. The view model's download, vote and
 * favorite flows are collected in onViewLifecycleCreated and feed the header actions holder. That
 * holder is lateinit and created in initializeView, so initializeView must have run before those
 * emissions or renderState arrive. One Compose dialog state is shared by the subscribe flows, the
 * age restriction watcher and the alert dialog.
 */
package com.talnemex.smartphone.screens.contentDetails

import com.talnemex.smartphone.screens.common.CustomDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventPageOpened
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.isInappropriateWithAgeCheck
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.Person
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.common.content.vod.VodContentState
import com.talnemex.common.features.analytics.toResourceType
import com.talnemex.common.features.contentDetails.VodContentDetailsViewModel
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.player.widgets.PlayerView
import com.talnemex.common.utils.LoadingOrContent
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.recyclerview.decorations.SimpleItemDecorator
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentVodContentDetailsBinding
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.contentDetails.holders.RatingsViewHolder
import com.talnemex.smartphone.screens.contentDetails.holders.VodContentDescriptionHolder
import com.talnemex.smartphone.screens.contentDetails.holders.VodDetailsHeaderHolder
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.smartphone.util.ageRestrictionWatcher
import com.talnemex.smartphone.util.details.DetailsUtils
import com.talnemex.smartphone.util.details.runIfAuthorizedOrSignIn
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Abstract base for VOD detail screens: the main binding is always
 * FragmentVodContentDetailsBinding, while T with createExtraContentViewBinding describes a
 * subclass-specific binding and V is the concrete details view model.
 */
abstract class VodContentDetailsFragment<T : ViewBinding, V : VodContentDetailsViewModel<*>>(
    private val createExtraContentViewBinding: (LayoutInflater, root: ViewGroup, attachToRoot: Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: (MvvmBaseFragment<FragmentVodContentDetailsBinding, V>, Bundle) -> V,
) : MvvmDiFragment<FragmentVodContentDetailsBinding, V>(
    FragmentVodContentDetailsBinding::inflate,
    dataClass,
    createViewModel,
    true,
    true
),
    ISubscribeFragment,
    IEulaAcceptanceFragment {

    /**
     * Holds the dialog to show, or null for none; the subscribe flows and the age restriction
     * watcher write it, and AlertDialogContent reads it through composeAlertDialog.
     */
    private val dialogState = mutableStateOf<DialogUiState?>(null)
    /**
     * Read once when the fragment is constructed, so the vote and favorite buttons use that
     * captured value for the fragment's whole life.
     */
    private val isAuthEnabled = UserInfo.isAuthEnabled

    /**
     * These holders are created in initializeView; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var descriptionHolder: VodContentDescriptionHolder
    protected lateinit var actionsHolder: VodDetailsHeaderHolder
    protected lateinit var ratingsHolder: RatingsViewHolder

    private val actorsAdapter = DiffAdapter.create {
        register(Person::class.java, R.layout.item_actor, defaultMaxRecycledViewCount, false, ActorsAdapterRegistration(this@VodContentDetailsFragment), null)
    }

    /**
     * Receives the whole recommendation block as one CardsBlockItem rather than its individual
     * cards, as renderState passes it.
     */
    private val recommendationsAdapter = DiffAdapter.create {
        register(CardsBlockItem::class.java, R.layout.item_block, defaultMaxRecycledViewCount, true, VodContentDetailsFragmentRecommendationsAdapterItem(this@VodContentDetailsFragment), null)
    }

    private val extraVideosAdapter = DiffAdapter.create {
        register(TrailerItem::class.java, R.layout.item_horizontal_trailer_card, defaultMaxRecycledViewCount, false, ExtraVideosAdapterRegistration(this@VodContentDetailsFragment), null)
    }

    /**
     * Recomputes the download button from this content id's entry in the download map and the
     * loaded item. With no loaded item the content counts as not downloadable, and a missing map
     * entry passes null access to canBeDownloaded. It runs on every download map emission and at
     * the end of every renderState.
     */
    internal val updateDownload: () -> Unit = {
        val model = data
        val info = model.downloadHandler.downloadInfoMap.value?.get(model.contentIdentity.id)
        val item = model.stateHandler.content?.item
        val canBeDownloaded = if (item != null) {
            model.downloadHandler.canBeDownloaded(item, info?.accessItem?.allowed)
        } else {
            false
        }
        actionsHolder.updateDownload(
            DownloadState(canBeDownloaded, info),
            data.stateHandler.content?.availability
        )
    }

    /**
     * True from the trailer's first frame until it stops; while true, renderState keeps both
     * posters hidden and skips reloading them.
     */
    private var firstFrameShown = false

    /**
     * Subclasses override this to let the description holder collapse its text; it is passed to
     * the holder in initializeView.
     */
    open val isDescriptionCollapsible: Boolean = false

    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val eulaViewModel: WithEulaAcceptance
        get() = data

    override val useStatusBarPadding: Boolean
        get() = false

    override val toolbar: Toolbar
        get() = binding.toolbar

    override fun onStart(visible: Boolean) {
        super.onStart(visible)
        // The age restriction watcher starts only when visible, and any dialog it produces
        // replaces the current dialog state.
        if (visible) {
            ageRestrictionWatcher(data.stateHandler.contentFlow.map { it.availability }, data) {
                dialogState.value = it
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        collectSubscribeFlows({ dialogState.value = it })
        collectEulaFlows()
        // Sends one page-opened analytics event, built from the first playable content emitted for
        // this screen.
        viewScope.launch {
            val content = PlayableContentFlow(data.stateHandler.contentFlow).first()
            Analytics.sendEvent(
                eventPageOpened(
                    content.identity.type.toResourceType(),
                    content.slug
                )
            )
        }
        (activity as? MainActivity)?.overlayPlayerState?.collectWhenResumed {
            // The inline trailer may play only while the overlay is hidden, or collapsed and paused.
            val allowPlayback = it.minimizableState is MinimizableState.Hidden ||
                    (it.minimizableState is MinimizableState.Shown.Collapsed && it.isPaused)
            binding.vodTrailerView.allowPlayback(allowPlayback)
        }
        // Each download map emission refreshes the download button.
        data.downloadHandler.downloadInfoMap.collectWhenResumed {
            updateDownload()
        }
        // Vote and favorite buttons also reflect whether authentication is enabled.
        data.voteHandler.vote.collectWhenResumed {
            actionsHolder.updateVote(isAuthEnabled, it)
        }
        data.favoriteHandler.isFavoriteFlow.collectWhenResumed {
            actionsHolder.updateFavorites(isAuthEnabled, it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns the MotionLayout to its start state, so coming back from the overlay does not
        // leave the header at the end state that opened it.
        binding.motionLayout.transitionToStart()
    }

    override fun onPause() {
        super.onPause()
        binding.vodTrailerView.stopPlayer()
    }

    override fun onInsetsUpdate(systemInsets: Insets) {
        // Applies the top system inset as toolbar padding before the base class handles the
        // insets.
        binding.toolbar.setSomePaddings(top = systemInsets.top)
        super.onInsetsUpdate(systemInsets)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.run {

            // The drag-down transition stays disabled until changePosterVisibility enables it on
            // the trailer's first frame, so the header cannot be dragged into the overlay before
            // the trailer plays.
            motionLayout.getTransition(R.id.transitionDown).isEnabled = false

            // The trailer starts muted; updatePlayerVolume raises the volume only while the drag
            // transition runs.
            vodTrailerView.setVolume(0f)
            fullscreenIcon.setOnClickListener {
                // Opens the trailer in the player overlay with autoplay; nothing happens while no
                // content or trailer is loaded.
                data.stateHandler.content
                    ?.vodInfo
                    ?.trailer
                    ?.let { trailer ->
                        showPlayerOverlay(
                            PlayerOverlayArguments(
                                PlayerInitialContent.Trailer(
                                    trailer.parentIdentity,
                                    trailer.id
                                ), autoplay = true
                            )
                        )
                    }
            }
            actorsRecyclerView.apply {
                layoutManager = DetailsUtils.horizontalLayoutManager(context)
                disableDefaultChangeAnimation()
                SimpleItemDecorator.setTo(this, resources.getDimensionPixelSize(R.dimen.text_padding))
                adapter = actorsAdapter
            }
            extraVideosRecyclerView.apply {
                layoutManager = DetailsUtils.horizontalLayoutManager(context)
                disableDefaultChangeAnimation()
                SimpleItemDecorator.setTo(this, resources.getDimensionPixelSize(R.dimen.text_padding))
                adapter = extraVideosAdapter
            }
            recommendationsRecyclerView.apply {
                layoutManager = DetailsUtils.verticalLayoutManager(context)
                disableDefaultChangeAnimation()
                adapter = recommendationsAdapter
            }
            composeAlertDialog.setContent {
                MdcTheme {
                    AlertDialogContent(dialogState)
                }
            }
            ratingsHolder = RatingsViewHolder(ratingsRow)
            // The holder's callbacks go straight to the view model's favorite and vote handlers,
            // and download clicks go to the subclass's onDownloadClick.
            actionsHolder = VodDetailsHeaderHolder(
                actionsRowBinding = actionsRow,
                addToBookmarks = {
                    data.favoriteHandler.addToFavorites()
                },
                removeFromBookmarks = {
                    data.favoriteHandler.removeFromFavorites()
                },
                voteUp = {
                    data.voteHandler.toggleVoteUp()
                },
                voteDown = {
                    data.voteHandler.toggleVoteDown()
                },
                runIfAuthorizedOrSignIn = {
                    runIfAuthorizedOrSignIn(it)
                },
                onDownloadClick = ::onDownloadClick
            )
            descriptionHolder = VodContentDescriptionHolder(desc, isDescriptionCollapsible)
        }
    }

    abstract fun onDownloadClick(downloadState: DownloadState, availability: WatchAvailabilityState?)

    /**
     * With stopped = false (first frame) both posters are hidden and the drag transition is
     * enabled; with stopped = true both posters are shown and the transition is disabled again.
     * The next renderState call then decides which poster stays visible.
     */
    private fun changePosterVisibility(stopped: Boolean) {
        firstFrameShown = !stopped
        binding.run {
            playerPoster.isInvisible = !stopped
            backgroundPoster.isInvisible = !stopped
            motionLayout.getTransition(R.id.transitionDown).isEnabled = !stopped
        }
    }

    /**
     * Called for every state emission, so each step sets its views to a complete value instead of
     * relying on an earlier call; the scroll and transition listeners set here replace those from
     * the previous call.
     */
    fun renderState(state: VodContentState) {
        binding.run {
            setToolbarBackgroundAlpha(scrollContainer.scrollY)
            renderAvailabilityState(state.identity, state.availability, state.watchedBefore)
            subtitle.text = state.getSubtitle()
            descriptionHolder.update(state.getDescription().toString(), state.vodInfo)
            val content = state.vodInfo
            // Posters are blurred while the playable content fails the age check and the user has
            // not confirmed the restriction.
            val isAgeRestrictionLocked = state.playableInfo?.isInappropriateWithAgeCheck == true &&
                !state.availability.ageRestrictionConfirmed
            backgroundPoster.isBlurred = isAgeRestrictionLocked
            playerPoster.isBlurred = isAgeRestrictionLocked
            // A background exists when there is a 2:3 background, or both a 16:9 background and a
            // trailer. For example, a 16:9 background without a trailer gives false, so the card
            // image in the player poster is used instead.
            val hasBackground = !(content.contentBackground2By3 == null &&
                (content.contentBackground16By9 == null || content.trailer == null))
            // Before the first frame exactly one poster is visible, the background poster if
            // hasBackground and otherwise the player poster; after it both are hidden.
            backgroundPoster.isInvisible = !(hasBackground && !firstFrameShown)
            playerPoster.isInvisible = !(!hasBackground && !firstFrameShown)
            // The logo replaces the title only when there is a background; without one, the title
            // text is shown even if a logo exists.
            val showLogo = content.contentLogo != null && hasBackground
            contentLogo.isVisible = showLogo
            title.isVisible = !showLogo
            if (showLogo) {
                contentLogo.setImageSource(content.contentLogo)
            } else {
                title.text = content.name
            }
            if (!firstFrameShown) {
                if (hasBackground) {
                    if (content.contentBackground2By3 != null) {
                        (backgroundPoster.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "2:3"
                        // Scale is reset because an earlier render may have taken the 16:9 branch
                        // and left it at 2.2.
                        backgroundPoster.scaleX = 1f
                        backgroundPoster.scaleY = 1f
                        backgroundPoster.setImageSource(content.contentBackground2By3)
                    } else {
                        // 16:9 poster in a 4:3 frame, scaled up
                        (backgroundPoster.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "4:3"
                        backgroundPoster.scaleX = 2.2f
                        backgroundPoster.scaleY = 2.2f
                        backgroundPoster.setImageSource(content.contentBackground16By9)
                    }
                } else {
                    // The frame ratio is chosen only while the card image is not loaded yet, so a
                    // later state does not resize a poster that is already shown.
                    if (!playerPoster.isLoaded) {
                        // For example, cards declaring only 4:3 with no trailer URL give 4:3,
                        // while the same cards with a trailer URL give 16:9 to match the video.
                        // With neither 16:9, a trailer nor 4:3 the ratio is 5:4. The spacer gets
                        // the same ratio as the poster.
                        content.contentCards?.declaredAspectRatios()?.let { ratios ->
                            val preferredVideoRatio =
                                if (ratios.contains(Image.AspectRatio.R16X9)) {
                                    // cards have a 16:9 image
                                    Image.AspectRatio.R16X9.key
                                } else if (state.trailerStream?.url != null) {
                                    // we'll show video with 16:9
                                    Image.AspectRatio.R16X9.key
                                } else if (ratios.contains(Image.AspectRatio.R4X3)) {
                                    // show poster as 4:3 (default: 5:4)
                                    Image.AspectRatio.R4X3.key
                                } else {
                                    Image.AspectRatio.R5X4.key
                                }
                            (playerPoster.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                                preferredVideoRatio
                            (posterSpacer.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
                                preferredVideoRatio
                        }
                    }
                    playerPoster.setImageSource(content.contentCards)
                }
            }
            // Keeps the toolbar background alpha in step with scrolling; the start of renderState
            // also sets it once from the current scroll position.
            scrollContainer.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    setToolbarBackgroundAlpha(scrollY)
                }
            )
            motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = Unit

                override fun onTransitionChange(
                    motionLayout: MotionLayout?,
                    startId: Int,
                    endId: Int,
                    progress: Float,
                ) {
                    // Drag progress from 0 to 1 drives the trailer volume through
                    // updatePlayerVolume.
                    updatePlayerVolume(progress)
                }

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    // Reaching the end state opens the player overlay with the next content to
                    // play.
                    if (currentId == motionLayout?.endState) {
                        showPlayerOverlay(getOverlayArguments())
                    }
                }

                override fun onTransitionTrigger(
                    motionLayout: MotionLayout?,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float,
                ) = Unit
            })

            // The inline trailer starts only when the age restriction is confirmed and a trailer
            // stream exists; otherwise the posters stay as set above.
            if (state.availability.ageRestrictionConfirmed) {
                state.trailerStream?.let { stream ->
                    vodTrailerView.setListener(object : PlayerView.IPlayerViewListener {
                        override fun onFirstFrameDisplayed() {
                            changePosterVisibility(stopped = false)
                        }

                        override fun onPlayerStopped() = changePosterVisibility(stopped = true)
                    })
                    // The second argument is 20 seconds converted to milliseconds, 20000.
                    vodTrailerView.startStream(
                        PreviewItem(state.identity.id, stream),
                        TimeUnit.SECONDS.toMillis(20).toInt(),
                        true
                    )
                }
            }

            // Title and list are hidden together when there are no actors, and the adapter keeps
            // its previous items in that case.
            val actors = state.vodInfo.actors
            actorsTitle.isVisible = actors.isNotEmpty()
            actorsRecyclerView.isVisible = actors.isNotEmpty()
            if (actors.isNotEmpty()) {
                actorsAdapter.showItems(actors)
            }

            val extraVideosState = state.vodExtraInfo.extraVideos
            // Loading shows the spinner inside a visible section. Loaded content hides the
            // spinner, and an empty list hides the whole section. Any other state leaves these
            // views as they were.
            if (extraVideosState is LoadingOrContent.Content) {
                extraVideosLoading.isVisible = false
                val hasContent = extraVideosState.content.isNotEmpty()
                extraVideosLayout.isVisible = hasContent
                extraVideosRecyclerView.isVisible = hasContent
                extraVideosTitle.isVisible = hasContent
                if (hasContent) {
                    extraVideosAdapter.showItems(extraVideosState.content)
                }
            } else if (extraVideosState is LoadingOrContent.Loading) {
                extraVideosLoading.isVisible = true
                extraVideosLayout.isVisible = true
                extraVideosRecyclerView.isVisible = false
                extraVideosTitle.isVisible = false
            }

            val block = state.recommendationBlock
            if (block is LoadingOrContent.Content) {
                recommendationLoading.isVisible = false
                val hasContent = block.content.items.isNotEmpty()
                recommendationsLayout.isVisible = hasContent
                recommendationsRecyclerView.isVisible = hasContent
                if (hasContent) {
                    // The block is wrapped as a single item, so the adapter renders it as one
                    // block row.
                    recommendationsAdapter.showItems(listOf(block.content))
                }
            } else if (block is LoadingOrContent.Loading) {
                recommendationLoading.isVisible = true
                recommendationsLayout.isVisible = true
                recommendationsRecyclerView.isVisible = false
            }

            ratingsHolder.setRatingsState(state.vodInfo)
            updateDownload()
        }
    }

    /**
     * Toolbar alpha follows the scroll distance in dp, clamped to 110..255. At density 2.0,
     * scrollY 0 gives 110, 400 gives 200 and 800 gives 255. It does nothing when the fragment has
     * no context.
     */
    private fun setToolbarBackgroundAlpha(scrollY: Int) = context?.let { context ->
        // fade in
        val density = context.resources.displayMetrics.density
        val alpha = (scrollY / density).roundToInt().coerceIn(110, 255)
        binding.toolbarBackground.background.alpha = alpha
    }

    private fun renderAvailabilityState(
        identity: ContentIdentity,
        availability: WatchAvailabilityState,
        watchedBefore: Boolean,
    ) = binding.run {
        // Both the warning and the action button are recomposed from the latest availability on
        // every renderState call.
        composeAvailabilityWarning.setContent {
            AvailabilityThemeContent(availability)
        }
        composeAvailabilityButton.setContent {
            // The host must be MainActivity, since the cast throws otherwise; the button content
            // reads the activity and router from these composition locals.
            CompositionLocalProvider(
                LocalActivity provides requireActivity() as MainActivity,
                LocalRouter provides router
            ) {
                AvailabilityButtonContent(this@VodContentDetailsFragment, data, availability, identity, watchedBefore)
            }
        }
    }

    /**
     * Joins the first genre, the first country and the production year, skipping missing ones.
     * With only a genre and a year, the result is the genre, " | " and the year; with none of them
     * it is empty.
     */
    private fun VodContentState.getSubtitle(): String =
        with(vodInfo) {
            listOf(genres.firstOrNull(), countries.firstOrNull(), productionYear?.toString())
                .filterNotNull()
                .joinToString(separator = " | ")
        }

    /**
     * A null or blank HTML description gives an empty SpannableString; otherwise the HTML is
     * parsed and its links made clickable.
     */
    private fun VodContentState.getDescription() =
        vodInfo
            .descriptionHtml?.takeIf { it.isNotBlank() }
            ?.let { Html.fromHtml(it)?.toLinkifiedSpannableString() } ?: SpannableString("")

    /**
     * Inline playback is blocked before routing, so the trailer and the overlay player do not play
     * at once. The overlay state collector allows it again once the overlay is hidden, or
     * collapsed and paused.
     */
    internal fun showPlayerOverlay(arguments: PlayerOverlayArguments) {
        binding.vodTrailerView.allowPlayback(false)
        router.showPlayerOverlay(arguments)
    }

    /**
     * Volume stays 0 up to 70% of the transition, then rises linearly to 1. For example, progress
     * 0.85 gives (0.85 - 0.7) / 0.3 = 0.5, and progress 1 gives 1.
     */
    internal fun updatePlayerVolume(volume: Float) {
        val volumeThreshold = 0.7f
        val preparedVolume =
            if (volume > volumeThreshold) (volume - volumeThreshold) / (1 - volumeThreshold)
            else 0f
        binding.vodTrailerView.setVolume(preparedVolume)
    }

    /**
     * Builds overlay arguments from the next content identity chosen by the view model, together
     * with its related content context.
     */
    internal fun getOverlayArguments() =
        PlayerOverlayArguments(
            PlayerInitialContent.ByContentIdentity(data.nextContentIdentity()),
            data.relatedContentContext,
            true
        )

}

/**
 * Shows the dialog that the fragment's dialog state holds, if any.
 */
@Composable
private fun AlertDialogContent(dialogState: MutableState<DialogUiState?>) {
    // Reads dialogState.value during composition, so the dialog recomposes whenever the fragment
    // changes that state.
    CustomDialog(dialogState.value) {}
}
