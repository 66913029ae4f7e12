/*
 * Keeps the product and the promo code item that the promo screen shows and sends to payment.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PromoCodeItem

class PromoProductViewModel(
  val product: Purchasable.Product,
  val promoCodeItem: PromoCodeItem
) : ViewModel()
