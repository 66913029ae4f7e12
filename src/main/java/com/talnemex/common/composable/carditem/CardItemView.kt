/*
 * Draws one content card for Compose. The card has a background image or an actor's initial, an
 * optional live stream preview, corner badges and a progress bar, and an optional title block
 * underneath. CardItemView reads the width from its constraints and derives the height from the
 * content type's background ratio. On focus it scales the card through a custom layout, so the
 * space the card takes in its column stays the same. CardSurface sits inside the bordered Card and
 * tracks whether the stream preview has shown a frame, which fades the play badge. CardTitle and
 * Subtitle draw the text below.
 */
package com.talnemex.common.composable.carditem

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.talnemex.common.R
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.player.widgets.PlayerView
import com.talnemex.common.utils.PreviewImage
import com.talnemex.common.utils.imageLoaderForSmallImages
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.common.utils.tweenDefault
import com.talnemex.common.widgets.CardM3
import com.talnemex.libcommonutils.context.isLightTheme
import kotlin.math.roundToInt

/**
 * The header strip is drawn at twice this height, and the Card is pushed down by this height, so
 * only the strip's upper half shows above the card.
 */
private val catalogHeight = 4.dp
/**
 * Used both as the on-screen icon size and, converted to pixels, as the size requested from the
 * image URL builder.
 */
private val studioIconSize = 30.dp
/**
 * The percentage form of RoundedCornerShape, so the corner radius is 20% of the tag's shorter
 * side.
 */
private val ageRestrictionTagShape = RoundedCornerShape(20)
private val ageRestrictionTagBorderColor = Color.Gray.copy(alpha = 0.6f)
/**
 * Corner radius is 4% of the card's shorter side; circle-shaped cards replace it.
 */
private val cardRoundedCorner = RoundedCornerShape(4)
private val cardIconSize = 36.dp
private val focusedBorder = BorderStroke(2.dp, Color.White)
private val unfocusedBorder = BorderStroke(1.dp, Color.DarkGray.copy(alpha = 0.6f))
/**
 * Drives only the focus scale; the play-badge fade and subtitle colour use their own animation
 * specs.
 */
private val animation = tween<Float>(durationMillis = 300, easing = LinearEasing)

/**
 * Composable implementation of the unified card item view.
 *
 * @param item The item to be displayed
 * @param modifier modifier to apply on root item
 * @param isFocused true if item is focused
 * @param isForceWithoutSubtitles true if need to ignore [CardItem.withoutSubtitles] property
 * @param overlay optional overlay to display above of everything
 */
@Composable
fun CardItemView(
    item: CardItem,
    modifier: Modifier = Modifier,
    isFocused: Boolean = false,
    isForceWithoutSubtitles: Boolean = false,
    overlay: (@Composable BoxScope.() -> Unit)? = null
) {
    // The caller's modifier goes to the inner BoxWithConstraints, so the constraints it sets
    // decide minWidth and therefore the whole card size.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        BoxWithConstraints(modifier = modifier) {
            val backgroundRatio = item.type.backgroundRatio()
            // Height follows from width and the type's ratio; for example, a 160dp width with a
            // ratio of 1.6 gives a 100dp image area.
            val height = minWidth / backgroundRatio
            // Animates to 1.05 for pages or 1.1 for other items when focused, and back to 1
            // otherwise, linearly over 300 ms.
            val scaleRatio: Float by animateFloatAsState(
                targetValue = if (isFocused) getFocusedScaleRatio(item) else 1f,
                animationSpec = animation
            )
            // Pixel sizes of the unscaled image area, used to request a background image that
            // matches the card rather than its focused size.
            val (widthPx, heightPx) = with(LocalDensity.current) { minWidth.toPx().toInt() to height.toPx().toInt() }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.size(this@BoxWithConstraints.minWidth, height)
                ) {
                    val image = item.backgroundImage()
                    val imageUrl =
                        image?.getImageUrl(widthPx, heightPx, null, item.cardInfo.contentImage.isBlurred)
                    val updateInterval = image?.updateInterval
                    val shape = if (item.cardInfo.isCircleShape) CircleShape else cardRoundedCorner
                    // A zero header height turns off both the strip and the card's top padding.
                    val catalogHeaderHeight = if (item.cardInfo.displayCatalogHeader) catalogHeight else 0.dp
                    Box(
                        // Scales the card around its centre without changing the space it takes in the column
                        modifier = Modifier.layout { measurable, _ ->
                            val layoutWidth = this@BoxWithConstraints.minWidth.roundToPx()
                            // The reported size excludes the header, so neighbours in the column
                            // never move when the header is shown or the card scales.
                            val layoutHeight = height.roundToPx()
                            val headerHeight = catalogHeaderHeight.roundToPx()
                            // The child is measured at the scaled size, header included. For
                            // example, 200x100 px with a 10 px header at scale 1.1 gives a 220x121
                            // px child.
                            val placeable = measurable.measure(
                                Constraints.fixed(
                                    (layoutWidth * scaleRatio).roundToInt(),
                                    ((layoutHeight + headerHeight) * scaleRatio).roundToInt()
                                )
                            )
                            layout(layoutWidth, layoutHeight) {
                                // Centres the child on the area including the header, then shifts
                                // it up by the header. In the example, x = (200-220)/2 = -10 and y
                                // = (110-121)/2 - 10 = -15. At scale 1 the offset is -10, so the
                                // header sits just above the reported box.
                                placeable.place(
                                    (layoutWidth - placeable.width) / 2,
                                    (layoutHeight + headerHeight - placeable.height) / 2 - headerHeight
                                )
                            }
                        },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The grey strip is drawn before the Card, so the Card paints over its
                        // lower half.
                        if (catalogHeaderHeight != 0.dp) {
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = 8.dp)
                                    .fillMaxWidth()
                                    .height(catalogHeaderHeight * 2)
                                    .clip(CircleShape)
                                    .background(Color.Gray)
                            )
                        }
                        // The top padding keeps the card below the header, and the shape is a
                        // circle or the rounded corner.
                        Card(
                            isFocused = isFocused,
                            topPadding = catalogHeaderHeight,
                            roundedCorner = shape,
                        ) {
                            Box {
                                CardSurface(
                                    cardInfo = item.cardInfo,
                                    imageUrl = imageUrl,
                                    updateInterval = updateInterval,
                                    aspectRatio = backgroundRatio,
                                    isFocused = isFocused,
                                    overlay = overlay
                                )
                            }
                        }
                    }
                }
                // The title block is dropped if either the item or the caller asks for no
                // subtitles; the 10dp gap is dropped with it.
                if (!item.withoutSubtitles && !isForceWithoutSubtitles) {
                    Spacer(modifier = Modifier.height(10.dp))
                    CardTitle(item.cardInfo, isFocused)
                }
            }
        }
    }
}

