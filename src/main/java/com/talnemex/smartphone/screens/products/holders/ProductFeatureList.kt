/*
 * Shows a product's features as a vertical list of at most three rows, each a small coloured
 * circular dot followed by the feature name. ProductFeatureList walks the list and hands each item
 * to ProductFeature, passing the same colour through so every dot and label in the list shares it.
 */
package com.talnemex.smartphone.screens.products.holders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.talnemex.common.R
import com.talnemex.common.content.products.items.ProductFeatureItem

@Composable
fun ProductFeatureList(features: List<ProductFeatureItem>, color: Color) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    )  {
        // Only the first three features are shown; a shorter list shows all of them, and an empty
        // list leaves the column empty.
        features
            .asSequence()
            .take(3)
            .forEach { item ->
                ProductFeature(item, color)
            }
    }
}

@Composable
fun ProductFeature(feature: ProductFeatureItem, color: Color) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    )  {
        // Clip comes before background, so the colour fills only the circle.
        Box(modifier = Modifier
            .size(dimensionResource(id = R.dimen.products_list_dot_size))
            .clip(CircleShape)
            .background(color)
            .padding(top = dimensionResource(R.dimen.margin_tiny))
        )
        // The name keeps to one line, so a long name is cut off rather than wrapping.
        Text(
            text = feature.name,
            modifier = Modifier.padding(
                horizontal = dimensionResource(R.dimen.margin_small),
                vertical = dimensionResource(R.dimen.margin_micro)
            ),
            color = color,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )
    }
}
