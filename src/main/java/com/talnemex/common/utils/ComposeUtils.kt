/*
 * Shared Compose helpers: an image loader for small images, a rounded progress bar, a measurer
 * that reports a composable's natural size in dp, a default linear tween, an effect that reruns
 * when a state changes, and theme colours built from fixed alpha levels. The progress bar's track
 * uses onSurfaceMedium, so it depends on the colour helpers at the end of the file.
 */
package com.talnemex.common.utils

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache

import com.talnemex.libapplication.ApplicationBase

import kotlinx.coroutines.CoroutineScope

/**
 * Built on first access from the application instance, so it must not be read before that instance
 * exists. The memory and disk caches are each capped at a 0.5 fraction, and the disk cache has its
 * own folder under cacheDir.
 */
val imageLoaderForSmallImages by lazy {
    with(ApplicationBase.getInstance()) {
        ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.5)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("small_images_cache"))
                    .maxSizePercent(0.5)
                    .build()
            }
            .build()
    }
}

@Composable
fun ProgressLine(progress: Float, modifier: Modifier = Modifier.fillMaxWidth()) {
    // The outer box is the 3 dp rounded track and the inner box fills the fraction progress of its
    // width; for example, 0.25 colours the left quarter in the primary colour.
    Box(
        modifier
            .height(3.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colors.onSurfaceMedium)
    ) {
        Box(
            Modifier
                .fillMaxWidth(progress)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(MaterialTheme.colors.primary)
        )
    }
}

@Composable
fun MeasureView(view: @Composable () -> Unit, onMeasured: (DpSize) -> Unit) {
    // Last reported size, so onMeasured is only called when the size changes
    var lastSize = DpSize(0.dp, 0.dp)
    SubcomposeLayout { constraints ->
        val placeable = subcompose("view", view)[0].measure(Constraints())
        val size = DpSize(placeable.width.toDp(), placeable.height.toDp())
        // Because lastSize starts at zero, a view that measures 0 by 0 never triggers onMeasured.
        if (size != lastSize) {
            onMeasured(size)
            lastSize = size
        }
        // A zero size means MeasureView takes no space in its parent.
        layout(0, 0) {}
    }
}

/**
 * 500 ms, no delay, constant speed; T lets it animate any value type.
 */
fun <T> tweenDefault(): TweenSpec<T> = tween<T>(500, 0, LinearEasing)

@Composable
fun <I> WaitChange(state: State<I>, onChange: suspend CoroutineScope.(I) -> Unit) {
    // The effect is keyed on the value, so the block runs on first composition and again on each
    // change, cancelling a previous call that is still running.
    LaunchedEffect(state.value) {
        onChange(state.value)
    }
}

/* Text and icon colours at Material's emphasis levels: high, medium and disabled. */
private const val ALPHA_HIGH = 0.87f
private const val ALPHA_MEDIUM = 0.6f
private const val ALPHA_DISABLED = 0.38f

/**
 * The JvmName renames the getter so it does not clash on the JVM with the explicit getHigh
 * function; each property that has a get function uses the same pairing.
 */
@get:JvmName("high")
val Color.high: Color get() = copy(alpha = ALPHA_HIGH)
fun Color.getHigh(): Color = high

@get:JvmName("onSurfaceHighColor")
val Colors.onSurfaceHigh: Color get() = onSurface.high
fun Colors.getOnSurfaceHigh(): Color = onSurfaceHigh

@get:JvmName("onSurfaceMediumColor")
val Colors.onSurfaceMedium: Color get() = onSurface.copy(alpha = ALPHA_MEDIUM)
fun Colors.getOnSurfaceMedium(): Color = onSurfaceMedium

/**
 * There is no get function here, so the default getter name needs no renaming.
 */
val Colors.onSurfaceDisabled: Color get() = onSurface.copy(alpha = ALPHA_DISABLED)

@get:JvmName("onBackgroundHighColor")
val Colors.onBackgroundHigh: Color get() = onBackground.high
fun Colors.getOnBackgroundHigh(): Color = onBackgroundHigh

@get:JvmName("onBackgroundMediumColor")
val Colors.onBackgroundMedium: Color get() = onBackground.copy(alpha = ALPHA_MEDIUM)
fun Colors.getOnBackgroundMedium(): Color = onBackgroundMedium

val Colors.onBackgroundDisabled: Color get() = onBackground.copy(alpha = ALPHA_DISABLED)

val Colors.onPrimaryHigh: Color get() = onPrimary.high
