/*
 * Navigation arguments for the product plans screen, converted to and from a Bundle. toBundle
 * writes productId and promoCode as Parcelable or Serializable, whichever their class implements,
 * plus two optional analytic strings. fromBundle reads them back under the same key strings, so
 * the keys in both methods must match. The productId and promoCode keys must both be present,
 * while the analytic strings fall back to null when absent.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PromoCodeItem
import java.io.Serializable

public data class ProductPlansFragmentArgs(
    public val productId: PurchasableIdentity.Product,
    public val promoCode: PromoCodeItem?,
    public val analyticResourceType: String? = null,
    public val analyticResourceId: String? = null,
) : NavArgs {
  /**
   * Throws UnsupportedOperationException if a type implements neither interface; the Parcelable
   * check comes first, so a class implementing both is stored as Parcelable.
   */
  public fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
      result.putParcelable("productId", this.productId as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
      result.putSerializable("productId", this.productId as Serializable)
    } else {
      throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      // promoCode may be null, but the key is still written; fromBundle needs that, because it
      // requires the key even when its value is null.
      result.putParcelable("promoCode", this.promoCode as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.putSerializable("promoCode", this.promoCode as Serializable?)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // putString keeps null values as entries, so both analytic keys are present in every bundle
    // this method returns.
    result.putString("analyticResourceType", this.analyticResourceType)
    result.putString("analyticResourceId", this.analyticResourceId)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ProductPlansFragmentArgs {
      // Sets the class loader so that bundle.get can unmarshal Parcelable values of app classes.
      bundle.setClassLoader(ProductPlansFragmentArgs::class.java.getClassLoader())
      val __productId : PurchasableIdentity.Product?
      if (bundle.containsKey("productId")) {
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java) ||
            Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
          // A present key holding null is rejected, because the constructor's productId is
          // non-null.
          __productId = bundle.get("productId") as PurchasableIdentity.Product?
          if (__productId == null) {
            throw IllegalArgumentException("Argument \"productId\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
      }
      val __promoCode : PromoCodeItem?
      if (bundle.containsKey("promoCode")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          // Unlike productId, a null value is accepted here; only a missing key throws.
          __promoCode = bundle.get("promoCode") as PromoCodeItem?
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
      }
      val __analyticResourceType : String?
      if (bundle.containsKey("analyticResourceType")) {
        __analyticResourceType = bundle.getString("analyticResourceType")
      } else {
        __analyticResourceType = null
      }
      val __analyticResourceId : String?
      if (bundle.containsKey("analyticResourceId")) {
        __analyticResourceId = bundle.getString("analyticResourceId")
      } else {
        __analyticResourceId = null
      }
      // The constructor's defaults are not relied on; absent analytic keys are passed explicitly
      // as null.
      return ProductPlansFragmentArgs(__productId, __promoCode, __analyticResourceType,
          __analyticResourceId)
    }
  }
}
