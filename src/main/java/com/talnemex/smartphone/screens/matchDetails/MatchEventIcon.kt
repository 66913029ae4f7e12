/*
 * Draws a match event icon from a drawable resource id at a fixed 32 dp size.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal class MatchEventIcon(private val eventIconRes: Int) {

    @Composable
    operator fun invoke() {
        // A null content description marks the icon as decorative for accessibility.
        Icon(
            painterResource(id = eventIconRes),
            null,
            Modifier.size(32.dp)
        )
    }

}
