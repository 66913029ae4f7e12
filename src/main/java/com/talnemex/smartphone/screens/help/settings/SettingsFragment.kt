/*
 * Builds a scrollable Compose settings screen with rows for clearing search history, toggling
 * background play, choosing the app language and choosing the player type. The language and player
 * rows open a dialog by storing an AlertDialogUiState in dialogState. Screen draws that dialog
 * whenever the state is non-null, and every dialog action or Cancel sets it back to null to close
 * it. Settings are written through the view model (data), PlayerUtils and LocaleSwitchHelper. A
 * language change saves the tag, shows a snackbar and then restarts the app, and turning
 * background play on may open the system picture-in-picture settings.
 */
package com.talnemex.smartphone.screens.help.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.kotlin.extensions.utils.createLocaleFromTag
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libcommonutils.RestartHelper
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.AlertDialogContentType
import com.talnemex.smartphone.screens.common.AlertDialogType
import com.talnemex.smartphone.screens.common.AlertDialogUiState
import com.talnemex.smartphone.screens.common.CustomAlertDialog
import com.talnemex.smartphone.screens.common.DialogButtonInfo
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Fragment whose whole UI is the Screen composable. The view model is reached as data and
 * coroutines run in composeScope, both from ComposeFragment.
 */
class SettingsFragment : ComposeFragment<SettingsViewModel>(SettingsViewModel::class) {

