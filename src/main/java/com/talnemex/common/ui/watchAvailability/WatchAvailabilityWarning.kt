/*
 * Draws a one-row warning with an icon and caption text for a content availability state. It gets
 * the text through warningText, using resources from the current context. Critical warnings use
 * the error color and Common ones use the primary color. When the result is Empty, the composable
 * returns before emitting anything.
 */
package com.talnemex.common.ui.watchAvailability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.utils.getHigh

@Composable
fun WatchAvailabilityWarning(modifier: Modifier = Modifier, availabilityState: WatchAvailabilityState) {
    val resources = LocalContext.current.resources
    // This runs again on each recomposition, so the text follows the current state and locale
    // resources.
    val warning = availabilityState.warningText(resources)

    val warningColor = when (warning) {
        is AvailabilityWarning.Critical -> MaterialTheme.colors.error.getHigh()
        is AvailabilityWarning.Common -> MaterialTheme.colors.primary.getHigh()
        // Returning early emits no layout at all, so the caller's modifier takes no space for an
        // Empty warning.
        AvailabilityWarning.Empty -> return
    }

    Row(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative; a null contentDescription leaves the text as the only thing
        // accessibility services read.
        Icon(
            imageVector = Icons.Rounded.ErrorOutline,
            contentDescription = null,
            tint = warningColor,
        )
        // Padding of 4dp on all sides of an empty Spacer makes an 8dp gap between the icon and the
        // text.
        Spacer(modifier = Modifier.padding(4.dp))
        Text(
            text = warning.warningText,
            color = warningColor,
            style = MaterialTheme.typography.caption
        )
    }

}