@Composable
internal fun BoxScope.CardSurface(
    cardInfo: CardInfo,
    imageUrl: String?,
    updateInterval: Int?,
    aspectRatio: Float,
    isFocused: Boolean,
    overlay: (@Composable BoxScope.() -> Unit)?
) {
    val isActors = cardInfo.contentType == ContentType.ACTORS

    // An image URL takes precedence. Without one, only actor cards get a fallback: the upper-cased
    // first letter of a non-empty title.
    if (imageUrl != null) {
        PreviewImage(imageUrl, updateInterval, aspectRatio)
    } else if (isActors) {
        cardInfo.title?.takeIf { it.isNotEmpty() }?.let {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = it.substring(0, 1).uppercase(),
                style = MaterialTheme.typography.h2,
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }

    // Keyed on whether a stream exists, so the flag resets when a stream appears or disappears,
    // but not when one stream is swapped for another.
    var previewStarted by remember(cardInfo.streamItem == null) { mutableStateOf(false) }
    cardInfo.streamItem?.let { streamItem ->
        key(streamItem) {
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    // The listener's callbacks drive previewStarted, which controls the play
                    // badge's visibility.
                    setListener(object : PlayerView.IPlayerViewListener {
                        override fun onFirstFrameDisplayed() {
                            previewStarted = true
                        }

                        override fun onPlayerStopped() {
                            previewStarted = false
                        }
                    })
                    // The stream starts only in the factory, that is once for each PlayerView that
                    // is created, not on every recomposition.
                    startStream(streamItem)
                }
            },
            modifier = Modifier
                .fillMaxSize()
        )
        }
    }

    // Badge layer drawn over the image and the player, inset by 4dp from the card edges.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        LocalDensity.current.run {
            // The studio icon URL is requested at the icon's pixel size; with no icon or no URL,
            // nothing is drawn in the top-end corner.
            cardInfo.studioIcon?.getImageUrl(studioIconSize.toPx().roundToInt())
                ?.let { url ->
                    Image(
                        modifier = Modifier.size(studioIconSize).align(Alignment.TopEnd),
                        painter = rememberAsyncImagePainter(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(url)
                                .size(Size.ORIGINAL)
                                .build(),
                            imageLoader = imageLoaderForSmallImages,
                            contentScale = ContentScale.Fit
                        ),
                        contentDescription = null,
                    )
                }
        }
        // Actor cards never show the play badge; other cards show it only while focused.
        if (isFocused && !isActors) {
            val alpha =
                animateFloatAsState(
                    targetValue = if (previewStarted) 0f else 0.9f,
                    animationSpec = tweenDefault()
                )
            Box(
                modifier = Modifier
                    .graphicsLayer { this.alpha = alpha.value }
                    .size(45.dp)
                    .align(Alignment.Center)
                    .clip(CircleShape)
                    .background(MaterialTheme.colors.primary)
            ) {
                @DrawableRes
                val iconRes =
                    if (cardInfo.contentType == ContentType.CHANNELS && cardInfo.modification == CardInfo.Modification.CATCHUP) {
                        R.drawable.ic_catchup
                    } else R.drawable.ic_play
                Image(
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxSize(),
                    painter = painterResource(iconRes),
                    contentDescription = null
                )
            }
        }
        // Bottom-anchored column, so the age tag sits above the progress bar, with both at the
        // card's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            cardInfo.ageRestrictionTag?.let {
                AgeRestrictionTag(it)
            }

            // A zero progress value is hidden rather than drawn as an empty bar.
            cardInfo.progress?.takeIf { !it.isZero }?.let {
                it.LinearIndicator(Modifier.fillMaxWidth())
            }
        }
    }

    // Invoked last, so the caller's overlay is painted above the image, player and badges.
    overlay?.invoke(this)
}

