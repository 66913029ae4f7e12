/*
 * Compose cast button that appears only while an external route matching the Cast framework's
 * merged selector is available. A DisposableEffect registers a MediaRouter callback that
 * recomputes visibility whenever routes are added, changed or removed, and it removes that
 * callback on dispose. AndroidCastButton hosts the platform MediaRouteButton, optionally wrapped
 * in a dark theme overlay.
 */
package com.talnemex.smartphone.util.composables

import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.talnemex.smartphone.R

@Composable
fun CastButton(forceLightIcon: Boolean = false) {
    // The state is remembered across recompositions and written from the router callbacks.
    val isVisible = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // The Unit key runs the effect once while CastButton stays in composition.
    DisposableEffect(Unit) {
        val mediaRouter = MediaRouter.getInstance(context)
        // With no shared CastContext the selector is null, no callback is added, and the button
        // stays hidden.
        val mergedSelector: MediaRouteSelector? = CastContext.getSharedInstance()?.mergedSelector
        val routeCallback = object : MediaRouter.Callback() {
            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
                isVisible.value = router.isCastButtonShown(mergedSelector)
            }

            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                isVisible.value = router.isCastButtonShown(mergedSelector)
            }

            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
                isVisible.value = router.isCastButtonShown(mergedSelector)
            }
        }

        mergedSelector?.let {
            mediaRouter.addCallback(
                it,
                routeCallback
            )
        }
        // Visibility is set once here because the callbacks fire only on later route changes.
        isVisible.value = mediaRouter?.isCastButtonShown(mergedSelector) ?: false

        onDispose {
            // Unregistering stops route events from writing state after the button leaves
            // composition.
            mediaRouter.removeCallback(routeCallback)
        }
    }

    if (isVisible.value) {
        // The AndroidView factory runs once per view, so keying on forceLightIcon rebuilds the
        // button when the flag changes.
        key(forceLightIcon) {
            AndroidCastButton(forceLightIcon)
        }
    }
}

/**
 * IGNORE_DEFAULT_ROUTE leaves out the device's own default route, and a null selector yields
 * false.
 */
private fun MediaRouter.isCastButtonShown(selector: MediaRouteSelector?): Boolean =
    selector?.let {
        isRouteAvailable(
            selector,
            MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE
        )
    } ?: false

@Composable
fun AndroidCastButton(forceLightIcon: Boolean) {
    val context = LocalContext.current
    AndroidView(
        factory = {
            (if (forceLightIcon) ContextThemeWrapper(context, R.style.ThemeOverlay_App_Dark) else context).let { themeWrapper ->
                MediaRouteButton(themeWrapper).also {
                    // The button is bound to the Cast framework's route selector.
                    CastButtonFactory.setUpMediaRouteButton(themeWrapper, it)
                }
            }
        },
        modifier = Modifier.wrapContentSize()
    )
}
