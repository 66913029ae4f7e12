/*
 * Draws a bookmark toggle for favorites. The first overload reads the favorite state from a
 * FavoriteContentHandler and passes it, with the handler's toggle, to the second. The second keeps
 * no state of its own: it only draws the icon and routes clicks. Callers that hold their own state
 * can use the second overload directly.
 */
package com.talnemex.common.content.favorites

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.talnemex.common.R
import com.talnemex.common.api.UserInfo
import com.talnemex.common.utils.onSurfaceHigh

@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    favoriteHandler: FavoriteContentHandler,
    iconActive: Int = R.drawable.bookmark_full,
    iconInactive: Int = R.drawable.bookmark,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
) {
    // Recomposes whenever the handler's state flow changes, and the first frame uses the flow's
    // current value.
    val isFavorite by favoriteHandler.isFavoriteFlow.collectAsState()
    FavoriteButton(
        modifier = modifier,
        isFavorite = isFavorite,
        iconActive = iconActive,
        iconInactive = iconInactive,
        tint = tint,
        onSignInRequired = onSignInRequired,
        onToggleFavorite = favoriteHandler::toggleFavorite
    )
}

@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    isFavorite: Boolean,
    iconActive: Int = R.drawable.bookmark_full,
    iconInactive: Int = R.drawable.bookmark,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    // The sign-in check runs at click time, so a change in authorization takes effect without a
    // recomposition.
    IconButton(
        onClick = {
            // Only authorized users can change favorites; others are asked to sign in
            if (UserInfo.isAuthorized) onToggleFavorite()
            else onSignInRequired()
        },
        modifier = modifier
    ) {
        // When isFavorite is true the icon is iconActive; when it is false the icon is
        // iconInactive.
        Icon(
            painter = painterResource(
                if (isFavorite) iconActive else iconInactive
            ),
            contentDescription = null,
            tint = tint,
        )
    }
}