@Composable
private fun ColumnScope.AgeRestrictionTag(ageRestrictionTag: String) {
    // A fixed 30x15dp tag aligned to the column's end, with a translucent dark fill inside a grey
    // rounded border.
    Box(
        modifier = Modifier
            .size(width = 30.dp, height = 15.dp)
            .align(Alignment.End)
            .clip(ageRestrictionTagShape)
            .border(2.dp, ageRestrictionTagBorderColor, ageRestrictionTagShape)
            .background(colorResource(R.color.black_900).copy(alpha = 0.6f)),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.Center),
            text = ageRestrictionTag,
            maxLines = 1,
            style = MaterialTheme.typography.overline,
            color = Color.White
        )
    }
}

/**
 * The border is 2dp white when focused and 1dp translucent dark grey otherwise. Content is clipped
 * to the given shape, and topPadding leaves room above for the header.
 */
@Composable
public fun Card(
    isFocused: Boolean,
    topPadding: Dp = 0.dp,
    roundedCorner: RoundedCornerShape = cardRoundedCorner,
    content: @Composable () -> Unit = {},
) {
    val borderColor = if (isFocused) focusedBorder else unfocusedBorder
    CardM3(
        modifier = Modifier
            .padding(top = topPadding)
            .fillMaxSize()
            .clip(roundedCorner),
        roundedCorner,
        color = MaterialTheme.colors.surface,
        border = borderColor,
        elevation = 0.dp,
        content = content
    )
}

@Composable
private fun CardTitle(cardInfo: CardInfo, isFocused: Boolean) {
    // Actor titles are centred and may wrap to two lines; other titles keep to one line.
    val isActors = cardInfo.contentType == ContentType.ACTORS
    val titleStyle = titleStyle(cardInfo.contentType)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        with(LocalDensity.current) {
            val iconSizePx = cardIconSize.toPx().roundToInt()
            // The icon variant is picked by the current light or dark theme and sized to 36dp in
            // pixels. A null at any step skips the icon and its 4dp gap.
            cardInfo
                .cardIcon
                .getImage(LocalContext.current.isLightTheme)
                ?.getImageUrl(iconSizePx)
        }?.let { imageUrl ->
            Image(
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(cardIconSize),
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .size(Size.ORIGINAL)
                        .build(),
                    imageLoader = imageLoaderForSmallImages,
                    contentScale = ContentScale.Fit
                ),
                contentDescription = null,
            )
        }

        // Takes the width left after the icon, so long titles ellipsize instead of pushing past
        // the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                cardInfo.TitleIcon(Modifier.size(16.dp).padding(2.dp))
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = cardInfo.title.orEmpty(),
                    style = titleStyle,
                    color = MaterialTheme.colors.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = if (isActors) TextAlign.Center else null,
                    maxLines = if (isActors) 2 else 1
                )
            }

            // Without a subtitle, the column holds only the title row.
            cardInfo.subtitle?.let {
                Subtitle(it, isFocused)
            }
        }
    }
}

@Composable
private fun titleStyle(contentType: ContentType?) = if (contentType == ContentType.PAGES) {
    MaterialTheme.typography.body1
} else {
    MaterialTheme.typography.body2
}

@Composable
private fun Subtitle(subtitle: String, isFocused: Boolean) {
    // The colour animates between full and medium emphasis as focus changes, so the subtitle
    // brightens on the focused card.
    val color = animateColorAsState(
        if (isFocused) {
            MaterialTheme.colors.onBackground
        } else {
            MaterialTheme.colors.onBackgroundMedium
        }
    ).value
    Text(
        modifier = Modifier
            .padding(top = 3.dp),
        text = subtitle,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.caption,
        color = color,
        maxLines = 1,
    )
}

private fun getFocusedScaleRatio(item: CardItem): Float {
    // Page cards grow less on focus than every other item kind.
    return when (item) {
        is CardItem.Page -> 1.05f
        else -> 1.1f
    }
}
