/*
 * Builds the inner content of a catalog card as separate composables, each tagged with a layoutId
 * ("contentImage", "label", "topEndPlace", "bottomEndPlace", "contentTag", "age", "serialsLine",
 * "titleLine") so that a layout reading those ids can position them. The class captures the item,
 * its sizes and the optional slots at construction, then emits everything when it is invoked as a
 * function. Image requests are sized in pixels from wPx and hPx, while the title icon's on-screen
 * size comes from wDp. Caller-supplied slots either replace the studio icon or add a bottom-end
 * element.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

import com.talnemex.common.R
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.onBackgroundHigh
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.common.widgets.CardM3
import com.talnemex.libcommonutils.context.isLightTheme

/**
 * wPx and hPx are pixel sizes used only to build image URLs. wDp is the same width in dp, used to
 * size the title icon so it matches the wPx / 5 pixel request.
 */
class CardItemContentLambda(
    private val item: CardItem,
    private val wPx: Int,
    private val hPx: Int,
    private val isFocused: Boolean,
    private val topEndContent: (@Composable (Modifier) -> Unit)?,
    private val bottomEndContent: (@Composable (Modifier) -> Unit)?,
    private val isForceWithoutSubtitles: Boolean,
    private val wDp: Float,
) {
    /**
     * As an operator, an instance is called like a function, e.g. cardContent(). It must run
     * inside composition because it reads LocalContext and MaterialTheme.
     */
    @Composable
    operator fun invoke() {
        // Pixel sizes are scaled by item.multi() and truncated. For example, wPx 300 with multi
        // 1.5 requests width 450. The final argument passes the content image's blur flag through.
        val imageUrl = item.backgroundImage()?.getImageUrl(
            (wPx * item.multi()).toInt(), (hPx * item.multi()).toInt(),
            null, item.cardInfo.contentImage.isBlurred
        )
        // Size.ORIGINAL makes Coil decode at the image's own size instead of the view size. The
        // request stays null when the item has no background image.
        val imageRequest = imageUrl?.let {
            ImageRequest.Builder(LocalContext.current).data(it).size(Size.ORIGINAL).build()
        }
        val isPerson = item.type == CardLayoutType.PERSON
        // RoundedCornerShape with an Int takes a percentage. 50 percent turns the corners into a
        // full circle or pill for actors, audio shows, radio stations or CIRCLE-shaped images.
        // Every other card gets a 4 percent rounding.
        val radius = if (item.cardInfo.contentType in setOf(
                ContentType.ACTORS,
                ContentType.AUDIOSHOWS,
                ContentType.RADIO_STATIONS,
            ) || item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE
        ) {
            50
        } else {
            4
        }
        val shape = RoundedCornerShape(radius)
        // The aspect ratio comes from the layout type. Clipping with the same radius as the shape
        // keeps the image corners inside the card. Only a focused card gets the 2dp white border.
        CardM3(
            modifier = Modifier
                .aspectRatio(item.type.backgroundRatio())
                .layoutId("contentImage")
                .clip(RoundedCornerShape(radius)),
            shape = shape,
            color = Color.Transparent,
            elevation = 0.dp,
            border = if (isFocused) BorderStroke(2.dp, Color.White) else null,
        ) {
            CardItemImageContent(
                imageRequest = imageRequest,
                isPerson = isPerson,
                item = item,
            )
        }

        // The badge is drawn only when the card has a label. Its background and text colors come
        // from the label's own values.
        item.cardInfo.label?.let { label ->
            Box(
                modifier = Modifier
                    .layoutId("label")
                    .background(Color(label.backgroundColor), RoundedCornerShape(4.dp))
                    .padding(horizontal = dimensionResource(R.dimen.default_item_padding), vertical = dimensionResource(R.dimen.text_padding_half)),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = label.name,
                    color = Color(label.textColor),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = MaterialTheme.typography.overline,
                )
            }
        }

        // A caller-supplied topEndContent takes precedence over the studio icon. Both use the
        // "topEndPlace" id, so only one of them fills that slot.
        if (topEndContent != null) {
            topEndContent(Modifier.layoutId("topEndPlace"))
        } else {
            item.cardInfo.studioIcon?.let { info ->
                val size = wPx / 5
                Image(
                    painter = rememberAsyncImagePainter(
                        info.getImageUrl(size, size, null, false),
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .layoutId("topEndPlace")
                        .wrapContentSize(Alignment.TopEnd)
                )
            }
        }

        // The slot receives a modifier that already carries its id and top-end alignment. The
        // caller's content must apply that modifier to be placed.
        bottomEndContent?.invoke(Modifier.layoutId("bottomEndPlace").wrapContentSize(Alignment.TopEnd))

        // The content tag and the age tag below share the same badge style: white text on 70
        // percent opaque black.
        item.cardInfo.contentTag?.let { tag ->
            Box(
                modifier = Modifier
                    .layoutId("contentTag")
                    .background(Color.Black.copy(alpha = 0.7f))
                    .padding(4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = tag,
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.overline,
                )
            }
        }

        item.cardInfo.ageRestrictionTag?.let { rate ->
            Box(
                modifier = Modifier
                    .layoutId("age")
                    .background(Color.Black.copy(alpha = 0.7f))
                    .padding(4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = rate,
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.overline,
                )
            }
        }

        // The serials line strip is 4dp tall and stretched to the full width. It appears only when
        // displayCatalogHeader is set.
        if (item.cardInfo.displayCatalogHeader) {
            Image(
                painter = painterResource(R.drawable.serials_lines),
                contentDescription = null,
                modifier = Modifier.layoutId("serialsLine").height(4.dp),
                contentScale = ContentScale.FillWidth,
            )
        }

        // The card icon variant is picked by the current light or dark theme. A URL is built only
        // when an icon exists and wPx is positive, so a zero width never triggers an icon request.
        val icon = item.cardInfo.cardIcon.getImage(LocalContext.current.isLightTheme)
        val iconUrl =
            if (icon != null && wPx > 0) icon.getImageUrl(wPx / 5, wPx / 5, null, false) else null
        // If either the item or the caller disables subtitles, the whole title line is skipped,
        // including the title and icon.
        if (!item.withoutSubtitles && !isForceWithoutSubtitles) {
            Row(
                modifier = Modifier.layoutId("titleLine"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                if (iconUrl != null) {
                    // The icon is (wDp / 5).dp square. Because the end padding sits inside that
                    // size, the drawn image is 4dp narrower.
                    Image(
                        painter = rememberAsyncImagePainter(iconUrl),
                        contentDescription = null,
                        modifier = Modifier
                            .size((wDp / 5).dp)
                            .padding(end = 4.dp),
                    )
                }
                // weight(1f) gives the text all the row width left after the icon.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Person cards center their text column, which overrides the box's TopStart
                    // alignment.
                    Column(
                        modifier = if (isPerson) Modifier.align(Alignment.Center) else Modifier,
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The title icon is drawn 16dp square with 2dp inner padding, just
                            // before the title text.
                            item.cardInfo.TitleIcon(
                                modifier = Modifier
                                    .size(16.dp)
                                    .padding(2.dp)
                            )
                            // Person titles may wrap to two centered lines; all others are a
                            // single line. Overflow ends in an ellipsis, and a null title is
                            // rendered as empty text.
                            Text(
                                text = item.cardInfo.title.orEmpty(),
                                color = MaterialTheme.colors.onBackgroundHigh,
                                textAlign = if (isPerson) TextAlign.Center else null,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = if (isPerson) 2 else 1,
                                style = item.type.titleStyle()
                            )
                        }
                        // The subtitle appears only when present. It is kept to one line and uses
                        // the medium-emphasis color.
                        item.cardInfo.subtitle?.let { text ->
                            Text(
                                text = text,
                                color = MaterialTheme.colors.onBackgroundMedium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.caption
                            )
                        }
                    }
                }
            }
        }
    }
}
