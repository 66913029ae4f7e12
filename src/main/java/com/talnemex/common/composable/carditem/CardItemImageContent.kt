/*
 * A request takes priority even for a person, and a card that is neither leaves the box empty.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.talnemex.common.content.cards.CardItem

/**
 * The picture of a card filling its shape; a person without a picture shows the first letter of
 * the name instead.
 */
@Composable
fun CardItemImageContent(imageRequest: ImageRequest?, isPerson: Boolean, item: CardItem) {
    Box(modifier = Modifier.fillMaxSize()) {
        if (imageRequest != null) {
            // Crop scales the image to fill and clips the overflow; a null description leaves it
            // without a label for accessibility.
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        } else if (isPerson) {
            // A null or empty title draws nothing; a title of "abc" shows "A".
            item.cardInfo.title?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = it.substring(0, 1).uppercase(),
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.h2,
                    color = MaterialTheme.colors.onSurface
                )
            }
        }
    }
}
