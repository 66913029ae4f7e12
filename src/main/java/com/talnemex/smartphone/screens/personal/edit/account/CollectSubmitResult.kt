/*
 * Reacts to each submit result of the account editor while the lifecycle is at least state. A null
 * or blank message counts as success and leads back; any other text is shown in an error dialog.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.collectSubmitResult(
    flow: Flow<String?>,
    state: Lifecycle.State,
    fragment: EditAccountFragment
) {
    // collectLatest cancels the handling of an older result when a newer one arrives.
    flow
        .flowWithLifecycle(lifecycle, state)
        .collectLatest { errorMessage ->
            if (errorMessage.isNullOrBlank()) {
                // With no view, the snackbar is skipped but navigation back still happens.
                fragment.view?.let {
                    // On success a short snackbar with the completed text is shown on the
                    // fragment's view.
                    Snackbar.make(it, fragment.string(R.string.completed), Snackbar.LENGTH_SHORT).show()
                }
                fragment.goBack()
            } else {
                // The fixed tag lets the dialog be looked up by that name.
                fragment.showDialog(ErrorDialogFragment.newInstance(errorMessage), "TAG_ERROR")
            }
        }}
