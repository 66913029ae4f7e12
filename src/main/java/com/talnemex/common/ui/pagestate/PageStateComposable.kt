/*
 * Renders a full-screen page whose body is chosen by the current PageState from a
 * PageStateHandler: a spinner, an error message with an action button, or caller-supplied content.
 * BindPageToComposable starts state collection while the screen is resumed and observes
 * pageStateFlow. It maps each state variant to UI, drawing messages and buttons through
 * ErrorMessage. Retry buttons relaunch collectStateIfNeeded, while sign-in and close actions go to
 * optional callbacks.
 */
package com.talnemex.common.ui.pagestate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.talnemex.common.R
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.widgets.ButtonM3

import kotlinx.coroutines.launch

/**
 * The content lambda runs only for the Content state and receives its payload. The callbacks are
 * optional, but their buttons still render when a callback is null and then do nothing on click.
 */
@Composable
fun <T> BindPageToComposable(
    stateHandler: PageStateHandler<T>,
    onSignInPressed: (() -> Unit)? = null,
    onClosePressed: (() -> Unit)? = null,
    content: @Composable (T) -> Unit
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Collect page state only while the screen is resumed
    LaunchedEffect(Unit) {
        // repeatOnLifecycle starts the block each time the lifecycle reaches RESUMED and cancels
        // it when it drops below. Returning to the screen therefore triggers collectStateIfNeeded
        // again.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            stateHandler.collectStateIfNeeded()
        }
    }
    val state by stateHandler.pageStateFlow.collectAsState()
    // This scope is tied to the composition, so retry coroutines launched from button clicks are
    // cancelled when this composable leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // Branching uses the result of onObsoleteVersion rather than the raw collected state.
        val pageState = state.onObsoleteVersion()
        if (pageState is PageState.Loading) {
            CircularProgressIndicator(modifier = Modifier.wrapContentSize())
        }

        if (pageState is PageState.Unauthorized) {
            ErrorMessage(
                message = stringResource(R.string.authorization_required),
                buttonText = stringResource(R.string.sign_in)
            ) {
                // The button appears because the lambda passed here is never null, even when
                // onSignInPressed is.
                onSignInPressed?.invoke()
            }
        }

        if (pageState is PageState.Offline) {
            ErrorMessage(
                message = stringResource(R.string.no_connection_to_internet_check_network),
                buttonText = stringResource(R.string.retry)
            ) {
                coroutineScope.launch { stateHandler.collectStateIfNeeded() }
            }
        }

        if (pageState is PageState.Empty) {
            pageState.content
            // Only a message is passed, so ErrorMessage draws no button for the empty page.
            ErrorMessage(message = stringResource(R.string.page_empty))
        }

        if (pageState is PageState.Content) {
            content(pageState.content)
        }

        if (pageState is PageState.Error) {
            val message = pageState.message
            val throwable = pageState.throwable
            // An ApiError carrying any of these codes gets an OK button that calls onClosePressed
            // instead of retrying. Any other throwable, including null or a non-ApiError, falls to
            // the retry branch.
            if (
                throwable is ApiError &&
                throwable.hasAnyError(
                    "maximum_number_of_profiles_reached",
                    "too_many_devices",
                    "pin_already_set",
                    "invalid_password"
                )
            ) {
                ErrorMessage(
                    message = message,
                    buttonText = stringResource(R.string.ok)
                ) {
                    onClosePressed?.invoke()
                }
            } else {
                ErrorMessage(
                    message = message,
                    buttonText = stringResource(R.string.retry)
                ) {
                    // Each click launches a new collection attempt; repeated clicks can start
                    // several concurrent calls.
                    coroutineScope.launch { stateHandler.collectStateIfNeeded() }
                }
            }
        }
    }
}

/**
 * A null message skips the text entirely. The button is drawn only when both buttonText and
 * onClick are non-null, so passing just a message yields text alone.
 */
@Composable
private fun ColumnScope.ErrorMessage(
    message: String?,
    buttonText: String? = null,
    onClick: (() -> Unit)? = null
) {
    message?.let {
        Text(
            text = message,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterHorizontally)
                .padding(dimensionResource(id = R.dimen.margin_big)),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6,
            color = MaterialTheme.colors.onSurfaceHigh
        )
    }

    if (buttonText != null && onClick != null) {
        ButtonM3(
            onClick = { onClick() },
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally)
                .padding(dimensionResource(id = R.dimen.margin_big))
        ) {
            // The label uses the default text style inside ButtonM3, unlike the h6 message above.
            Text(text = buttonText)
        }
    }
}
