/*
 * Draws the screen shown once an update has been downloaded. It sets the toolbar title, shows a
 * centred icon near the top and pins an install button to the bottom. Tapping the button asks the
 * view model to complete the update and then leaves the screen through the router from
 * LocalRouter. The icon is loaded from resources once and sized from its own width-to-height
 * ratio.
 */
package com.talnemex.smartphone.screens.inappUpdate

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import coil.compose.rememberAsyncImagePainter
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.util.composables.BottomMarginSpacer

/**
 * Binds the screen to InAppUpdateViewModel, which the button reaches through data.
 */
class InAppUpdateFragment : ComposeFragment<InAppUpdateViewModel>(InAppUpdateViewModel::class) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every recomposition, and it writes the same title each time.
        stateToolbarTitle.value = string(R.string.downloaded_new_version)
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Fixed 60dp gap between the top edge and the icon.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Remembered so the resource lookup happens once. takeIf drops drawables without a
                // positive intrinsic size, such as those reporting -1, so the ratio below never
                // divides by zero or goes negative.
                val drawable = remember {
                    ResourcesCompat
                        .getDrawable(
                            resources,
                            R.drawable.ic_about,
                            activity?.theme
                        )
                        ?.takeIf { it.intrinsicWidth > 0 && it.intrinsicHeight > 0 }
                }
                // Width over height. For example, a 48x24 drawable gives 2.0, so the 150dp-wide
                // image is 75dp tall. With no drawable, Float.MAX_VALUE still passes aspectRatio's
                // positive check but makes the box almost zero tall.
                val intrinsicAspectRatio = remember {
                    if (drawable != null) {
                        drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
                    } else {
                        Float.MAX_VALUE
                    }
                }
                // Coil takes the Drawable itself as the model here.
                val painter = rememberAsyncImagePainter(drawable)
                // Padding follows aspectRatio, so it is taken from inside the 150dp box rather
                // than added around it.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .width(150.dp)
                        .aspectRatio(intrinsicAspectRatio)
                        .padding(
                            dimensionResource(R.dimen.margin_small)
                        ),
                    contentScale = ContentScale.FillBounds
                )
            }
            // Takes up all leftover height, which pushes the button to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            // Read here because a CompositionLocal cannot be read inside the non-composable
            // onClick lambda.
            val router = LocalRouter.current
            // The update is completed first, and only then is the screen popped.
            Button(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(R.dimen.margin_default),
                        vertical = 0.dp
                    )
                    .fillMaxWidth(),
                shape = CircleShape,
                onClick = {
                    data.completeUpdate()
                    router.navigateBack()
                }
            ) {
                Text(text = getString(R.string.install_update), style = MaterialTheme.typography.button)
            }
            Spacer(
                modifier = Modifier.size(dimensionResource(R.dimen.margin_default))
            )
            // Adds a further bottom margin after the margin_default gap above.
            BottomMarginSpacer()
        }
    }
}
