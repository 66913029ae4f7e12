/*
 * Shows a confirmation warning inside a ComposeView and remembers, per key, whether the user opted
 * out of it. runWithWarningIfNeed reads a shared-preferences flag and either calls okBlock at once
 * or resolves the dialog texts and hands them, with a message-and-checkbox body, to
 * showAlertDialog. showAlertDialog holds a visibility state, sets the view's content to a themed
 * CustomAlertDialog, and hides it after either button runs its callback. The opt-out is committed
 * as soon as the box is toggled, so it holds for later calls even if the user then dismisses.
 */
package com.talnemex.smartphone.screens.common

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.smartphone.R
import com.talnemex.tools.preferences.Preferences

/**
 * okBlock gets true when the dialog is skipped and false when the user confirms it; rejectBlock
 * runs on dismiss.
 */
fun ComposeView.runWithWarningIfNeed(
    @StringRes title: Int,
    @StringRes body: Int,
    @StringRes positive: Int,
    @StringRes negative: Int,
    key: String,
    @StringRes dontShow: Int = R.string.dont_show,
    resources: Resources,
    rejectBlock: () -> Unit = {},
    okBlock: (Boolean) -> Unit
) {
    val sharedPreferences = Preferences.getInstance().sharedPreferences
    // For example, key "delete" is stored as "DONT_SHOW_delete".
    val dontShowKey = "DONT_SHOW_$key"

    // A stored false means the user asked not to see this warning again
    if (!sharedPreferences.getBoolean(dontShowKey, true)) {
        okBlock(true)
        return
    }

    val titleText = resources.getString(title)
    // The positive string becomes the confirm button label, while the body string is resolved
    // later, inside composition, through stringResource.
    val contentText = resources.getString(positive)
    val dismissText = resources.getString(negative)

    showAlertDialog(
        titleText,
        contentText,
        dismissText,
        { okBlock(false) },
        { rejectBlock() },
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Text(text = stringResource(body))

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The box starts unchecked on each showing, because the dialog is only reached
                // when no false is stored.
                val isChecked = remember { mutableStateOf(false) }
                Checkbox(checked = isChecked.value, onCheckedChange = {
                    // Stores the state before toggling: checking the box writes false ("don't show")
                    val edit = sharedPreferences.edit()
                    edit.putBoolean(dontShowKey, isChecked.value)
                    edit.commit()
                    isChecked.value = !isChecked.value
                })
                Text(stringResource(dontShow))
            }
        }
    }

}

fun ComposeView.showAlertDialog(
    title: String,
    confirmButtonText: String,
    dismissButtonText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // This state is not remembered, so each call starts a new visible dialog and the setContent
    // lambda keeps it alive by capturing it.
    val dialog = mutableStateOf(true)
    setContent {
        // Once this is false, the content recomposes to nothing and the ComposeView is left empty.
        if (dialog.value) {
            MdcTheme {
                // Keying remember on the callback and state reuses one handler across
                // recompositions, and the callback runs before the dialog is hidden.
                val onDismissHandler = remember(onDismiss, dialog) {
                    {
                        onDismiss()
                        dialog.value = false
                    }
                }
                val onConfirmHandler = remember(onConfirm, dialog) {
                    {
                        onConfirm()
                        dialog.value = false
                    }
                }
                // The Question type gives two buttons, with the title as plain text and the
                // message as the caller's composable.
                val data = AlertDialogUiState(
                    type = AlertDialogType.Question(
                        dismissButton = DialogButtonInfo(
                            text = dismissButtonText,
                            onClick = onDismissHandler
                        ),
                        confirmButton = DialogButtonInfo(
                            text = confirmButtonText,
                            onClick = onConfirmHandler
                        )
                    ),
                    title = AlertDialogContentType.Text(title),
                    message = AlertDialogContentType.Composable(content)
                )
                CustomAlertDialog(data)
            }
        }
    }
}
