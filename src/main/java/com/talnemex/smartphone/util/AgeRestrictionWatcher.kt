/*
 * Watches a flow of watch-availability states while the fragment's view is resumed and asks the
 * user to confirm each new state that blocks content by age and has not been confirmed yet. Kids
 * facing an adult check, and any account with parental control, get a PIN check. Everyone else
 * gets a full-screen age question, which is handed to the caller through setDialogState. Both
 * paths report the outcome to handler: either confirmed, or declined with the main navigation
 * popped back.
 */
package com.talnemex.smartphone.util

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.WithAgeRestriction
import com.talnemex.common.users.security.PinManager
import com.talnemex.smartphone.composable.widgets.AgeRestrictionQuestion
import com.talnemex.smartphone.composable.widgets.ageRestrictionBackgroundColor
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.common.FullScreenUiState
import com.talnemex.smartphone.screens.common.getRouter
import com.talnemex.smartphone.screens.common.runWithPinCheck
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

fun Fragment.ageRestrictionWatcher(
    watchAvailabilityFlow: Flow<WatchAvailabilityState>,
    handler: WithAgeRestriction, setDialogState: (DialogUiState?) -> Unit
) {
    // Collection is bound to the view's lifecycle and suspends while the view is below resumed, so
    // no prompt is raised while the screen is not in front.
    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
        // Consecutive equal states are dropped, so re-emitting the same restriction does not
        // prompt the user a second time.
        watchAvailabilityFlow.distinctUntilChanged()
            .filter {
                // Only unconfirmed age-blocking or adult-check states reach the prompt; every
                // other state is ignored.
                it != null && !it.ageRestrictionConfirmed && (it is WatchAvailabilityState.BlockedByAgeRestriction
                        || it is WatchAvailabilityState.AdultCheckRequired)
            }.collect { watchAvailabilityState ->
                // Kids facing adult content and accounts with parental control must enter the PIN
                val showPinCheck = (watchAvailabilityState is WatchAvailabilityState.AdultCheckRequired
                        && UserInfo.profile?.isSetAsKid == true)
                        || UserInfo.account?.parentalControlEnabled == true
                if (showPinCheck) {
                    // The player overlay is hidden for the PIN screen and shown again only in
                    // onSuccess.
                    getRouter().setPlayerOverlayVisibility(false)
                    runWithPinCheck(
                        PinManager.PinCheckReason.AgeRestrictionForKid,
                        onBack = {
                            getRouter().mainNavController.popBackStack()
                            handler.ageConfirmationDeclined()
                        },
                        onSuccess = {
                            handler.ageConfirmed()
                            getRouter().setPlayerOverlayVisibility(true)
                        }
                    )
                } else {
                    // Dismissing and cancelling both decline and pop back, while confirming only
                    // clears the dialog with setDialogState(null).
                    val dialogUiState = FullScreenUiState(
                        onDismiss = {
                            handler.ageConfirmationDeclined()
                            getRouter().mainNavController.popBackStack()
                        },
                        backgroundColor = ageRestrictionBackgroundColor,
                        content = {
                            AgeRestrictionQuestion(
                                ageRestriction = watchAvailabilityState,
                                modifier = Modifier.fillMaxSize(),
                                onConfirm = {
                                    handler.ageConfirmed()
                                    setDialogState(null)
                                },
                                onCancel = {
                                    getRouter().mainNavController.popBackStack()
                                    handler.ageConfirmationDeclined()
                                },
                            )
                        }
                    )
                    // Nothing is shown here; the caller must render the state it receives.
                    setDialogState(dialogUiState)
                }
            }
    }
}
