/*
 * Draws the body of the device rename dialog: the device icon, an editable name field with the OS
 * text beneath it, a status row, and the Cancel and Save buttons. All state is passed in from
 * outside. The loading flag and error message are only read, while the new-name state is written
 * by the field and read by the Save button. Because invoke reads these states during composition,
 * changes to them recompose the dialog. Cancel wraps the given dismiss callback, and Save builds
 * an action from the fragment, the edited item and the new-name state.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.common.widgets.TextButtonM3
import com.talnemex.smartphone.R

/**
 * Holds the inputs for one dialog render; name is the device's current name and is compared with
 * the typed text to decide whether Save is enabled.
 */
internal class EditDialogContent(
    private val stateLoading: State<Boolean>,
    private val stateErrorMessage: State<String?>,
    private val dismiss: () -> Unit,
    private val stateNewDeviceName: MutableState<TextFieldValue>,
    private val typePainter: Painter,
    private val nameFocusRequester: FocusRequester,
    private val os: String,
    private val name: String,
    private val fragment: DevicesFragment,
    private val item: UserDeviceData,
) {
    @Composable
    operator fun invoke() {
        // Remembered so the same interaction source survives recomposition; it exists only so a
        // click handler can be attached without a ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // The surface takes taps with no visual feedback and no effect, so taps on the dialog body
        // are handled here instead of reaching whatever lies behind it.
        val doNothingOnClick = {
            // Do nothing
        }
        // Children align to the end, which pushes both buttons to the right; the spinner and the
        // error text override this with their own align.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(MaterialTheme.shapes.medium)
                .background(MaterialTheme.colors.surface)
                .padding(dimensionResource(id = R.dimen.margin_default))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = doNothingOnClick
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(id = R.dimen.margin_small)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is fixed at 42 dp and tinted with the medium-emphasis color, so every
                // type painter is drawn in one tone.
                Image(
                    painter = typePainter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(42.dp),
                    colorFilter =  ColorFilter.tint(MaterialTheme.colors.onSurfaceMedium)
                )

                // weight(1f) gives this column all the width left after the icon and the padding.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .padding(start = dimensionResource(id = R.dimen.margin_small)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    val textColor = MaterialTheme.colors.onSurfaceHigh
                    // Focus is driven by the requester passed in, so the caller can move focus
                    // into this field. The change handler is remembered per state object, so a new
                    // handler is not built on each keystroke.
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .focusRequester(nameFocusRequester),
                        value = stateNewDeviceName.value,
                        onValueChange = remember(stateNewDeviceName) { NewDeviceNameHandler(stateNewDeviceName) },
                        singleLine = true,
                        maxLines = 1,
                        label = { Text(stringResource(R.string.device_name)) },
                        textStyle = MaterialTheme.typography.body2.copy(
                            color = textColor
                        ),
                    )

                    // The operating system text is shown read-only under the name field.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 2.dp),
                        text = os,
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.onSurfaceMedium
                    )
                }

            }

            // Loading takes priority over an error, so an error set while loading stays hidden
            // until loading turns false.
            val loading = stateLoading.value
            val errorMessage = stateErrorMessage.value

            // Every branch below uses this height: the spinner is 18 dp, the error text is at
            // least 18 dp and the spacer is 18 dp, so the buttons barely move when the state
            // changes.
            val baseSize = 18.dp
            when {
                loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(baseSize)
                            .align(Alignment.CenterHorizontally),
                    )
                }

                // The error text is start-aligned, overriding the column's end alignment, and can
                // grow taller than baseSize if it wraps.
                errorMessage != null -> {
                    Text(
                        modifier = Modifier
                            .wrapContentWidth()
                            .defaultMinSize(
                                minHeight = baseSize
                            )
                            .align(Alignment.Start),
                        text = errorMessage.orEmpty(),
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.error,
                    )
                }

                else -> {
                    // An empty gap of baseSize keeps the buttons in place when there is nothing to
                    // show.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(baseSize)
                    )
                }
            }

            // The cancel action is remembered with dismiss as its key, so it is rebuilt only when
            // a different callback is passed in.
            TextButtonM3(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        top = dimensionResource(id = R.dimen.margin_small),
                    ),
                onClick = remember(dismiss) { EditDialogCancelAction(dismiss) },
            ) {
                Text(stringResource(R.string.cancel))
            }

            // Unlike cancel, this action is built anew on each recomposition. Save is enabled only
            // when the text has a non-space character and differs exactly from the current name;
            // for name "Phone", both "Phone" and "  " disable it, while "Phone 2" and "Phone "
            // enable it.
            TextButtonM3(
                modifier = Modifier
                    .wrapContentSize(),
                onClick = EditDeviceNameAction(
                    fragment = fragment,
                    item = item,
                    stateNewDeviceName = stateNewDeviceName
                ),
                enabled = stateNewDeviceName.value.text.isNotBlank() && stateNewDeviceName.value.text != name
            ) {
                Text(stringResource(R.string.save))
            }
        }
    }
}