    /**
     * Holds at most one open dialog, and null means no dialog. SelectPlayerButton also uses it as
     * a remember key, so the player label is read again whenever a dialog opens or closes.
     */
    private val dialogState = mutableStateOf<AlertDialogUiState?>(null)
    /**
     * Read once when the fragment is constructed, from the application instance rather than the
     * fragment context. It may be null or empty, and Screen checks for both.
     */
    private val acceptableLocales = LocaleSwitchHelper.getAcceptableLocales(ApplicationBase.getInstance())

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. The result is only logged, and backgroundPlayEnabled keeps whatever
     * value the checkbox set, whether or not permission was granted.
     */
    private val pipRequestLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "Pip permission activity result: ${result.resultCode}")
            }
        }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Sets the toolbar title again on every recomposition of the screen.
        stateToolbarTitle.value = string(R.string.settings)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            ClearHistoryButton(scaffoldState.snackbarHostState)
            // The background play row appears only on API 23 (M) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                EnableBackgroundPlayButton()
            }
            // Hiding this row when there are no locales is what lets showSelectLanguageDialog use
            // !! on acceptableLocales.
            if (!acceptableLocales.isNullOrEmpty()) {
                SelectLanguageButton(scaffoldState.snackbarHostState)
            }
            SelectPlayerButton()
            BottomMarginSpacer()
        }
        // The dialog is emitted after the column, so any non-null state is shown over the settings
        // list.
        dialogState.value?.let { CustomAlertDialog(it) }
    }

    @Composable
    fun ClearHistoryButton(stateSnackbarHost: SnackbarHostState) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // The history is cleared synchronously on click. The snackbar is shown in a
                    // coroutine because showSnackbar suspends until it is dismissed.
                    data.clearSearchHistory()
                    composeScope.launch { stateSnackbarHost.showSnackbar(string(R.string.completed)) }
                }
                .padding(dimensionResource(R.dimen.margin_default))
        ) {
            Text(
                stringResource(R.string.clear_history),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(R.dimen.margin_micro)),
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.subtitle1
            )
            Text(
                stringResource(R.string.clear_history_summary),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = MaterialTheme.colors.onSurfaceMedium,
                style = MaterialTheme.typography.caption
            )
        }
    }

    @Composable
    fun EnableBackgroundPlayButton() {
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                Modifier
                    .weight(1f)
                    .wrapContentHeight()
            ) {
                Text(
                    stringResource(R.string.background_playing),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = dimensionResource(R.dimen.margin_micro)),
                    color = MaterialTheme.colors.onSurfaceHigh,
                    style = MaterialTheme.typography.subtitle1
                )
                Text(
                    stringResource(R.string.background_playing_summary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = MaterialTheme.colors.onSurfaceMedium,
                    style = MaterialTheme.typography.caption
                )
            }
            // Collected as Compose state, so the checkbox redraws whenever the view model value
            // changes, including changes made elsewhere.
            val isChecked by data.backgroundPlayEnabled.collectAsState()
            val activity: MainActivity = LocalActivity.current
            // The new value is stored first, and permission is requested only when turning the
            // option on while pipHelper reports no permission. Unchecking never opens settings. A
            // null pipHelper gives null == false, which is false, so no request is made.
            Checkbox(
                checked = isChecked,
                onCheckedChange = {
                    data.backgroundPlayEnabled.value = it
                    if (it && activity.pipHelper?.hasPermission() == false) {
                        requestPipPermission()
                    }
                },
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = dimensionResource(R.dimen.margin_small))
            )
        }
    }

    @Composable
    fun SelectLanguageButton(stateSnackbarHost: SnackbarHostState) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { showSelectLanguageDialog(stateSnackbarHost) }
                .padding(dimensionResource(R.dimen.margin_default))
        ) {
            Text(
                stringResource(R.string.select_language),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(R.dimen.margin_micro)),
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }

    @Composable
    fun SelectPlayerButton() {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    showSelectPlayerDialog()
                }
                .padding(dimensionResource(R.dimen.margin_default))
        ) {
            Text(
                stringResource(R.string.select_player),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(R.dimen.margin_micro)),
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.subtitle1
            )
            // Only type 0 shows the system player label; every other value shows the extended
            // label. It is read again when the choice dialog closes, so a new choice shows.
            val playerName = when (remember(dialogState.value) { PlayerUtils.getPlayerType() }) {
                0 -> stringResource(R.string.system_player)
                else -> stringResource(R.string.extended_player)
            }
            Text(
                playerName,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = MaterialTheme.colors.onSurfaceMedium,
                style = MaterialTheme.typography.caption
            )
        }
    }

    @Composable
    private fun RadioButton(text: String, isSelected: Boolean, onClick: () -> Unit) {
        Row(
            Modifier
                .selectable(selected = isSelected, role = Role.RadioButton, onClick = onClick)
                .padding(dimensionResource(id = R.dimen.margin_small)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The inner material RadioButton gets a null onClick, so the row's selectable modifier
            // handles taps and the click is not split between two targets.
            RadioButton(selected = isSelected, onClick = null)
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = dimensionResource(R.dimen.margin_micro)),
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }

    private fun showSelectLanguageDialog(stateSnackbarHost: SnackbarHostState) {
        val app = ApplicationBase.getInstance()
        // Non-null is relied on here: the language row is only shown when acceptableLocales is
        // neither null nor empty.
        // Locales whose own display language is empty are left out of the names and the values.
        val allValues = acceptableLocales!!.filter {
            val locale = it.createLocaleFromTag()
            locale.getDisplayLanguage(locale).isNotEmpty()
        }
        val languages: List<String> = allValues.map {
            val locale = it.createLocaleFromTag()
            locale.getDisplayLanguage(locale)
        }
        // Only the first character is uppercased, and substring(0, 1) cannot fail because the
        // filter above removed empty names. The system language label is appended last, so each
        // index in allNames matches the same index in allValuesWithSystem.
        val allNames = languages
            .map { it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1) }
            .plus(string(R.string.system_language)).toList()
        // The trailing empty tag stands for the system language entry
        val allValuesWithSystem = allValues.plus("")
        // Example: with two filtered tags, allValuesWithSystem has size 3. A saved tag that is not
        // in the list gives indexOf -1, which falls back to index 2, the system language entry.
        val selectedValue = LocaleSwitchHelper.getUserLocaleTag(app)
        val selectedIndex = allValuesWithSystem.indexOf(selectedValue).takeIf { it >= 0 }
            ?: (allValuesWithSystem.size - 1)
        // Warning type with a single Cancel button, which only closes the dialog.
        dialogState.value = AlertDialogUiState(
            type = AlertDialogType.Warning(
                DialogButtonInfo(
                    text = string(R.string.cancel),
                    onClick = { dialogState.value = null }
                )
            ),
            title = AlertDialogContentType.Text(string(R.string.select_language)),
            message = AlertDialogContentType.Composable {
                Column(Modifier.padding(top = dimensionResource(id = R.dimen.margin_small))) {
                    allNames.forEachIndexed { index, value ->
                        RadioButton(text = value, isSelected = index == selectedIndex) {
                            // Tapping the entry that is already selected just closes the dialog,
                            // without saving or restarting.
                            if (index != selectedIndex) {
                                selectLanguage(app, allValuesWithSystem[index], stateSnackbarHost)
                            }
                            dialogState.value = null
                        }
                    }
                }
            }
        )
    }

    private fun showSelectPlayerDialog() {
        // Offers only types 9 and 0. Each isSelected is read from PlayerUtils while the dialog
        // composes. A stored type other than 9 or 0 leaves both buttons unselected, while the row
        // label still shows the extended player.
        dialogState.value = AlertDialogUiState(
            type = AlertDialogType.Warning(
                DialogButtonInfo(
                    text = string(R.string.cancel),
                    onClick = { dialogState.value = null }
                )
            ),
            title = AlertDialogContentType.Text(string(R.string.select_player)),
            message = AlertDialogContentType.Composable {
                Column(Modifier.padding(top = dimensionResource(id = R.dimen.margin_small))) {
                    RadioButton(
                        text = stringResource(R.string.extended_player),
                        isSelected = PlayerUtils.getPlayerType() == 9
                    ) {
                        // Stores the type before closing. Clearing dialogState changes the
                        // remember key in SelectPlayerButton, so the row label is refreshed.
                        PlayerUtils.setPlayerType(9)
                        dialogState.value = null
                    }

                    RadioButton(
                        text = stringResource(R.string.system_player),
                        isSelected = PlayerUtils.getPlayerType() == 0
                    ) {
                        PlayerUtils.setPlayerType(0)
                        dialogState.value = null
                    }
                }
            }
        )
    }

    /**
     * Launches only while the fragment is attached to an activity. runCatching discards any
     * exception from launch, such as the case where no activity handles the settings intent, so
     * the user gets no feedback if that happens.
     */
    private fun requestPipPermission() {
        if (activity != null) {
            kotlin.runCatching { pipRequestLauncher.launch(Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS)) }
        }
    }

    /**
     * The tag is saved before anything else, and the empty tag for the system entry is passed
     * through unchanged. Because showSnackbar suspends until the snackbar is dismissed or times
     * out, the restart runs only after the message has been shown.
     */
    private fun selectLanguage(context: Context, tag: String, stateSnackbarHost: SnackbarHostState) {
        LocaleSwitchHelper.saveUserLanguage(tag, context)
        composeScope.launch {
            stateSnackbarHost.showSnackbar(string(R.string.app_will_be_restarted))
            RestartHelper.restartApp(context)
        }
    }
}
