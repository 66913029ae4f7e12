/*
 * Builds the filter screen's title row. The heading uses the result string or the filters string
 * depending on displayResult. The preview count follows the heading: a small spinner while
 * loading, the count text once content exists, and nothing in any other state.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.smartphone.R

@Composable
internal fun FiltersDialogFragment.FiltersScreenTitleContent(displayResult: State<Boolean>) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        val filterText = if (displayResult.value) {
            stringResource(R.string.result)
        } else {
            stringResource(R.string.filters)
        }
        Text(
            text = filterText,
            style = MaterialTheme.typography.h6,
        )

        // Binding previewCount to a local means every branch sees a single read of it, and the
        // is-checks can smart-cast it.
        when (val item = previewCount) {
            is MayOfflineOrLoading.Loading -> {
                CircularProgressIndicator(modifier = Modifier.size(20.dp))
            }
            is MayOfflineOrLoading.Content -> {
                // A null content shows nothing, and a count of 12 shows as " 12", where the
                // leading space separates it from the heading.
                item.content?.let {
                    Text(text = " $it")
                }
            }
            else -> {}
        }
    }
}
