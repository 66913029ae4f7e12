/*
 * Shows a movie's details page and handles its download actions. The view model is built from the
 * navigation arguments in a Toothpick sub-scope opened under the root scope. `initializeView`
 * creates the download dialog holder. Once the view lifecycle exists, download events from the
 * view model open those dialogs, and content state is rendered while the screen is resumed.
 * `onDownloadClick` decides whether a download tap leads to the payment flow, a new download or
 * one of the dialogs.
 */
package com.talnemex.smartphone.screens.contentDetails.movies

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.downloads.DownloadState
import com.talnemex.common.dialog.DownloadDialogHolder
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.contentDetails.movie.MovieDetailsViewModel
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemStubBinding
import com.talnemex.smartphone.screens.contentDetails.VodContentDetailsFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Factory that reads the fragment arguments from the bundle. `autoplay` becomes `isFirstLoad`, and
 * a missing related context falls back to `RelatedContentContext.Empty`.
 */
class MovieDetailsPageFragment : VodContentDetailsFragment<ItemStubBinding, MovieDetailsViewModel>(
    ItemStubBinding::inflate,
    MovieDetailsViewModel::class,
    { _, bundle ->
        with(MovieDetailsPageFragmentArgs.fromBundle(bundle)) {
            MovieDetailsViewModel(
                scope = KTP.openRootScope().openSubScope(MovieDetailsViewModel::class),
                contentIdentity = ContentIdentity(id, ContentType.MOVIES),
                isFirstLoad = autoplay,
                relatedContentContext = relatedContext ?: RelatedContentContext.Empty,
                promoCode = promoCodeItem,
            )
        }
    },
) {
    override val isDescriptionCollapsible: Boolean = true

    // Lateinit, so any use before `initializeView` assigns it throws at runtime.
    private lateinit var downloadDialogHolder: DownloadDialogHolder

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        activity?.actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        val dialogsHolder = ScreenDialogsHolder(requireActivity(), this)
        // Each dialog callback forwards the user's choice to the view model's download handler.
        // `playOffline` opens the player overlay on the downloaded copy with autoplay, and does
        // nothing when the activity is null.
        downloadDialogHolder = DownloadDialogHolder(
            dialogHelper = dialogsHolder,
            resources = resources,
            pauseDownload = { data.downloadHandler.pauseDownload(it) },
            resumeDownload = { data.downloadHandler.resumeDownload(it) },
            deleteDownload = { data.downloadHandler.deleteDownload(it) },
            renewDownload = { data.downloadHandler.renewDownload(it) },
            playOffline = {
                activity?.router?.showPlayerOverlay(
                    PlayerOverlayArguments(
                        PlayerInitialContent.Downloaded(data.contentIdentity),
                        autoplay = true,
                    )
                )
            }
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(
            lifecycleOwner = viewLifecycleOwner,
            stateHandler = data.stateHandler,
        )
        // Both event subscriptions call the dialog holder, so they rely on `initializeView` having
        // set it.
        data.downloadHandler.eventNotifyIfWiFiUnavailable.collectAsEvent {
            downloadDialogHolder.notifyIfWiFiUnavailable()
        }
        data.downloadHandler.eventNeedSelectDownloadQuality.collectAsEvent {
            downloadDialogHolder.showDownloadQualitySelection { quality ->
                data.downloadHandler.startDownload(quality = quality)
            }
        }
        // `flowWithLifecycle` stops collecting when the fragment drops below RESUMED and restarts
        // on resume. `collectLatest` cancels a render still running when a newer state arrives.
        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    renderState(it)
                }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registers this destination with a movie identity rebuilt from the content id alone.
        activity?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
            destinationId = R.id.destinationMovieDetailsPage,
            content = listOf(ContentIdentity.movie(data.contentIdentity.id))
        )
    }

    override fun onDownloadClick(state: DownloadState, availability: WatchAvailabilityState?) {
        val downloadInfo = state.downloadInfo
        // A tap before content has loaded is ignored.
        val item = data.stateHandler.content?.item ?: return

        // Branch order decides the outcome. A required purchase wins even when a download exists,
        // and expiry is checked only after access. For example, an expired download the user may
        // not access shows the unavailable dialog, not the renew dialog.
        when {
            availability is WatchAvailabilityState.PurchaseRequired -> {
                data.resolvePaymentAction(availability.content, data.promoCodeItem, false)
            }

            // With no download info and `state.available` false, the tap does nothing.
            downloadInfo == null -> {
                if (state.available) {
                    data.downloadHandler.startDownload()
                }
            }

            !downloadInfo.isAccessGrantedForUser() -> {
                downloadDialogHolder.showUnavailableForUser(item)
            }

            downloadInfo.isExpired() -> {
                downloadDialogHolder.showRenewDownloadDialog(item, downloadInfo)
            }

            downloadInfo.isCompleted() -> {
                downloadDialogHolder.showCompletedDownloadOptions(item)
            }

            else -> {
                // Reached only when access is granted and the download is neither expired nor
                // completed.
                downloadDialogHolder.showActiveDownloadOptions(item, downloadInfo)
            }
        }
    }

}
