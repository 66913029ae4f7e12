/*
 * Keeps the account screen's FAQ flag, read once from the base config when the view model is
 * created.
 */
package com.talnemex.smartphone.screens.personal.account

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import toothpick.Scope
import toothpick.ktp.KTP

class AccountViewModel(scope: Scope = KTP.openRootScope()) : ViewModel() {
    val showFaq = RepoSet.config.baseConfig.featureFaq
}
