/*
 * Navigation arguments for the series details screen: a series id, an episode id, an autoplay flag
 * and an optional promo code. toBundle writes them under fixed string keys, and fromBundle reads
 * the same keys back, filling in null or false where a key is absent, so the key names in both
 * methods must stay in step. equals, hashCode and toString cover all four fields.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.talnemex.common.payments.products.items.PromoCodeItem

class SeriesDetailsPageFragmentArgs(
    val id : String? = null,
    val episodeId : String? = null,
    val autoplay : Boolean = false,
    val promoCodeItem : PromoCodeItem? = null
) : NavArgs {
    /**
     * The promo code is stored as Parcelable when its class implements Parcelable, and otherwise
     * as Serializable; if it is neither, no promoCodeItem key is written.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", id)
        result.putString("episodeId", episodeId)
        result.putBoolean("autoplay", autoplay)
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.putParcelable("promoCodeItem", promoCodeItem as Parcelable?)
        } else if (java.io.Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.putSerializable("promoCodeItem", promoCodeItem as java.io.Serializable?)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeriesDetailsPageFragmentArgs) return false
        
        if (id != other.id) return false
        if (episodeId != other.episodeId) return false
        if (autoplay != other.autoplay) return false
        if (promoCodeItem != other.promoCodeItem) return false
        return true
    }

    /**
     * Fields combine with a multiplier of 31, with null fields adding 0 and a true autoplay adding
     * 1, so args with only autoplay set to true hash to 31.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (episodeId?.hashCode() ?: 0)
        result = 31 * result + (if (autoplay) 1 else 0)
        result = 31 * result + (promoCodeItem?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SeriesDetailsPageFragmentArgs(id=$id, episodeId=$episodeId, autoplay=$autoplay, promoCodeItem=$promoCodeItem)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SeriesDetailsPageFragmentArgs {
            // Points the bundle at this class's loader before reading, so that a stored
            // PromoCodeItem can be rebuilt.
            bundle.setClassLoader(SeriesDetailsPageFragmentArgs::class.java.getClassLoader())
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
            } else {
                __id = null
            }
            val __episodeId : String?
            if (bundle.containsKey("episodeId")) {
                __episodeId = bundle.getString("episodeId")
            } else {
                __episodeId = null
            }
            // A missing autoplay key yields false, matching the constructor default.
            val __autoplay : Boolean
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
                __autoplay = false
            }
            val __promoCodeItem : PromoCodeItem?
            if (bundle.containsKey("promoCodeItem")) {
                // When a promoCodeItem key is present but the type is neither Parcelable nor
                // Serializable, this throws rather than returning null.
                if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
                        java.io.Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
                    __promoCodeItem = bundle.get("promoCodeItem") as PromoCodeItem?
                } else {
                    throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __promoCodeItem = null
            }
            return SeriesDetailsPageFragmentArgs(__id, __episodeId, __autoplay, __promoCodeItem)
        }
    }
}
