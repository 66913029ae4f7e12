/*
 * Backs the help section with a loading flow created from false and a FAQ flag copied from the
 * parent AccountViewModel.
 */
package com.talnemex.smartphone.screens.personal.account.help

import androidx.lifecycle.ViewModel
import com.talnemex.common.utils.stateFlow
import com.talnemex.smartphone.screens.personal.account.AccountViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class AccountHelpViewModel(private val parentData: AccountViewModel) : ViewModel() {
    val loading: MutableStateFlow<Boolean> = stateFlow(false)

    /**
     * The flag is copied once at construction from the parent's val.
     */
    val showFaq = parentData.showFaq
}
