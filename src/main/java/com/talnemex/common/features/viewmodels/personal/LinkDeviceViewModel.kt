/*
 * Exposes a page state built from a flow that wraps the user repository's device-linking call.
 */
package com.talnemex.common.features.viewmodels.personal

import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.kotlin.extensions.coroutine.asFlow

class LinkDeviceViewModel : ViewModel() {
    val stateHandler = PageStateHandler(asFlow { RepoSet.user.linkDevice() })
}
