/*
 * Shows screen content with at most one overlay dialog on top. CustomDialog composes the caller's
 * content first, then picks a bottom sheet, full-screen dialog or alert dialog from the subtype of
 * the state it gets. The bottom sheet measures its own height and then slides up from the bottom
 * edge. The alert dialog builds its title and message slots and its buttons from the state's type.
 * A button label of "DEFAULT_TEXT", as made by defaultAlertDialogButton, is shown as a localized
 * string.
 */
package com.talnemex.smartphone.screens.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.smartphone.R
import kotlin.math.roundToInt

/**
 * When isVisible is false nothing is composed, so the sheet has no exit animation and simply
 * vanishes. When it is true, a dialog is opened with platform default width turned off, so the box
 * below can fill the whole window.
 */
@Composable
fun BottomSheet(
    content: (@Composable () -> Unit)?,
    isVisible: Boolean,
    sheetShape: Shape = MaterialTheme.shapes.large,
    sheetElevation: Dp = ModalBottomSheetDefaults.Elevation,
    sheetBackgroundColor: Color = MaterialTheme.colors.surface,
    sheetContentColor: Color = contentColorFor(sheetBackgroundColor),
    onDismiss: (() -> Unit)? = null
) {
    if (isVisible) {
        Dialog(
            onDismissRequest = { onDismiss?.invoke() },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // Height limit of the dialog window in pixels. It is the distance the sheet's top
                // must move to sit just below the bottom edge.
                val boxHeight = constraints.maxHeight.toFloat()
                // Stays null until the sheet's first layout pass, so the sheet starts out fully
                // hidden below the window.
                val sheetHeight = remember { mutableStateOf<Float?>(null) }
                // Recomputed only when the measured height changes. For example, with a box of
                // 2000 px and a sheet of 600 px the target is 1400, which puts the sheet's bottom
                // on the window's bottom. A sheet taller than the box gives a negative offset.
                val targetOffset = remember(sheetHeight.value) {
                    sheetHeight.value?.let { boxHeight - it } ?: boxHeight
                }
                // Moves toward each new target over 300 ms. Composition starts at boxHeight and
                // measurement then sets a smaller target, which produces the slide-up.
                val offset = animateFloatAsState(
                    targetValue = targetOffset,
                    animationSpec = tween(300)
                )
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset { IntOffset(0, offset.value.roundToInt()) }
                        .onGloballyPositioned {
                            // Runs after every layout. An unchanged height leaves the remember key
                            // as it is, so no new animation starts. If the content grows or
                            // shrinks, the sheet moves to its new position.
                            sheetHeight.value = it.size.height.toFloat()
                        },
                    shape = sheetShape,
                    color = sheetBackgroundColor,
                    contentColor = sheetContentColor,
                    elevation = sheetElevation
                ) {
                    Column {
                        // Null content gives an empty column. The sheet then measures as zero
                        // height and rests at the bottom edge.
                        content?.invoke()
                    }
                }
            }
        }
    }
}

/**
 * Visibility is left to the caller: the dialog stays open for as long as this function is
 * composed. A null onDismiss makes back presses and outside taps do nothing.
 */
@Composable
fun FullscreenDialog(
    content: (@Composable () -> Unit)?,
    backgroundColor: Color?,
    onDismiss: (() -> Unit)? = null
) {
    // Paints the given color, or the theme background when it is null, across the host layout. The
    // dialog itself opens in its own window above this box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor ?: MaterialTheme.colors.background)
    ) {
        Dialog(
            onDismissRequest = { onDismiss?.invoke() },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Surface(
                modifier = Modifier.fillMaxSize()
            ) {
                // The surface fills the dialog window, which is not limited to the platform
                // default width.
                content?.invoke()
            }
        }
    }
}

/**
 * Entry point that pairs screen content with the dialog described by state.
 */
@Composable
fun CustomDialog(state: DialogUiState?, content: @Composable () -> Unit) {
    // Composed first so that any dialog below is drawn over it.
    content()
    // A non-null bottom-sheet state always means visible, hence the fixed true. Null state and any
    // other subtype show only the content.
    when (state) {
        is AlertDialogUiState ->
            CustomAlertDialog(state)

        is BottomSheetUiState ->
            BottomSheet(
                content = state.content,
                isVisible = true,
                onDismiss = state.onDismiss
            )

        is FullScreenUiState ->
            FullscreenDialog(
                content = state.content,
                backgroundColor = state.backgroundColor,
                onDismiss = state.onDismiss
            )

        else -> {}
    }
}

