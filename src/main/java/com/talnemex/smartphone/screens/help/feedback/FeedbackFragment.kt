/*
 * Hosts the feedback page in an embedded web view on a Compose screen, with a toolbar title and a
 * progress indicator tied to that page. The web view passes each finished page URL to the view
 * model's sendTicket, its page titles to the toolbar title state, and its load progress to a
 * remembered int state that drives the circular indicator. Back presses move through the web
 * view's history before leaving the screen.
 */
package com.talnemex.smartphone.screens.help.feedback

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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.talnemex.common.webview.ExtendedWebView
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class FeedbackFragment : ComposeFragment<FeedbackViewModel>(FeedbackViewModel::class) {
    companion object {
        /**
         * Progress from the web view is measured against this value: 40 draws the indicator at
         * 0.4, and 100 hides it.
         */
        private const val LOADING_COMPLETED = 100
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        val defaultTitle = string(R.string.feedback)
        // Keyed on Unit, so the default title is set once when the screen enters composition; the
        // web view's title listener replaces it later.
        LaunchedEffect(Unit) { stateToolbarTitle.value = defaultTitle }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Starts at 0, so the indicator is visible at zero progress before the web view
            // reports anything.
            val stateLoading = remember { mutableIntStateOf(0) }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The factory builds the web view and wires its listeners; the update block clears
                // history, loads data.url and sets the back handler to use this webView.
                AndroidView(
                    factory = { currentContext ->
                        ExtendedWebView(currentContext).apply {
                            this.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            addOnPageFinishedListener { data.sendTicket(it) }
                            addOnTitleChangedListener {
                                // A null title becomes an empty string, and surrounding whitespace
                                // is trimmed.
                                stateToolbarTitle.value = it?.trim()?.toString().orEmpty()
                            }
                            addOnProgressChangedListener { stateLoading.intValue = it }
                            // Deeplinks are opened by the app instead of the web view
                            setShouldOverrideUrlLoadingCallback {
                                // Returns false when no started activity is known, so the web view
                                // loads the URL itself.
                                LastStartedActivityLink.activity?.let { activity ->
                                    UrlContentHelper.tryLaunchIfDeeplink(activity, it)
                                } ?: false
                            }
                        }
                    },
                    modifier = Modifier
                        .weight(1f),
                    update = { webView ->
                        webView.clearHistory()
                        webView.setUrl(data.url)
                        onBackPressed = {
                            // Navigate inside the web view first, leave the screen otherwise
                            if (!webView.goBackIfCan()) {
                                // Reached only when the web view has no earlier page to return to.
                                goBack()
                            }
                        }
                    }
                )
                BottomMarginSpacer()
            }
            // The half-open range shows the indicator for 0 to 99 and hides it at 100 or above.
            if (stateLoading.intValue in 0..<LOADING_COMPLETED) {
                CircularProgressIndicator(
                    progress = stateLoading.intValue / LOADING_COMPLETED.toFloat(),
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                )
            }
        }
    }
}
