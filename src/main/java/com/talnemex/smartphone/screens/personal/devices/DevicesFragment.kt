/*
 * Shows the user's linked devices in a Compose screen, reading the loading, list, error and result
 * flows of the screen's `data` and writing back to some of them. Tapping a row stores that device
 * in a local state, which opens a rename dialog. The delete button on a device that is not the
 * current one first passes a PIN check and then asks `data` to unlink the device. Error and unlink
 * results are handled once: each value shows a snackbar and is then set back to null. While the
 * device limit is reached, both back navigation and a successful link lead to profile selection.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.talnemex.common.features.viewmodels.personal.DevicesViewModel
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Runs on ComposeFragment with a DevicesViewModel built through DevicesFragmentViewModelFactory.
 */
class DevicesFragment :
    ComposeFragment<DevicesViewModel>(
        DevicesViewModel::class,
        DevicesFragmentViewModelFactory,
    ) {

    init {
        // While the device limit is reached, back goes to profile selection instead of the
        // previous screen.
        onBackPressed = {
            if (data.isDeviceLimitReached) {
                router.navigateToSelectProfile()
            } else {
                router.navigateBack()
            }
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        stateToolbarTitle.value = stringResource(R.string.iot_things)
        val scrollState = rememberLazyListState()
        val loading = data.loading.collectAsState().value
        val devices = data.devices.collectAsState().value
        // Holds the device whose rename dialog is open, where null means no dialog. It is
        // remembered, so it survives recomposition.
        val editedDevice = remember { mutableStateOf<UserDeviceData?>(null) }

        val errorFlow = data.devicesError
        // Setting the value back to null recomposes with null, so the snackbar for one error is
        // launched only once.
        errorFlow.collectAsState().value?.let {
            composeScope.launch { scaffoldState.snackbarHostState.showSnackbar(it) }
            errorFlow.value = null
        }

        val toastDeviceDeleted = data.unlinkDeviceSuccess
        // Same show-then-clear pattern for an unlinked device. If the device has no name or model,
        // the message gets an empty name.
        toastDeviceDeleted.collectAsState().value?.let { device ->
            val deviceName = device.nameOrModel.orEmpty()
            val message = stringResource(R.string.device_has_been_deleted, deviceName)
            composeScope.launch { scaffoldState.snackbarHostState.showSnackbar(message) }
            toastDeviceDeleted.value = null
        }

        // Keyed on Unit, so this runs once while the screen is composed. It suspends until
        // linkDeviceSuccess holds true, skipping false values, and then leaves for profile
        // selection.
        LaunchedEffect(Unit) {
            data.linkDeviceSuccess.first { it }
            router.navigateToSelectProfile()
        }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Loading is checked first, so an empty list that is still loading shows the spinner
            // and not the "no devices" text.
            when {
                loading -> CircularProgressIndicator(modifier = Modifier.wrapContentSize().align(Alignment.Center))
                devices.isEmpty() -> Text(
                    text = stringResource(R.string.no_devices),
                    style = MaterialTheme.typography.h6,
                    color = MaterialTheme.colors.onSurfaceHigh,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(dimensionResource(R.dimen.margin_default))
                )

                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = scrollState,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = lazyColumnBottomContentPadding()
                    )
                ) {
                    // The header appears only while the limit is reached. Its fixed key lets the
                    // lazy list track it apart from the device rows.
                    if (data.isDeviceLimitReached) {
                        item(key = "header") {
                            editDialogHeader()
                        }
                    }

                    // The key is the device id, or the entry's own id when the device id is null.
                    // LazyColumn needs keys to be unique across all items.
                    items(devices, key = { it.device.id ?: it.id }) {
                        Item(it, editedDevice)
                    }
                }
            }
        }

        // The dialog stays composed as long as editedDevice is non-null. EditDialog clears
        // editedDevice to close itself.
        editedDevice.value?.let {
            EditDialog(it, editedDevice)
        }
    }

    /**
     * The note above the list while the device limit is reached.
     */
    @Composable
    private fun editDialogHeader() {
        Text(
            text = stringResource(R.string.devices_limit_reached),
            modifier = Modifier.padding(dimensionResource(R.dimen.margin_default)),
        )
    }

    /**
     * Draws nothing when the icon, name or OS text is missing, so such an entry leaves no visible
     * row and cannot be tapped.
     */
    @Composable
    fun Item(item: UserDeviceData, stateShowDialog: MutableState<UserDeviceData?>) {
        val deviceTypeIconRes = item.typeIconRes ?: return
        val icon = painterResource(deviceTypeIconRes)
        val nameOrModel = item.nameOrModel ?: return
        val os = item.osDisplayable ?: return

        // The current device is drawn more strongly, with a high-contrast tint and a semibold OS
        // line. It also shows a dot instead of a delete button, so it cannot be removed from this
        // list.
        val isCurrentDevice = item.device.isCurrentDevice

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    stateShowDialog.value = item // show dialog
                }
                .padding(dimensionResource(R.dimen.margin_default))
        ) {

            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(42.dp),
                colorFilter = ColorFilter.tint(
                    MaterialTheme.colors.let { if (isCurrentDevice) it.onSurfaceHigh else it.onSurfaceMedium }
                ),
            )
            // weight(1f) gives the text column all the remaining width. This keeps the dot or
            // button at the row's end, while long names and OS text are cut with an ellipsis.
            Column(modifier = Modifier.weight(1f).wrapContentHeight().padding(horizontal = dimensionResource(R.dimen.margin_small))) {
                Text(
                    text = nameOrModel,
                    color = MaterialTheme.colors.onSurfaceHigh,
                    style = MaterialTheme.typography.subtitle2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                )
                Text(
                    text = os,
                    color = MaterialTheme.colors.let { if (isCurrentDevice) it.onSurfaceHigh else it.onSurfaceMedium },
                    style = MaterialTheme.typography.body2,
                    fontWeight = if (isCurrentDevice) FontWeight.SemiBold else FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                )

            }
            if (isCurrentDevice) {
                Box(
                    modifier = Modifier.padding(end = 19.dp)
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(color = MaterialTheme.colors.primary)
                        .align(Alignment.CenterVertically)
                )
            } else {
                // unlinkDevice is called only from the callback given to runWithPinCheck with the
                // RemoveDevice reason. Its outcome comes back through unlinkDeviceSuccess or
                // devicesError.
                IconButton(
                    onClick = {
                        this@DevicesFragment.runWithPinCheck(PinManager.PinCheckReason.RemoveDevice) {
                            data.unlinkDevice(item)
                        }
                    }
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_delete),
                        contentDescription = null,
                    )
                }
            }

        }
    }

    /**
     * Uses the same early returns as Item. When one of them fires, no dialog appears, but
     * editedDevice stays set.
     */
    @Composable
    @OptIn(ExperimentalComposeUiApi::class)
    private fun EditDialog(
        item: UserDeviceData,
        stateShowDialog: MutableState<UserDeviceData?>,
    ) {
        val deviceTypeIconRes = item.typeIconRes ?: return
        val icon = painterResource(deviceTypeIconRes)
        val nameOrModel = item.nameOrModel ?: return
        val os = item.osDisplayable ?: return

        val focusRequester = remember { FocusRequester() }
        val keyboardController = LocalSoftwareKeyboardController.current
        // The field starts with the current name and the cursor at position 0. LaunchedEffect then
        // moves the cursor to the end.
        val stateNewDeviceName = remember {
            mutableStateOf(TextFieldValue(nameOrModel, selection = TextRange.Zero))
        }

        // Clearing the shared state removes the dialog on the next composition. The keyboard is
        // hidden when a controller is available.
        val dismiss: () -> Unit = {
            stateShowDialog.value = null
            keyboardController?.hide()
        }

        // This reruns when a different device is edited. It resets the three name-update flows, so
        // a result left over from an earlier rename cannot close the dialog or show an error at
        // once.
        LaunchedEffect(item) {
            data.updateNameLoading.value = false
            data.updateNameError.value = null
            data.updateNameSuccess.value = null // reset
            // Waits 100 ms so the dialog content is in place before focus is requested and the
            // keyboard is shown.
            delay(100)
            focusRequester.requestFocus()

            // Puts the cursor after the last character. For example, the name "Phone" has length
            // 5, which gives the collapsed selection (5, 5).
            val cursorPosition = stateNewDeviceName.value.text.length
            stateNewDeviceName.value = stateNewDeviceName.value.copy(selection = TextRange(cursorPosition, cursorPosition))
            keyboardController?.show()
        }

        val loadingState = data.updateNameLoading.collectAsState()
        val errorState = data.updateNameError.collectAsState()
        val successState = data.updateNameSuccess
        // A successful rename closes the dialog and clears the flag, so the next dialog does not
        // close right away.
        successState.collectAsState().value?.let {
            dismiss()
            successState.value = null
        }

        // Back and outside taps use the same dismiss as a successful rename. EditDialogContent
        // returns a composable that is invoked at once, and it gets the loading, error and name
        // states to read and update.
        Dialog(
            onDismissRequest = { dismiss() },
            content = {
                EditDialogContent(
                    stateLoading = loadingState,
                    stateErrorMessage = errorState,
                    dismiss = dismiss,
                    stateNewDeviceName = stateNewDeviceName,
                    typePainter = icon,
                    nameFocusRequester = focusRequester,
                    os = os,
                    name = nameOrModel,
                    fragment = this@DevicesFragment,
                    item = item,
                )()
            }
        )
    }
}