/**
 * Renders a Material alert dialog. Its button layout follows the AlertDialogType subtype.
 */
@Composable
fun CustomAlertDialog(
    alertDialogUiState: AlertDialogUiState
) {
    // In every branch below, a back press or outside tap runs the type's dismissButton action. For
    // Choice this may differ from either choice's action.
    val dismissButtonInfo = alertDialogUiState.type.dismissButton
    val titleUi = alertDialogUiState.title
    // A text title is centered in full width with h6 and high emphasis. A composable title is
    // passed through unchanged. Null leaves the title slot empty.
    val title: (@Composable () -> Unit)? = when (titleUi) {
        is AlertDialogContentType.Text -> {
            {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = titleUi.text,
                    color = MaterialTheme.colors.onSurfaceHigh,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6
                )
            }
        }

        is AlertDialogContentType.Composable -> {
            { titleUi.content() }
        }

        null -> null
    }
    val messageUi = alertDialogUiState.message
    // Built the same way as the title, but left-aligned in body2 with medium emphasis.
    val message: (@Composable () -> Unit)? = when (messageUi) {
        is AlertDialogContentType.Text -> {
            {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = messageUi.text,
                    color = MaterialTheme.colors.onSurfaceMedium,
                    style = MaterialTheme.typography.body2
                )
            }
        }

        is AlertDialogContentType.Composable -> {
            { messageUi.content() }
        }

        null -> null
    }
    when (val type = alertDialogUiState.type) {
        is AlertDialogType.Warning -> {
            // Warning has a single button: the dismiss button sits in the confirm slot, and the
            // "DEFAULT_TEXT" label becomes the localized OK string.
            AlertDialog(
                onDismissRequest = dismissButtonInfo.onClick,
                confirmButton = {
                    AlertDialogTextButton(
                        onClick = type.dismissButton.onClick,
                        text =
                        if (type.dismissButton.text == "DEFAULT_TEXT") {
                            stringResource(id = R.string.ok)
                        } else {
                            type.dismissButton.text
                        }
                    )
                },
                title = title,
                text = message
            )
        }

        is AlertDialogType.Question -> {
            // Only the dismiss label is checked for "DEFAULT_TEXT", where it becomes the localized
            // cancel string. The confirm label is always shown as given.
            AlertDialog(
                onDismissRequest = dismissButtonInfo.onClick,
                confirmButton = {
                    AlertDialogTextButton(
                        onClick = type.confirmButton.onClick,
                        text = type.confirmButton.text
                    )
                },
                dismissButton = {
                    AlertDialogTextButton(
                        onClick = type.dismissButton.onClick,
                        text =
                        if (type.dismissButton.text == "DEFAULT_TEXT") {
                            stringResource(id = R.string.cancel)
                        } else {
                            type.dismissButton.text
                        }
                    )
                },
                title = title,
                text = message
            )
        }

        is AlertDialogType.Choice -> {
            // The first choice takes the confirm slot and the second the dismiss slot. Neither
            // label is checked for "DEFAULT_TEXT".
            AlertDialog(
                onDismissRequest = dismissButtonInfo.onClick,
                confirmButton = {
                    AlertDialogTextButton(
                        onClick = type.firstChoice.onClick,
                        text = type.firstChoice.text
                    )
                },
                dismissButton = {
                    AlertDialogTextButton(
                        onClick = type.secondChoice.onClick,
                        text = type.secondChoice.text
                    )
                },
                title = title,
                text = message
            )
        }
    }
}

/**
 * Shared button for every alert slot: a text button whose label is aligned to the end.
 */
@Composable
private fun AlertDialogTextButton(
    onClick: () -> Unit,
    text: String
) {
    TextButton(onClick = onClick) {
        Text(
            text = text,
            textAlign = TextAlign.End
        )
    }
}

// "DEFAULT_TEXT" marks a button whose label is replaced by a localized default when shown
fun defaultAlertDialogButton(onClick: (() -> Unit)? = null) =
    DialogButtonInfo(
        text = "DEFAULT_TEXT",
        onClick = onClick ?: {}
    )
