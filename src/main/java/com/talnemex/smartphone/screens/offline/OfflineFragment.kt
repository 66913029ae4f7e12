/*
 * A Compose-based screen shown while the app is offline or a startup request has failed. On entry
 * it watches the offline and retry-needed flags and pops back to the previous destination once the
 * device is online and no retry is pending, showing the activity's progress view just before
 * leaving. While it stays, it picks one message: no connection, an obsolete-client error, or
 * preparing data. It also offers retry, store, downloads and about actions that depend on the same
 * flags and on the list of downloads. onResume hides the progress view again, so it is only
 * visible while this screen is leaving.
 */
package com.talnemex.smartphone.screens.offline

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.navigation.fragment.findNavController
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.ui.content.LocalNavigationBarHeightDp
import com.talnemex.common.utils.fillMaxWidthAndWrapContentHeight
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.common.widgets.ButtonM3
import com.talnemex.common.widgets.OutlinedButtonM3
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class OfflineFragment : ComposeFragment<OfflineViewModel>(
    OfflineViewModel::class,
    { OfflineViewModel() }
) {
    // Runs at construction, before any view exists, so the toolbar is already hidden on first
    // display. Back finishes the whole activity instead of returning to the screen that led here.
    init {
        showToolbar.value = false
        onBackPressed = {
            activity?.finish()
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Runs once per entry into composition; whenResumed suspends the collection while
        // the fragment is not resumed, so navigation is only attempted from a resumed fragment.
        LaunchedEffect(Unit) {
            // Leave this screen once the connection is back and no retry is pending
            whenResumed {
                // combine emits again whenever either flow emits and pairs the latest value of
                // each. The bare collect() only drives this block for its side effect. For
                // example, offline=false together with needShowRetry=false triggers the pop; any
                // true value keeps the user here.
                combine(RetryTaskManager.needShowRetryButtonFlow, OfflineModeManager.offlineStateFlow()) { needShowRetry, offline ->
                    if (!offline && !needShowRetry) {
                        // The progress view is turned on before popping so it covers the
                        // transition. onResume turns it off again.
                        activity?.findViewById<View>(R.id.activityProgress)?.visibility = View.VISIBLE
                        findNavController().popBackStack()
                    }
                }.collect()
            }
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .padding(bottom = LocalNavigationBarHeightDp.current),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The three spacer weights, 0.5, 0.3 and 1, split the free height in that ratio. With
            // 180dp free they get 50, 30 and 100dp, which places the image above center and pushes
            // the button column toward the bottom.
            Spacer(modifier = Modifier.weight(0.5f))
            Image(
                painter = painterResource(id = R.drawable.offline_image),
                contentDescription = null,
                alignment = Alignment.Center,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackgroundMedium)
            )
            Spacer(modifier = Modifier.weight(0.3f))
            // The initial values, an empty list and false, keep the downloads and retry buttons
            // hidden until their flows first emit.
            val downloads by data.downloadsManager.getAllFlow().collectAsState(emptyList())
            val offlineState = OfflineModeManager.offlineStateFlow().collectAsState().value
            val needShowRetryState = RetryTaskManager.needShowRetryButtonFlow.collectAsState(false).value
            val lastError = RetryTaskManager.lastErrorFlow.collectAsState().value
            // This is true only when the last error is an ApiError that reports "obsolete_client".
            // A null error or any other error type yields false through the safe cast and the ==
            // true check.
            val isObsoleteClient = (lastError as? ApiError)?.hasError("obsolete_client") == true

            // Branch order sets precedence. When the device is offline and the client is also
            // obsolete, only the connection message is shown.
            val message = when {
                offlineState -> getString(R.string.no_connection_to_internet_check_network)
                isObsoleteClient -> {
                    // Shows the error's own text, then a blank line, then the generic
                    // obsolete-client guidance.
                    val errorString = (lastError as? ApiError)?.localizedMessage
                    "$errorString\n\n" + getString(R.string.obsolete_client_message)
                }
                else -> getString(R.string.preparing_data_authorization)
            }

            Text(
                text = message,
                modifier = Modifier.padding(horizontal = 36.dp),
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center
            )
            val modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
            // Retry is offered only when a retry is pending while online. For an obsolete client,
            // the store button below replaces it.
            if (needShowRetryState && !offlineState && !isObsoleteClient) {
                ButtonM3(
                    onClick = { RetryTaskManager.onRetryPress() },
                    modifier = modifier.padding(top = 20.dp),
                    shape = CircleShape
                ) {
                    Text(
                        text = getString(R.string.retry),
                        style = MaterialTheme.typography.button
                    )
                }
            }
            Spacer(modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier
                    .fillMaxWidthAndWrapContentHeight()
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Absolute.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                if (isObsoleteClient) {
                    // Uses the configured store link unless it is blank. Otherwise it builds a
                    // store URL from the application's package name.
                    ButtonM3(
                        onClick = {
                            val link = getString(R.string.google_play_link).takeIf { it.isNotBlank() }
                                ?: "https://play.google.com/store/apps/details?id=${ApplicationBase.getInstance().packageName}"
                            activity?.let {
                                // A VIEW intent lets the system pick an app for the link. If the
                                // fragment is detached, activity is null and nothing starts.
                                it.startActivity(Intent("android.intent.action.VIEW").apply {
                                    data = Uri.parse(link)
                                })
                            }
                        },
                        modifier = modifier,
                        shape = CircleShape
                    ) {
                        Text(
                            text = getString(R.string.google_play),
                            style = MaterialTheme.typography.button
                        )
                    }
                }
                // The downloads button appears only when at least one download is recorded, so
                // saved content stays reachable without a connection.
                if (downloads.isNotEmpty()) {
                    ButtonM3(
                        onClick = { findNavController().navigate(R.id.destinationDownloadsFragment) },
                        modifier = modifier,
                        shape = CircleShape
                    ) {
                        Text(
                            text = getString(R.string.downloads),
                            style = MaterialTheme.typography.button
                        )
                    }
                }

                // The About action is always available, whatever the connection or error state.
                OutlinedButtonM3(
                    onClick = { findNavController().navigate(R.id.destinationAbout) },
                    modifier = modifier,
                    border = null
                ) {
                    Text(
                        text = getString(R.string.about),
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the progress view that the popping step made visible, so returning to this screen
        // never leaves it shown.
        activity?.findViewById<View>(R.id.activityProgress)?.visibility = View.GONE
    }

    companion object
}
