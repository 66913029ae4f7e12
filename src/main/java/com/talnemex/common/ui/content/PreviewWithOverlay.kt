/*
 * Compose helpers that show an image preview at a fixed aspect ratio, with a placeholder and an
 * optional overlay drawn on top. PreviewWithOverlay follows the host lifecycle through
 * observeAsState. While the last event seen is ON_RESUME, it loads the preview's image URL with
 * Glide on the IO dispatcher into remembered state. It repeats that load on a timer when the
 * preview has an update interval. submitAndGetAsImageBitmap turns a blocking Glide request into an
 * ImageBitmap, or null on failure. Reading either composition local without a provider above it
 * throws, so callers must supply the bar heights.
 */
package com.talnemex.common.ui.content

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.talnemex.common.R
import com.talnemex.common.content.images.Image
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

val ToolbarHeight: Dp = 56.dp

/**
 * Read by PreviewWithOverlay when hidePreviewIfNull applies, so any screen that can hit that
 * branch needs a provider for this value.
 */
val LocalStatusBarHeightDp = compositionLocalOf<Dp> { throw RuntimeException("StatusBarHeight can not have default value") }
val LocalNavigationBarHeightDp = compositionLocalOf<Dp> { throw RuntimeException("NavigationBarHeightDp can not have default value") }

/**
 * Covers the whole box with the collapsed colour at alpha fraction, where 0 is invisible and 1 is
 * opaque. Its empty click handler catches taps even when fully transparent, so content underneath
 * never receives them.
 */
@Composable
internal fun BoxScope.OverlayForRolledUpPreview(fraction: Float) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .align(Alignment.BottomCenter)
            .background(colorResource(R.color.nested_view_collapsed).copy(alpha = fraction))
            .composed {
                // Swallows clicks without showing a ripple
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
            }
    )
}

/**
 * The lambda passed as overlay runs inside BoxWithConstraints, so it can size itself from the
 * preview's measured width and height.
 */
@Composable
fun PreviewWithOverlay(
    preview: Image?,
    modifier: Modifier = Modifier,
    hidePreviewIfNull: Boolean = false,
    isPreviewEnabled: Boolean = true,
    aspectRatio: Float = 16 / 9f,
    contentScale: ContentScale = ContentScale.Crop,
    placeholderRes: Int = R.drawable.empty_vector_drawable,
    overlay: (@Composable BoxWithConstraintsScope.() -> Unit)? = null
) {
    // Starts as ON_ANY, and no load happens until an event arrives. Adding the observer replays
    // events up to the owner's current state, so an already resumed owner reaches ON_RESUME at
    // once.
    val lifecycle by LocalLifecycleOwner.current.lifecycle.observeAsState()
    // Resets to null whenever preview or aspectRatio changes, so the placeholder returns and the
    // condition below allows a fresh load.
    val previewBitmap = remember(preview, aspectRatio) {
        mutableStateOf<ImageBitmap?>(null)
    }
    val previewUpdateInterval = preview?.updateInterval
    // A preview without an interval loads once. When its bitmap is set this turns false and the
    // finished effect leaves composition. A periodic preview keeps the effect running for as long
    // as the lifecycle stays resumed. If a one-off load yields null, the condition stays true but
    // the effect does not restart until its keys change or it re-enters composition.
    if (
        preview != null
        && isPreviewEnabled
        && (lifecycle == Lifecycle.Event.ON_RESUME)
        && (previewBitmap.value == null || previewUpdateInterval != null)
    ) {
        val context = LocalContext.current
        // Keyed on preview and aspect ratio, so a change of either restarts the load. The effect is cancelled
        // when the condition above turns false, such as on leaving ON_RESUME, and it starts again
        // on the next resume.
        LaunchedEffect(preview, aspectRatio) {
            withContext(Dispatchers.IO) {
                val imageUrl = preview.getPreviewImage(context, aspectRatio)?.getImageUrl()
                // Periodically refreshed previews bypass the memory and disk caches
                val options = RequestOptions()
                if (previewUpdateInterval != null) {
                    options.skipMemoryCache(true)
                    options.diskCacheStrategy(DiskCacheStrategy.NONE)
                }
                val requestBuilder = Glide.with(context).asDrawable().apply(options).load(imageUrl)
                previewBitmap.value = requestBuilder.submitAndGetAsImageBitmap()
                // Without an interval the coroutine ends after the single load.
                previewUpdateInterval ?: return@withContext
                while (true) {
                    // With updateInterval 30 this waits 30000 ms. Each wait starts only after the
                    // previous load returns, so the real period is the interval plus the load
                    // time.
                    delay(TimeUnit.SECONDS.toMillis(previewUpdateInterval.toLong()))
                    previewBitmap.value = requestBuilder.submitAndGetAsImageBitmap()
                }
            }
        }
    }
    // Stands in for a missing preview with a bar as tall as the status bar plus the toolbar. For
    // example, a 24 dp status bar gives 80 dp.
    if (preview == null && hidePreviewIfNull) {
        Box(
            modifier = modifier
                .height(LocalStatusBarHeightDp.current + ToolbarHeight)
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
        )
    } else {
        // Height follows width divided by aspectRatio. For example, 360 dp wide at 16/9 is 202.5
        // dp tall.
        BoxWithConstraints(
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
        ) {
            // The placeholder shows until a bitmap arrives, and also whenever the last load
            // returned null.
            previewBitmap.value?.let { bitmap ->
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            } ?: run {
                Image(
                    painter = painterResource(placeholderRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            }
            overlay?.invoke(this)
        }
    }
}


@Composable
fun Lifecycle.observeAsState(): State<Lifecycle.Event> {
    val lifecycle = this
    val state = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the lifecycle, so a new owner gets a new observer and the old one is removed. The
    // remembered state is not reset, so it keeps the last event until the new observer reports.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            state.value = event
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
    return state
}

/**
 * Pinned to the bottom-left corner, 8 dp above the bottom edge. Only the right-hand corners are
 * rounded, so the tag sits flush against the left edge.
 */
@Composable
fun BoxScope.AgeRestrictionTag(tag: String) {
    Box(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(bottom = 8.dp)
            .background(
                color = Color.Black.copy(alpha = 0.6f),
                shape = RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
            )
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = tag,
            color = Color.White,
            maxLines = 1,
            style = MaterialTheme.typography.h6
        )
    }
}

/**
 * submit().get() blocks the calling thread until Glide finishes, which is why the only caller runs
 * on Dispatchers.IO. Results that are not a BitmapDrawable give null, as do all thrown errors.
 */
private fun <TranscodeType : Any> RequestBuilder<TranscodeType>.submitAndGetAsImageBitmap(): ImageBitmap? =
    try {
        (submit().get() as? BitmapDrawable)
            ?.bitmap?.asImageBitmap()
    } catch (throwable: Throwable) {
        null
    }
