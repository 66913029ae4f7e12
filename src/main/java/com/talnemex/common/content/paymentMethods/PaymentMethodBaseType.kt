/*
 * Maps a raw type string to its base type's string, or null when no Type matches; e.g.
 * "yookassa_new_card" gives "new_card".
 */
package com.talnemex.common.content.paymentMethods

fun String.toBaseType(): String? = runCatching { PaymentMethodItem.Type.values().find { it.value == this }!!.let { it.toBaseType().value } }.getOrNull()
