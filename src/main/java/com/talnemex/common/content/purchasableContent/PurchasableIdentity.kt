/*
 * Identifies what can be bought: either content, whose id comes from its content identity, or a
 * product with its own id; both can be parcelled or serialized.
 */
package com.talnemex.common.content.purchasableContent

import android.os.Parcelable

import com.talnemex.common.content.ContentIdentity
import com.talnemex.difflist.WithId

import java.io.Serializable

import kotlinx.parcelize.Parcelize

sealed class PurchasableIdentity() : WithId, Serializable, Parcelable {
    abstract override val id: String

    @Parcelize
    data class Content(val contentIdentity: ContentIdentity) : PurchasableIdentity() {
        override val id: String
            get() = contentIdentity.id

    }

    @Parcelize
    data class Product(override val id: String) : PurchasableIdentity()
}
