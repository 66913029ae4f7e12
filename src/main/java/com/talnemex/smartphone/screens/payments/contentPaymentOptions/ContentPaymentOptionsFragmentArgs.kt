/*
 * Holds the two navigation arguments of the content payment options screen and converts them to
 * and from a Bundle under the keys "contentId" and "promoCode". toBundle and fromBundle must agree
 * on these keys. Each picks Parcelable before Serializable by checking the declared class. Each
 * throws UnsupportedOperationException if the type is neither.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.content.purchasableContent.PurchasableIdentity.Content
import com.talnemex.common.payments.products.items.PromoCodeItem
import java.io.Serializable

public data class ContentPaymentOptionsFragmentArgs(
  public val contentId: Content,
  public val promoCode: PromoCodeItem?,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The check tests the declared class Content, not the runtime value, so every call takes the
    // same branch. A type that is both Parcelable and Serializable always goes through
    // putParcelable.
    if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
      result.putParcelable("contentId", this.contentId as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
      result.putSerializable("contentId", this.contentId as Serializable)
    } else {
      throw UnsupportedOperationException(Content::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      // promoCode may be null, and a null is still stored under its key. fromBundle needs that key
      // to be present.
      result.putParcelable("promoCode", this.promoCode as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.putSerializable("promoCode", this.promoCode as Serializable?)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ContentPaymentOptionsFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal the app's own Parcelable or
      // Serializable classes when get reads them.
      bundle.setClassLoader(ContentPaymentOptionsFragmentArgs::class.java.classLoader)
      val __contentId : Content?
      if (bundle.containsKey("contentId")) {
        if (Parcelable::class.java.isAssignableFrom(Content::class.java) ||
            Serializable::class.java.isAssignableFrom(Content::class.java)) {
          __contentId = bundle.get("contentId") as Content?
        } else {
          throw UnsupportedOperationException(Content::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key holding null is rejected for contentId, while promoCode accepts null.
        if (__contentId == null) {
          throw IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
      }
      val __promoCode : PromoCodeItem?
      if (bundle.containsKey("promoCode")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCode = bundle.get("promoCode") as PromoCodeItem?
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // The promoCode key must exist even though its value may be null, so a Bundle built
        // without it fails here. toBundle always writes it.
        throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
      }
      return ContentPaymentOptionsFragmentArgs(__contentId, __promoCode)
    }
  }
}
