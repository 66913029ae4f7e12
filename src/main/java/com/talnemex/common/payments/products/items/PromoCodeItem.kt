/*
 * Represents one promo code as a serializable item, built by fromData from the code string and its
 * promo DTO. The id, percent discount and availability are copied directly, the duration comes
 * from PeriodItem.fromPromoData, and the DTO's promo type is mapped onto this class's own Type.
 */
package com.talnemex.common.payments.products.items

import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.payments.products.dtos.PromoCodeDto
import com.talnemex.common.payments.products.dtos.PromoInfoDto
import java.io.Serializable

data class PromoCodeItem(
    val code: String,
    val id: String,
    val duration: PeriodItem?,
    val discount: Int?,
    val type: Type?,
    val available: Boolean
) : Serializable {
    enum class Type {
        DISCOUNT_PROMO, FREE_ACCESS_PROMO
    }

    companion object {
        fun fromData(codeValue: String, codeData: PromoCodeDto): PromoCodeItem = PromoCodeItem(
            id = codeData.promo.id,
            code = codeValue,
            duration = PeriodItem.fromPromoData(codeData.promo),
            discount = codeData.promo.percents,
            available = codeData.available,
            type = when (codeData.promo.promoType()) {
                // When promoType() returns null, the item's type is null too. The when covers
                // every DTO promo type, so adding a new one there requires a new branch here.
                null -> null
                PromoInfoDto.PromoType.DISCOUNT -> Type.DISCOUNT_PROMO
                PromoInfoDto.PromoType.FREE_ACCESS -> Type.FREE_ACCESS_PROMO
            }
        )
    }
}
