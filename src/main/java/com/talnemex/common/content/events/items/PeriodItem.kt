/*
 * Models a duration as a count plus a PeriodUnit and turns it into localized text, analytics keys
 * or a length in any TimeUnit. Instances come from DTOs through the companion factories, where an
 * unrecognised unit string becomes UNKNOWN. Parceling writes the value and then the unit, and
 * CREATOR reads them back in that same order.
 */
package com.talnemex.common.content.events.items

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.events.dto.PeriodDto
import com.talnemex.common.payments.products.dtos.PromoInfoDto
import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

data class PeriodItem(
    val value: Int,
    val unit: PeriodUnit
) : Serializable,
    Parcelable {
    val isUnlimited: Boolean
        get() = unit == PeriodUnit.UNLIMITED
    val isOneDay: Boolean
        get() = value == 1 && unit == PeriodUnit.DAYS

    fun getFormatted() = getFormattedInternal(false)

    fun getFormattedAlwaysKeepNumber() = getFormattedInternal(true)

    /**
     * Days, hours and minutes convert at fixed rates. Months and years are measured back from the
     * current moment, so their length depends on when this is called. UNLIMITED yields
     * Long.MAX_VALUE, and UNKNOWN falls to the else branch and yields 0.
     */
    fun toTimeInterval(targetUnit: TimeUnit): Long = when (unit) {
        PeriodUnit.DAYS -> targetUnit.convert(value.toLong(), TimeUnit.DAYS)
        PeriodUnit.MONTHS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.MONTH, value)
        PeriodUnit.YEARS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.YEAR, value)
        PeriodUnit.HOURS -> targetUnit.convert(value.toLong(), TimeUnit.HOURS)
        PeriodUnit.MINUTES -> targetUnit.convert(value.toLong(), TimeUnit.MINUTES)
        PeriodUnit.UNLIMITED -> Long.MAX_VALUE
        else -> 0
    }

    fun toAnalyticsString() = when (unit) {
        PeriodUnit.DAYS -> "${value}_day"
        PeriodUnit.MONTHS -> "${value}_month"
        PeriodUnit.YEARS -> "${value}_year"
        PeriodUnit.HOURS -> "${value}_hour"
        PeriodUnit.MINUTES -> "${value}_minute"
        PeriodUnit.UNLIMITED -> "unlimited"
        PeriodUnit.UNKNOWN -> "unknown"
    }

    /**
     * Steps a calendar back by offset units and returns the span that was skipped. For example,
     * one month called on 15 March of a non-leap year goes back to 15 February, giving 28 days.
     * abs keeps the result positive.
     */
    private fun calculateIntervalByCalendarFieldOffset(outUnit: TimeUnit, field: Int, offset: Int): Long {
        val calendar = Calendar.getInstance()
        val startTime = calendar.timeInMillis
        calendar.add(field, -offset)
        return outUnit.convert(abs(startTime - calendar.timeInMillis), TimeUnit.MILLISECONDS)
    }

    private fun getFormattedInternal(alwaysKeepNumber: Boolean): String? {
        val resources = TvApplication.getInstance().resources
        val unitString = when (unit) {
            PeriodUnit.DAYS -> resources.getQuantityString(R.plurals.days, value)
            PeriodUnit.MONTHS -> resources.getQuantityString(R.plurals.months, value)
            PeriodUnit.YEARS -> resources.getQuantityString(R.plurals.years, value)
            PeriodUnit.HOURS -> resources.getQuantityString(R.plurals.hour, value)
            PeriodUnit.MINUTES -> resources.getQuantityString(R.plurals.minute, value)
            else -> null
        }
        // When value is 1 and alwaysKeepNumber is false, only the plural string is returned.
        // Otherwise the value and a space are put in front, so 3 days becomes "3 " plus the plural
        // string. UNLIMITED and UNKNOWN give null.
        return unitString?.let { if (value == 1 && !alwaysKeepNumber) it else "$value $it" }
    }

    override fun describeContents() = 0

    /**
     * The value is written before the unit. createFromParcel reads them in this same order, so the
     * two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        unit.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PeriodItem> {
            override fun createFromParcel(parcel: Parcel) = PeriodItem(parcel.readInt(), PeriodUnit.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int) = arrayOfNulls<PeriodItem>(size)
        }

        /**
         * Only FREE_ACCESS promos map to a period. Any other promo type gives null.
         */
        fun fromPromoData(data: PromoInfoDto): PeriodItem? = if (data.promoType() == PromoInfoDto.PromoType.FREE_ACCESS) {
            PeriodItem(data.durationValue, PeriodUnit.parse(data.durationUnit))
        } else {
            null
        }

        fun fromDto(dto: PeriodDto) = PeriodItem(dto.value, PeriodUnit.parse(dto.unit))

        /**
         * The value 0 has no meaning here, since isUnlimited checks only the unit.
         */
        fun unlimited() = PeriodItem(0, PeriodUnit.UNLIMITED)
    }
}
