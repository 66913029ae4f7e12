/*
 * Shows a preview image in a box with a fixed aspect ratio, either loaded once with Coil or
 * refreshed on a timer. When both a URL and an interval are given, a key state from PreviewCache
 * drives two stacked layers: a base image cached under key1 and, when present, an overlay cached
 * under key2 that crossfades in. Both a finished overlay load and a timer loop that runs while the
 * screen is resumed replace that key state through PreviewCache. Each replacement recomposes the
 * layers and restarts the timer. Otherwise a single Coil painter, or the placeholder, is drawn.
 */
package com.talnemex.common.utils

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.talnemex.common.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PreviewImage(
    imageUrl: String?,
    updateInterval: Int? = null,
    aspectRatio: Float = 16f / 9f,
    contentScale: ContentScale = ContentScale.Crop,
    @DrawableRes placeholderRes: Int = R.drawable.placeholder,
    modifier: Modifier = Modifier,
) {
    val placeholderPainter = painterResource(placeholderRes)

    if (updateInterval != null && imageUrl != null) {
        // The interval is in seconds; for example, 30 becomes 30000 ms, which is passed to
        // PreviewCache as the timeout.
        val updateTimeoutMs = TimeUnit.SECONDS.toMillis(updateInterval.toLong())
        // remember is keyed on imageUrl and the timeout, so the initial key is rebuilt when either
        // changes.
        val currentPreviewKey = remember(imageUrl, updateTimeoutMs) { mutableStateOf(PreviewCache.previewKey(imageUrl, updateTimeoutMs)) }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .then(modifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // This is a fallback of first frame for any case, if the first frame is not avaiable
            Image(
                painter = PainterWithKey(
                    placeholderPainter,
                    contentScale,
                    imageUrl,
                    memoryKey = currentPreviewKey.value.key1,
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
            )

            // The overlay exists only when the key state carries a second key. It is declared
            // after the base image, so the Box draws it on top.
            if (currentPreviewKey.value.hasKey2) {
                val memoryKey = currentPreviewKey.value.key2
                val painterWithKey = PainterWithKey(
                    placeholderPainter,
                    contentScale,
                    imageUrl,
                    memoryKey = memoryKey,
                    crossfadeMillis = 700
                ) { success -> // set new state of the previews to detect new image loads
                    GlobalScope.launch(Dispatchers.IO) { // we need to delay after real loading
                        delay(if (success) 2000 else 5000) // and we need longer timeout in error case
                        // This runs on the IO dispatcher in GlobalScope, outside the composition,
                        // so it is not cancelled when this composable leaves. Writing the state
                        // triggers recomposition and, because the LaunchedEffect below is keyed on
                        // this value, also restarts the timer loop.
                        currentPreviewKey.value = PreviewCache.onImageLoaded(currentPreviewKey.value, success)
                    }
                }
                Image(
                    painter = painterWithKey,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale,
                )
            }
        }

        val lifecycleOwner = LocalLifecycleOwner.current
        //  launch updating in RESUMED state
        LaunchedEffect(currentPreviewKey.value) {
            // repeatOnLifecycle cancels the loop when the owner drops below RESUMED and starts it
            // again, with a fresh delay, when the owner returns.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    // Each pass waits the time the current key reports, then asks PreviewCache for
                    // the next key. That write changes the effect key, so this coroutine is
                    // cancelled and a new effect starts with the new value.
                    delay(currentPreviewKey.value.updateTimeMs())
                    currentPreviewKey.value = PreviewCache.updatePreviewKey(currentPreviewKey.value)
                }
            }
        }
    } else {
        // This is the static path: there is no refresh, no custom loader and no memory key.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .then(modifier),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = imageUrl?.let {
                    // This uses Coil's default loader at the original size. A failed load shows
                    // the placeholder, and a null URL skips loading and draws the placeholder
                    // directly.
                    rememberAsyncImagePainter(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(it)
                            .size(Size.ORIGINAL)
                            .build(),
                        error = placeholderPainter,
                        contentScale = contentScale,
                    )
                } ?: placeholderPainter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio)
                    .then(modifier),
                contentScale = contentScale,
            )
        }
    }
}

/**
 * Builds a Coil painter that loads imageUrl at its original size through
 * PreviewCache.previewLoader and stores the result under the given memory key, so different keys
 * for the same URL hold separate memory cache entries. onLoadFinish receives true on success and
 * false on error. The base layer leaves the crossfade at its default of 0, while the overlay
 * passes 700.
 */
@Composable
private fun PainterWithKey(
    placeholderPainter: Painter,
    contentScale: ContentScale,
    imageUrl: String?,
    memoryKey: String,
    crossfadeMillis: Int = 0,
    onLoadFinish: ((Boolean) -> Unit)? = null,
): Painter {
    return rememberAsyncImagePainter(
        model = ImageRequest.Builder(LocalContext.current)
            .memoryCacheKey(memoryKey)
            .data(imageUrl)
            .size(Size.ORIGINAL)
            .crossfade(crossfadeMillis)
            .build(),
        imageLoader = PreviewCache.previewLoader,
        error = placeholderPainter,
        onSuccess = { onLoadFinish?.invoke(true) },
        onError = { onLoadFinish?.invoke(false) },
        contentScale = contentScale,
    )
}
