/*
 * Exposes the base config and, on logout, signs an authorized user out in the view model's scope.
 */
package com.talnemex.smartphone.screens.geoRestrict

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.ConfigItem
import kotlinx.coroutines.launch

class GeoRestrictViewModel() : ViewModel() {
    val config: ConfigItem = RepoSet.config.baseConfig

    fun logoutPressed() {
        viewModelScope.launch {
            // runCatching swallows any exception thrown by the sign-out.
            runCatching {
                if (UserInfo.isAuthorized) {
                    RepoSet.user.signOut()
                }
            }
        }
    }
}
