/*
 * Holds an amount as a raw Long value together with its display string and currency code, built
 * from a MoneyDto, with equality based on all three fields. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: value, formatted, currency.
 */
package com.talnemex.common.payments.products.items

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.payments.products.dtos.MoneyDto
import java.io.Serializable

class MoneyItem(val value: Long, val formatted: String, val currency: String) : Serializable, Parcelable {

    companion object {
        fun fromDto(dto: MoneyDto) =
            MoneyItem(dto.value, dto.formatted, dto.currency)

        @JvmField
        val CREATOR: Parcelable.Creator<MoneyItem> = object : Parcelable.Creator<MoneyItem> {
            override fun newArray(size: Int): Array<MoneyItem?> = arrayOfNulls(size)

            // Reads the fields in the exact order writeToParcel writes them; the !! makes a null
            // string in the parcel throw instead of producing an item with missing text.
            override fun createFromParcel(parcel: Parcel): MoneyItem =
                MoneyItem(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MoneyItem) return false

        if (value != other.value) return false
        if (formatted != other.formatted) return false
        if (currency != other.currency) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three fields with the usual 31 multiplier, so items that are equal by
        // equals always hash alike.
        var result = value.hashCode()
        result = 31 * result + formatted.hashCode()
        result = 31 * result + currency.hashCode()
        return result
    }

    override fun toString(): String = "MoneyItem(value=$value, formatted=$formatted, currency=$currency)"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(value)
        parcel.writeString(formatted)
        parcel.writeString(currency)
    }
}
