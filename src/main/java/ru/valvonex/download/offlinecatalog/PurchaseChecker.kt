/*
 * Contract for checking a purchase by product ID, with the resulting ProductOptions delivered
 * through Listener.updated.
 */
package ru.valvonex.download.offlinecatalog

import ru.valvonex.models.billing.ProductOptions

interface PurchaseChecker {
    fun checkPurchase(productId: Int, listener: Listener)

    interface Listener {
        fun updated(productOptions: ProductOptions)
    }
}
