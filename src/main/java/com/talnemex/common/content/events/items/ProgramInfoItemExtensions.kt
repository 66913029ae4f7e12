/*
 * Turns a program's details into labelled value rows, each paired with its localized caption for
 * display.
 */
package com.talnemex.common.content.events.items

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnemex.common.R

/**
 * Rows keep this order; blank values, like empty genres or a null year, are dropped.
 */
@Composable
fun ProgramInfoItem.descriptionBlocks(): List<Pair<String, String>> = listOf(
    genres.joinToString() to stringResource(R.string.genres),
    countries.joinToString() to stringResource(R.string.countries),
    programType?.let { it to stringResource(R.string.program_type) } ?: ("" to ""),
    productionYear?.let { "$it" to stringResource(R.string.production_year) } ?: ("" to "")
).filterNot { it.first.isBlank() }
