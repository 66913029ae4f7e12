package com.talnemex.smartphone.screens.programDetails

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnemex.common.content.events.EventType
import com.talnemex.smartphone.R

/**
 * Only FUTURE gets the future label; every other event type shows the records label.
 */
@Composable
fun EventType.toTabName(): String = if (this == EventType.FUTURE) {
    stringResource(R.string.future_event)
} else stringResource(R.string.available_records)
