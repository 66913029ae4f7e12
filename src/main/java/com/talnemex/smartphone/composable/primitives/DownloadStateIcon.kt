/*
 * Shows a clickable icon for a download's state, tinted with the theme's high-emphasis
 * on-background color. When there is download info, one of four state icons is drawn, and a
 * progress ring is layered on top while the download can be paused. With null info, a plain
 * download icon is shown instead.
 */
package com.talnemex.smartphone.composable.primitives

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.utils.getOnBackgroundHigh
import com.talnemex.smartphone.R

@Composable
fun DownloadStateIcon(info: DownloadInfo?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val foregroundColor: Color = MaterialTheme.colors.getOnBackgroundHigh()
    // The click handler sits on the box, so taps on the icon or the progress ring both trigger
    // onClick.
    BoxWithConstraints(
        modifier = modifier.clickable(onClick = onClick),
    ) {
        info?.let { downloadInfo ->
            Image(
                painter = painterResource(
                    when {
                        // The order of these checks matters. An active download shows the
                        // downloading icon before the paused or watchability checks run, and only
                        // a download that is neither active nor paused and not watchable gets the
                        // error icon.
                        downloadInfo.canPause -> R.drawable.ic_icon_downloading
                        downloadInfo.isPaused() -> R.drawable.ic_icon_download_pause
                        !downloadInfo.isAvailableToWatch() -> R.drawable.ic_error_outline
                        else -> R.drawable.ic_icon_check_circle
                    }
                ),
                modifier = Modifier.fillMaxSize(),
                colorFilter = ColorFilter.tint(foregroundColor),
                contentScale = ContentScale.FillWidth,
                contentDescription = null,
            )

            if (downloadInfo.canPause) {
                // Treats percentsDownloaded as a percentage, so a value of 45 becomes a progress
                // of 0.45.
                CircularProgressIndicator(
                    progress = (downloadInfo.percentsDownloaded / 100f),
                    strokeWidth = 2.dp,
                    modifier = Modifier.fillMaxSize(),
                    color = foregroundColor
                )
            }
        } ?: run {
            // With no fillMaxSize here, this icon takes its own size within the box's constraints
            // instead of filling the box.
            Image(
                painter = painterResource(id = R.drawable.ic_icon_download),
                colorFilter = ColorFilter.tint(foregroundColor),
                contentScale = ContentScale.FillWidth,
                contentDescription = null,
            )
        }
    }
}
