/*
 * Exposes the page load state of one person id through a PageStateHandler.
 */
package com.talnemex.common.content.actors

import androidx.lifecycle.ViewModel
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope

class PersonViewModel(
    scope: Scope,
    val id: String
) : ViewModel() {

    /**
     * Must stay above stateHandler, since property initializers run in declaration order.
     */
    private val observePersonPageState: ObservePersonPageState =
        scope.getInstance(ObservePersonPageState::class.java, null)

    val stateHandler = PageStateHandler(
        loadStateFlow = observePersonPageState(id)
    )
}
