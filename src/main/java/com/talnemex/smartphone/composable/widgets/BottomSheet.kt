/*
 * Draws a modal action list: a full-screen dimmed box catches taps outside the sheet, and the
 * sheet lists the actions in the given order. The caller shows and hides it. A row tap runs only
 * that action's handler, so closing after a choice is up to that handler.
 */
package com.talnemex.smartphone.composable.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.talnemex.common.dialog.bottombar.ActionsBottomBarState
import com.talnemex.smartphone.R

/**
 * A sheet at the bottom of the screen with one row per action over a dimmed backdrop. A tap on the
 * backdrop calls [onClose]; a tap on a row calls that action.
 */
@Composable
fun BottomSheet(
    actions: List<ActionsBottomBarState.Action>,
    contentPadding: PaddingValues,
    onClose: () -> Unit,
) {
    // One margin serves both as the row padding and as the gap between icon and text.
    val margin = dimensionResource(R.dimen.margin_default)
    // Half-transparent black covers the screen, and BottomCenter places the sheet at its bottom.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = .5f))
            .clickable(onClick = onClose),
        contentAlignment = Alignment.BottomCenter
    ) {
        Surface(modifier = Modifier.fillMaxWidth()) {
            // The caller's padding goes around all the rows at once, inside the sheet.
            Column(modifier = Modifier.padding(contentPadding)) {
                actions.forEach { action ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = action.onClick)
                            .padding(margin),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Rows without an icon start with the text. The icon has no content
                        // description because the text names the action.
                        action.iconRes?.let {
                            Icon(painter = painterResource(it), contentDescription = null, modifier = Modifier.padding(end = margin))
                        }
                        Text(text = action.text)
                    }
                }
            }
        }
    }
}
