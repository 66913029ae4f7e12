/*
 * Shows a channel's detail screen in Compose, with a view model built from the navigation bundle
 * and the root Toothpick scope. Two pieces of Compose state drive the screen: a flag that adds the
 * description-only view, and the current dialog. Subscription flows and the age-restriction
 * watcher write the dialog, and whenever it changes the player overlay is hidden or shown. On
 * start the fragment registers its channel with the activity's player watcher, and when visible it
 * may open the player overlay and starts the age check.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventPageOpened
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.channels.ChannelDetailsViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.player.PlayerOverlayArguments
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.ageRestrictionWatcher

import kotlinx.coroutines.flow.map

import toothpick.ktp.KTP

class ChannelDetailsFragment :
    ComposeFragment<ChannelDetailsViewModel>(
        ChannelDetailsViewModel::class,
        { bundle ->
            val fragmentArgs = ChannelDetailsFragmentArgs.fromBundle(bundle)
            /**
             * Built per bundle: the channel id, the autoplay flag and the related context all come
             * from the fragment arguments.
             */
            ChannelDetailsViewModel(
                KTP.openRootScope(),
                fragmentArgs.id,
                fragmentArgs.autoplay,
                fragmentArgs.relatedContext
            )
        },
        false,
        true
    ),
    ISubscribeFragment, IEulaAcceptanceFragment {

    // Set by the Channel callback and cleared either by the description's own callback or by back.
    private var onlyChannelDescription by mutableStateOf(false)
    // Null means no dialog is shown; any non-null value also hides the player overlay through the
    // effect in Screen.
    private val dialogState: MutableState<DialogUiState?> = mutableStateOf(null)

    @Composable
    override fun ScaffoldDelegate() {
        Scaffold(isTopBarFloating = true)
    }

    init {
        // Back first closes the description overlay, then leaves the screen
        onBackPressed = {
            when (onlyChannelDescription) {
                true -> onlyChannelDescription = false
                false -> goBack()
            }
        }
    }

    // The same view model serves as both the subscribe handler and the EULA view model.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val eulaViewModel: WithEulaAcceptance
        get() = data

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Stays null until the content flow first emits, so nothing is logged before details
        // exist.
        val details = data.stateHandler.contentFlow.collectAsState(null).value

        details?.also {
            // Keyed on Unit, so the page-opened event fires once when details first appear, not on
            // every recomposition.
            LaunchedEffect(Unit) {
                Analytics.sendEvent(
                    eventPageOpened(
                        ResourceType.CHANNEL,
                        details.channelDetails.info.slug
                    )
                )
            }
        }

        // Re-runs on every dialog change: the overlay is visible only while no dialog is set.
        LaunchedEffect(dialogState.value) {
            router.setPlayerOverlayVisibility(dialogState.value == null)
        }

        CustomDialog(dialogState.value) {
            Channel(
                data,
                { onlyChannelDescription = true })

            // The description view is composed after Channel, in addition to it rather than
            // replacing it.
            if (onlyChannelDescription) {
                ChannelOnlyDescription(
                    data,
                    { onlyChannelDescription = false })
            }
        }
    }

    override fun onViewLifecycleCreated() {
        // The dialog emitted by the subscribe flows becomes the screen's dialog state.
        collectSubscribeFlows({
            dialogState.value = it
        })
        collectEulaFlows()
    }

    override fun onStart(isVisible: Boolean) {
        super.onStart(isVisible)
        (activity as? MainActivity)?.playerContentDestinationsWatcher
            ?.registerCurrentDestinationWithContent(
                R.id.destinationChannelDetails,
                listOf(ContentIdentity.channel(data.id)),
            )
        // The player overlay and the age check are only started when the screen is visible.
        if (isVisible) {
            if (!data.isPlayerReadyToWatch()) {
                router.showPlayerOverlay(
                    PlayerOverlayArguments(
                        PlayerInitialContent.ByContentIdentity(
                            ContentIdentity.channel(data.id)
                        ),
                        data.relatedContentContext ?: RelatedContentContext.Empty,
                        true
                    )
                )
            }

            // Each emission's availability is checked, and any resulting dialog goes into
            // dialogState, which also hides the player overlay.
            ageRestrictionWatcher(
                data.stateHandler.contentFlow.map { it.availability },
                data
            ) {
                dialogState.value = it
            }
        }
    }
}
