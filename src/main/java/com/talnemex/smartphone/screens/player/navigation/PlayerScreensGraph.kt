/*
 * Hosts the player overlay and a deep-link navigation helper. PlayerScreensGraph builds one
 * FullScreenPlayerViewModel from the root dependency scope, feeds it each player-argument event
 * from the router, and passes the flows and callbacks on to PlayerOverlay. handleDeeplink matches
 * a URI against the graph, merges the caller's extras into the matched arguments, attaches a
 * deep-link intent and navigates through NavController's private navigate overload.
 */
package com.talnemex.smartphone.screens.player.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

import com.talnemex.mvvm.factory.ViewModelFactory
import com.talnemex.smartphone.features.player.pip.PipHelper
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import com.talnemex.smartphone.screens.player.fullscreen.FullScreenPlayerViewModel
import com.talnemex.smartphone.screens.player.fullscreen.PlayerOverlay

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

import toothpick.ktp.KTP

@Composable
fun PlayerScreensGraph(
    helper: PipHelper?,
    router: Router,
    onBackPressedEvent: Flow<Unit>,
    minimizePlayerEvent: Flow<Unit>,
    bottomOffsetFlow: Flow<Int>,
    onPlayerOverlayStateChanged: (PlayerOverlayState) -> Unit,
) {
    // The factory runs only when no view model exists yet for the current owner, so the root scope
    // is opened on first creation.
    val viewModel: FullScreenPlayerViewModel = viewModel(
        factory = ViewModelFactory {
            FullScreenPlayerViewModel(KTP.openRootScope())
        }
    )
    // Keyed on Unit, so collection starts once per composition entry; collectLatest cancels an
    // unfinished showContent when newer arguments arrive.
    LaunchedEffect(Unit) {
        router.playerArgumentsEventFlow.collectLatest { playerArguments ->
            viewModel.showContent(playerArguments)
        }
    }
    PlayerOverlay(
        pipHelper = helper,
        viewModel = viewModel,
        onBackPressedEvent = onBackPressedEvent,
        bottomOffsetFlow = bottomOffsetFlow,
        minimizePlayerEvent = minimizePlayerEvent,
        onPlayerOverlayStateChanged = onPlayerOverlayStateChanged,
        router = router,
    )
}

fun NavController.handleDeeplink(uri: Uri, bundle: Bundle?, options: NavOptions?) {
    val request = NavDeepLinkRequest.Builder.fromUri(uri).build()
    val match = graph.matchDeepLink(request)

    // A URI with no matching destination is silently ignored.
    match ?: return

    val destination = match.destination
    // Caller extras override matched arguments of the same name, defaults fill the rest, and an
    // empty Bundle is used if the result is null.
    val args = destination.addInDefaultArgs(
        match.matchingArgs?.apply {
            bundle?.let {
                putAll(it)
            }
        }
    ) ?: Bundle()
    val intent = Intent().apply {
        setDataAndType(request.uri, request.mimeType)
        action = request.action
    }
    args.putParcelable(
        NavController.KEY_DEEP_LINK_INTENT,
        intent
    )
    // Without explicit options, navigation pops back to and including the destination, so repeated
    // links don't stack copies.
    val navOptions = options ?: NavOptions.Builder()
        .setPopUpTo(destination.id, true)
        .build()

    // navigate(NavDestination, Bundle, NavOptions, Navigator.Extras) is private, so call it reflectively
    val method = NavController::class.java.getDeclaredMethod(
        "navigate",
        NavDestination::class.java,
        Bundle::class.java,
        NavOptions::class.java,
        Navigator.Extras::class.java
    )
    method.isAccessible = true

    method.invoke(this, destination, args, navOptions, null)
}
