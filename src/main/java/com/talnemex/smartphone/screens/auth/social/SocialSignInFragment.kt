/*
 * Hosts a social sign-in page in a web view and lets the view model see every redirect so it can
 * finish authorization. The view model is built from the navigation arguments inside a child
 * dependency scope. The screen collects the view model's URL, error and authorized flows. An error
 * shows a snackbar and then navigates back, and success shows a completed message and then opens
 * sign-in. Page load progress drives a centered progress indicator.
 */
package com.talnemex.smartphone.screens.auth.social

import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.fragment.findNavController
import com.talnemex.common.webview.ExtendedWebView
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class SocialSignInFragment : ComposeFragment<SocialSignInViewModel>(
    dataClass = SocialSignInViewModel::class,
    dataFactory = { bundle ->
        val args = SocialSignInFragmentArgs.fromBundle(bundle)
        SocialSignInViewModel(
            socialType = args.socialType,
            scope = KTP.openRootScope().openSubScope(SocialSignInViewModel::class.java)
        )
    }
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        val defaultTitle = string(R.string.authorize_social)
        // Runs once when the screen enters composition, so the default title is set only once and
        // page titles from the web view can replace it later.
        LaunchedEffect(Unit) { stateToolbarTitle.value = defaultTitle }
        val url by data.uri.collectAsState()
        // showSnackbar suspends until the snackbar is dismissed or times out, so goBack runs only
        // after the message is gone.
        data.eventError.collectAsState().value?.let { message ->
            composeScope.launch {
                scaffoldState.snackbarHostState.showSnackbar(message)
                goBack()
            }
            // Setting the event back to null at once stops the next recomposition from showing the
            // same error again.
            data.eventError.value = null
        }
        data.eventAuthorized.collectAsState().value?.let {
            // Read here in composable context, because stringResource cannot be called inside the
            // launched coroutine.
            val completed = stringResource(R.string.completed)
            composeScope.launch {
                scaffoldState.snackbarHostState.showSnackbar(completed)
                findNavController().navigate(SocialSignInFragmentDirections.actionSocialSignInToSignIn())
            }
            data.eventAuthorized.value = null
        }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Holds the last reported page progress and starts at 0, so the indicator is visible
            // before the first progress callback.
            val loadingEvent = remember { mutableIntStateOf(0) }
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The factory builds the web view once, while update runs on each recomposition.
                // That pushes the latest url and rebinds back handling, which steps back in web
                // history first and leaves the screen only when there is none.
                AndroidView(
                    factory = {
                        ExtendedWebView(it).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // Every redirect URL the web view reports is passed to the view
                            // model's handleRedirect.
                            setShouldOverrideUrlLoadingCallback { redirectUrl -> data.handleRedirect(redirectUrl) }
                            // A null title becomes an empty string, and surrounding whitespace is
                            // trimmed.
                            addOnTitleChangedListener { title ->
                                stateToolbarTitle.value = title?.trim() ?: ""
                            }
                            addOnProgressChangedListener { progress ->
                                loadingEvent.value = progress
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    update = { webView ->
                        webView.setUrl(url)
                        onBackPressed = {
                            if (!webView.goBackIfCan()) goBack()
                        }
                    }
                )
                BottomMarginSpacer()
            }
            val loadingProgress = loadingEvent.value
            // Progress indicator is shown only while the page is still loading
            if (loadingProgress in 0..<100) {
                // Progress is converted to a fraction: a report of 45 draws 0.45 of the circle,
                // and at 100 the indicator is removed.
                CircularProgressIndicator(
                    progress = loadingEvent.value / 100f,
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                )
            }
        }
    }

    companion object
}
