package com.talnemex.smartphone.composable.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.talnemex.common.ui.content.LocalNavigationBarHeightDp
import com.talnemex.common.widgets.ExtendedFloatingActionButtonM3
import com.talnemex.smartphone.R

/**
 * An extended floating action button at the bottom end of the screen, above the navigation bar.
 * Its height goes to [onHeightMeasured] each time it is measured.
 */
@Composable
fun FloatingButton(
    text: String,
    @DrawableRes icon: Int,
    onClick: () -> Unit,
    onHeightMeasured: (Dp) -> Unit,
) {
    val density = LocalDensity.current
    val margin = dimensionResource(R.dimen.margin_default)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = margin, end = margin, bottom = margin + LocalNavigationBarHeightDp.current),
        contentAlignment = Alignment.BottomEnd
    ) {
        ExtendedFloatingActionButtonM3(
            text = { Text(text = text) },
            onClick = onClick,
            icon = { Icon(painter = painterResource(icon), contentDescription = null) },
            modifier = Modifier.onSizeChanged { onHeightMeasured(with(density) { it.height.toDp() }) }
        )
    }
}
