/*
 * Renders up-vote and down-vote icon buttons in Compose from a three-state vote, where true means
 * up, false means down and null means no vote. The handler-based overloads collect the handler's
 * vote flow as state and pass it on to the state-based overloads, so the buttons recompose
 * whenever the vote changes. The state-based overloads only pick which icon to show. Every button
 * ends in the private VoteButton, which checks authorization on each click.
 */
package com.talnemex.common.content.votes

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.talnemex.common.R
import com.talnemex.common.api.UserInfo
import com.talnemex.common.utils.onSurfaceHigh

/**
 * The collected value drives the icon, and a click goes to the handler's toggleVoteUp.
 */
@Composable
fun VoteUpButton(
    modifier: Modifier = Modifier,
    voteHandler: VoteContentHandler,
    @DrawableRes iconActive: Int = R.drawable.ic_like_fill,
    @DrawableRes iconInactive: Int = R.drawable.ic_like,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
) = VoteUpButton(
    modifier = modifier,
    vote = voteHandler.vote.collectAsState().value,
    iconActive = iconActive,
    iconInactive = iconInactive,
    tint = tint,
    onSignInRequired = onSignInRequired,
    onToggleVoteUp = voteHandler::toggleVoteUp
)

@Composable
private fun VoteButton(
    @DrawableRes drawableRes: Int,
    modifier: Modifier,
    tint: Color,
    onSignInRequired: () -> Unit,
    onToggle: () -> Unit
) {
    // Keying remember on both lambdas rebuilds the click action only when one of them changes.
    // UserInfo.isAuthorized is read at click time, not at composition, so a sign-in that happens
    // later still takes effect.
    val onClick = remember(onToggle, onSignInRequired) {
        {
            if (UserInfo.isAuthorized) onToggle()
            else onSignInRequired()
        }
    }
    IconButton(
        onClick = onClick,
        modifier = modifier
    ) {
        // With a null content description, the icon carries no label for accessibility services.
        Icon(
            painter = painterResource(drawableRes),
            contentDescription = null,
            tint = tint
        )
    }
}

/**
 * This mirrors the up-vote handler overload, but a click goes to toggleVoteDown.
 */
@Composable
fun VoteDownButton(
    modifier: Modifier = Modifier,
    voteHandler: VoteContentHandler,
    @DrawableRes iconActive: Int = R.drawable.ic_vote_down_on,
    @DrawableRes iconInactive: Int = R.drawable.ic_vote_down,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
) = VoteDownButton(
    modifier = modifier,
    vote = voteHandler.vote.collectAsState().value,
    iconActive = iconActive,
    iconInactive = iconInactive,
    tint = tint,
    onSignInRequired = onSignInRequired,
    onToggleVoteDown = voteHandler::toggleVoteDown
)

/**
 * For example, vote == true shows iconActive, while false or null shows iconInactive.
 */
@Composable
fun VoteUpButton(
    modifier: Modifier = Modifier,
    vote: Boolean?,
    @DrawableRes iconActive: Int = R.drawable.ic_like_fill,
    @DrawableRes iconInactive: Int = R.drawable.ic_like,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
    onToggleVoteUp: () -> Unit,
) = VoteButton(
    drawableRes = if (vote == true) iconActive else iconInactive,
    modifier = modifier,
    tint = tint,
    onSignInRequired = onSignInRequired,
    onToggle = onToggleVoteUp
)

/**
 * Only vote == false lights this icon, so a null vote leaves both buttons inactive.
 */
@Composable
fun VoteDownButton(
    modifier: Modifier = Modifier,
    vote: Boolean?,
    @DrawableRes iconActive: Int = R.drawable.ic_vote_down_on,
    @DrawableRes iconInactive: Int = R.drawable.ic_vote_down,
    tint: Color = MaterialTheme.colors.onSurfaceHigh,
    onSignInRequired: () -> Unit,
    onToggleVoteDown: () -> Unit,
) = VoteButton(
    drawableRes = if (vote == false) iconActive else iconInactive,
    modifier = modifier,
    tint = tint,
    onSignInRequired = onSignInRequired,
    onToggle = onToggleVoteDown
)
