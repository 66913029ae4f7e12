/*
 * Has the adapter-configurator shape of a builder plus router, but invoking it changes neither
 * argument.
 */
package com.talnemex.smartphone.screens

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.screens.main.Router

object PurchasesAdapterConfigurator :
    (DiffAdapterFactory.Builder<Unit>, Router) -> Unit {

    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>, router: Router) {
    }
}
