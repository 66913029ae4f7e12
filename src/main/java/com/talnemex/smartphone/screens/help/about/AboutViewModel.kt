/*
 * Exposes the auth config to the About screen, returning null until the shared config reports that
 * it is loaded.
 */
package com.talnemex.smartphone.screens.help.about

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.common.api.auth.config.AuthConfigItem

class AboutViewModel : ViewModel() {
    val authConfig: AuthConfigItem?
        get() = if (RepoSet.config.isConfigLoaded()) RepoSet.config.authConfig else null
}
