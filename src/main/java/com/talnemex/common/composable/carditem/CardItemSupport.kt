/*
 * Helpers for drawing cards. They map each layout type to a background ratio and a title text
 * style, pick the background image for each card variant, and return a per-card factor. They also
 * draw a progress bar, either fixed or refreshed every few seconds from the UseCaseSet.ntp clock,
 * and show a reminder or highlight icon next to a title.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle

import com.talnemex.common.R
import com.talnemex.common.UseCaseSet
import com.talnemex.common.content.Progress
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.Image as ContentImage

import java.util.Date

import kotlinx.coroutines.delay

/**
 * Progress is elapsed time over interval length, clamped to 0..1. For example, with start 0, end
 * 10000 and now 2500 it is 0.25. The effect restarts when start or end changes, and polling stops
 * once the value reaches 1.
 */
@Composable
private fun DynamicProgress(start: Date, end: Date, Draw: @Composable (Float) -> Unit) {
    val ntp = UseCaseSet.ntp
    val progressValue = remember { mutableFloatStateOf(0f) }

    // Recomputes the progress every 5 seconds until the interval is over
    LaunchedEffect(start, end) {
        while (true) {
            progressValue.floatValue = ((ntp.currentTimeMillis - start.time).toFloat() / (end.time - start.time)).coerceIn(0f, 1f)
            if (progressValue.floatValue == 1f) break

            delay(5000)
        }
    }

    // The animation smooths the jump between the 5-second updates.
    Draw(animateFloatAsState(progressValue.floatValue).value)
}

/**
 * The when has no else branch, so a new CardLayoutType entry will not compile until it gets a
 * ratio here.
 */
fun CardLayoutType.backgroundRatio(): Float {
    return when (this) {
        CardLayoutType.HORIZONTAL,
        CardLayoutType.NEWS,
        CardLayoutType.NEWS_WITHOUT_PICTURE,
        CardLayoutType.EXTENDED_NEWS -> 16f / 9f

        CardLayoutType.VERTICAL -> 2f / 3f
        CardLayoutType.SQUARE,
        CardLayoutType.PERSON -> 1f

        CardLayoutType.PAGE -> 3f
    }
}

/**
 * Only Horizontal.Common falls back to the card icon when no 16:9 image exists. The other variants
 * return null when their image is absent.
 */
fun CardItem.backgroundImage(): ContentImage? {
    return when (this) {
        is CardItem.Horizontal.Common -> cardInfo.contentImage.card16By9 ?: cardInfo.cardIcon.getImage(true)
        is CardItem.Vertical -> cardInfo.contentImage.card2By3
        is CardItem.Square, is CardItem.Person -> cardInfo.contentImage.card1By1
        is CardItem.Horizontal.News, is CardItem.Horizontal.Playable, is CardItem.News -> cardInfo.contentImage.card16By9
        is CardItem.Page -> cardInfo.contentImage.card3By1
    }
}

@Composable
fun CardLayoutType.titleStyle(): TextStyle = when (this) {
    CardLayoutType.PERSON -> MaterialTheme.typography.body2
    CardLayoutType.PAGE -> MaterialTheme.typography.body1
    else -> MaterialTheme.typography.caption
}

/**
 * Page cards get 1.05 and every other card gets 1.12.
 */
fun CardItem.multi() = if (this is CardItem.Page) 1.05f else 1.12f

@Composable
fun Progress.LinearIndicator(Draw: @Composable (Float) -> Unit) {
    // Progress kinds other than Static and Dynamic draw nothing.
    when (this) {
        is Progress.Static -> Draw(progressPercent)
        is Progress.Dynamic -> DynamicProgress(interval.start, interval.end, Draw)
        else -> Unit
    }
}

@Composable
fun Progress.LinearIndicator(modifier: Modifier) {
    LinearIndicator { progress ->
        LinearProgressIndicator(
            progress = progress,
            modifier = modifier,
            color = MaterialTheme.colors.primary
        )
    }
}


@Composable
fun CardInfo.TitleIcon(modifier: Modifier) {
    // A non-null reminder flag takes precedence over the highlight modification. When neither
    // applies, no image is drawn.
    when {
        hasReminder != null -> if (hasReminder) R.drawable.ic_reminder_on else R.drawable.ic_reminder_off
        modification == CardInfo.Modification.HIGHLIGHT -> R.drawable.ic_catchup
        else -> null
    }?.let {
        Image(
            painter = painterResource(it),
            contentDescription = null,
            modifier = modifier,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary)
        )
    }
}
