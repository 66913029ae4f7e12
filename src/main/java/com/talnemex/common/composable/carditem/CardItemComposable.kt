/*
 * Renders one clickable content card that grows by a per-item factor while focused and animates
 * between the two sizes. BoxWithConstraints reads the incoming minimum width and height and turns
 * them into pixel sizes for the content. A ConstraintLayout then places the named slots, using
 * either the caller's layoutParams or defaultLayoutParams. The slot content comes from
 * CardItemContentLambda, which gets the pixel sizes, the focus state, the optional top-end and
 * bottom-end content, and the raw minimum width. defaultLayoutParams places the slots around the
 * image, and the layout type decides where label and age go.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import com.talnemex.common.R
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.runIf

@Composable
fun CardItemComposable(
    item: CardItem,
    isFocused: Boolean = false,
    isForceWithoutSubtitles: Boolean = false,
    modifier: Modifier = Modifier,
    topEndContent: (@Composable (Modifier) -> Unit)? = null,
    bottomEndContent: (@Composable (Modifier) -> Unit)? = null,
    layoutParams: (CardLayoutType, Dp) -> ConstraintSet = { type, padding -> defaultLayoutParams(type, padding) },
    onCardClick: (CardItem) -> Unit = {}
) {
    // Only a focused card uses the item's multi() factor; an unfocused card keeps factor 1, so its
    // size is unchanged.
    val focusedScaleMultiplier = if (isFocused) {
        item.multi()
    } else 1f

    BoxWithConstraints(modifier = modifier
        .clickable { onCardClick(item) },
        propagateMinConstraints = false
    ) {
        // The targets scale the minimum constraints, so with minWidth 200.dp and a factor of 1.1
        // the width animates toward 220.dp, then back to 200.dp when focus leaves.
        val widthAnimated = animateDpAsState(targetValue = minWidth * focusedScaleMultiplier)
        val heightAnimated = animateDpAsState(
            targetValue = minHeight * focusedScaleMultiplier,
            finishedListener = {}
        )

        // The pixel sizes come from the unscaled constraints, so content sized from them does not
        // change with focus.
        val widthPx = with(LocalDensity.current) { minWidth.toPx().toInt() }
        // Without a height constraint the height is derived from the width and the background ratio
        val heightPx = if (minHeight != 0.dp)
            // In the fallback branch, minWidth 160.dp at density 2 with a backgroundRatio() of 2
            // gives 320 / 2 = 160 px.
            with(LocalDensity.current) { minHeight.toPx().toInt() }
        else
            with(LocalDensity.current) { (minWidth.toPx() / item.type.backgroundRatio()).toInt() }

        // The animated size is passed to runIf under the condition of a nonzero minimum height.
        Box(
            modifier = Modifier.runIf(minHeight != 0.dp) {
                size(widthAnimated.value, heightAnimated.value)
            },
            contentAlignment = Alignment.TopStart
        ) {
            // This padding drives every margin in defaultLayoutParams except the fixed 4.dp gap
            // above the title.
            val padding = dimensionResource(R.dimen.text_padding)
            ConstraintLayout(
                constraintSet = layoutParams(item.type, padding),
                modifier = Modifier.fillMaxSize(),
            ) {
                // CardItemContentLambda returns a composable that is invoked at once inside the
                // ConstraintLayout scope; its last argument is the minimum width as a plain dp
                // Float, not the animated width.
                CardItemContentLambda(
                    item,
                    widthPx,
                    heightPx,
                    isFocused,
                    topEndContent,
                    bottomEndContent,
                    isForceWithoutSubtitles,
                    this@BoxWithConstraints.minWidth.value
                )()
            }
        }
    }
}

/**
 * Constraints are keyed by string ids, and ConstraintLayout applies each one to the child whose
 * layoutId matches, so renaming an id here needs the same name on the child.
 */
private fun defaultLayoutParams(type: CardLayoutType, padding: Dp): ConstraintSet {
    return ConstraintSet {
        val label = createRefFor("label")
        val age = createRefFor("age")
        val topEndPlace = createRefFor("topEndPlace")
        val contentImage = createRefFor("contentImage")
        val contentTag = createRefFor("contentTag")
        val serialsLine = createRefFor("serialsLine")
        val titleLine = createRefFor("titleLine")
        val bottomEndPlace = createRefFor("bottomEndPlace")

        // The image's height follows its width by the card's ratio, and the title goes below it.
        constrain(contentImage) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
        }
        // The top-end slot sits inside the image's top-right corner, and the age or label set in
        // the branch below is anchored to its start.
        constrain(topEndPlace) {
            top.linkTo(contentImage.top, margin = padding)
            end.linkTo(contentImage.end, margin = padding)
        }
        // The tag stretches from the image's start to age's start, so its width depends on where
        // the branch below puts age.
        constrain(contentTag) {
            top.linkTo(contentImage.top, margin = padding)
            start.linkTo(contentImage.start, padding)
            end.linkTo(age.start)
            width = Dimension.fillToConstraints
        }
        // serialsLine and bottomEndPlace sit on the image's bottom corners with no padding.
        constrain(serialsLine) {
            start.linkTo(contentImage.start)
            bottom.linkTo(contentImage.bottom)
        }
        constrain(titleLine) {
            start.linkTo(contentImage.start)
            end.linkTo(contentImage.end)
            top.linkTo(contentImage.bottom, margin = 4.dp)
            width = Dimension.fillToConstraints
        }
        constrain(bottomEndPlace) {
            end.linkTo(contentImage.end)
            bottom.linkTo(contentImage.bottom)
        }

        // VERTICAL cards put age at the top beside the top-end slot and stretch the label across
        // the bottom; every other type swaps them, with the label at the top and age at the
        // bottom-left.
        when (type) {
            CardLayoutType.VERTICAL -> {
                constrain(age) {
                    top.linkTo(contentImage.top, padding)
                    // Half the padding keeps this element close to the top-end slot.
                    end.linkTo(topEndPlace.start, padding / 2)
                }
                constrain(label) {
                    start.linkTo(contentImage.start, padding)
                    end.linkTo(contentImage.end, padding)
                    bottom.linkTo(contentImage.bottom, padding)
                    width = Dimension.fillToConstraints
                }
            }
            else -> {
                constrain(label) {
                    top.linkTo(contentImage.top, padding)
                    end.linkTo(topEndPlace.start, padding / 2)
                }
                constrain(age) {
                    start.linkTo(contentImage.start, padding)
                    bottom.linkTo(contentImage.bottom, padding)
                    width = Dimension.fillToConstraints
                }
            }
        }
    }
}
