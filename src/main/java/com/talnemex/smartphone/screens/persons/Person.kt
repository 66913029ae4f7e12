/*
 * Shows one person's details in a centered column: an optional circular photo loaded with Coil,
 * the name, an optional original name and an HTML description. Person holds the collapsed or
 * expanded state of the description and passes it to PersonDescription together with a toggle
 * callback, so the description composable keeps no state of its own. Name and OriginalName share a
 * layout and differ only in color and text style.
 */
package com.talnemex.smartphone.screens.persons

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.talnemex.common.content.actors.PersonItem
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.smartphone.R
import com.talnemex.smartphone.util.toAnnotatedString

/**
 * The photo and the original name are composed only when their fields on personItem are non-null;
 * the name and the description slot are always composed.
 */
@Composable
fun Person(
    personItem: PersonItem,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This one dp value sets both the on-screen size and the pixel size asked for in the image
        // URL, so the two stay in step.
        val photoSize = 180.dp
        personItem.photo?.let {
            // Converts dp to pixels with the current density, for example 180dp at density 2.0
            // gives 360, which is passed as both width and height to getImageUrl.
            val pictureSize = with(LocalDensity.current) { photoSize.toPx().toInt() }
            // Size.ORIGINAL keeps Coil from downscaling the decoded image to the view, and Crop
            // fills the square before the circle clip trims the corners.
            Image(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(it.getImageUrl(pictureSize, pictureSize))
                        .size(Size.ORIGINAL)
                        .build(),
                    contentScale = ContentScale.Crop,
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(photoSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        }
        Name(
            name = personItem.name,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.default_item_padding_and_half)),
        )
        personItem.originalName?.let {
            OriginalName(
                originalName = it,
                modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_micro))
            )
        }
        // remember keeps the flag across recompositions, starting collapsed, but the flag resets
        // when the composable leaves the composition or the activity is recreated.
        var isCollapsed by remember {
            mutableStateOf(true)
        }
        PersonDescription(
            descriptionHtml = personItem.descriptionHtml,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_small)),
            isCollapsed = isCollapsed,
            onClick = {
                isCollapsed = !isCollapsed
            }
        )
    }
}

@Composable
private fun PersonDescription(
    descriptionHtml: String,
    modifier: Modifier = Modifier,
    isCollapsed: Boolean = false,
    onClick: () -> Unit
) {
    // Returns without emitting anything when the converted HTML is blank, so an empty description
    // leaves no padded, clickable gap.
    val annotatedHtml = descriptionHtml
        .toAnnotatedString()
        .takeIf { it.isNotBlank() } ?: return
    // Because clickable comes before padding, taps on the padding also toggle. Collapsed text
    // stops at 4 lines with an ellipsis, and Int.MAX_VALUE lifts the limit.
    Text(
        text = annotatedHtml,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick() }
            .padding(
                horizontal = dimensionResource(R.dimen.margin_default),
                vertical = dimensionResource(R.dimen.margin_small)
            ),
        color = MaterialTheme.colors.onSurfaceHigh,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.body2,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (isCollapsed) 4 else Int.MAX_VALUE
    )
}

/**
 * Shows the primary name centered in high-emphasis color with the h6 style.
 */
@Composable
private fun Name(name: String, modifier: Modifier = Modifier) {
    Text(
        text = name,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = dimensionResource(R.dimen.margin_default),
            ),
        color = MaterialTheme.colors.onSurfaceHigh,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h6
    )
}

/**
 * Uses the same layout as Name but a medium-emphasis color and subtitle1, so it reads as secondary
 * to the name above it.
 */
@Composable
private fun OriginalName(originalName: String, modifier: Modifier = Modifier) {
    Text(
        text = originalName,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = dimensionResource(R.dimen.margin_default),
            ),
        color = MaterialTheme.colors.onSurfaceMedium,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.subtitle1
    )
}
