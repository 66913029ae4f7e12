/*
 * Shows the age question over the content and reports the answer through two callbacks; the caller
 * decides what yes and no do. The age in the text comes from the restriction state.
 */
package com.talnemex.smartphone.composable.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.smartphone.R

/** The dark backdrop behind the age question, which hides the content until it is answered. */
val ageRestrictionBackgroundColor = Color(0xF0101010)

/**
 * Asks whether the viewer is old enough for the content: [onConfirm] for yes, [onCancel] for no.
 */
@Composable
fun AgeRestrictionQuestion(
    ageRestriction: WatchAvailabilityState,
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // Both age states carry their own minimum, and any other state asks about 18. For example,
    // AdultCheckRequired with minAge 16 shows 16.
    val minAge = when (ageRestriction) {
        is WatchAvailabilityState.AdultCheckRequired -> ageRestriction.minAge
        is WatchAvailabilityState.BlockedByAgeRestriction -> ageRestriction.minAge
        else -> 18
    }
    // The padding is added after the caller's modifier, so it sits inside any size or background
    // the caller set.
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The question string takes the age as its format argument.
        Text(
            text = stringResource(R.string.adult_limitation_video_question, minAge),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6
        )
        // No comes first as an outlined button, and Yes second as a filled one.
        Row(modifier = Modifier.padding(top = 24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            OutlinedButton(onClick = onCancel) { Text(stringResource(R.string.no)) }
            Button(onClick = onConfirm) { Text(stringResource(R.string.yes)) }
        }
    }
}
