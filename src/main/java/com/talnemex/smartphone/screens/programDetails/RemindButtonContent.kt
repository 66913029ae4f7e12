/*
 * Draws the reminder button's content as a row with an icon and an optional label, both chosen
 * from whether the event already has a reminder. When scrolling hides the label, the row shrinks
 * to the icon alone.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.smartphone.R

@Composable
fun RemindButtonContent(
    isScrolled: Boolean,
    event: ProgramEventItem
) {
    // wrapContentSize sizes the row to its children. animateContentSize with a 500 ms tween
    // animates the width change when the label appears or disappears, instead of jumping.
    Row(
        modifier = Modifier
            .wrapContentSize()
            .animateContentSize(
                animationSpec = tween(
                    durationMillis = 500
                )
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon shows whether a reminder is set, also while the label is hidden. The null
        // description leaves the label as the accessible text.
        Icon(
            painter = painterResource(id = if (event.info.hasReminder) R.drawable.ic_reminder_on else R.drawable.ic_reminder_off),
            contentDescription = null,
            modifier = Modifier
                .height(20.dp)
                .wrapContentWidth(),
            tint = MaterialTheme.colors.onPrimary
        )
        // The label is hidden while the screen is scrolled, leaving only the icon.
        if (!isScrolled) {
            // The label names the action a tap would take: deleting the reminder when one exists,
            // adding one otherwise. The 8.dp start padding separates it from the 20.dp-high icon.
            Text(
                text = if (event.info.hasReminder) stringResource(id = R.string.reminder_delete) else stringResource(
                    id = R.string.reminder_add
                ),
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }
}
