/*
 * Turns an ads DTO into a parcelable description of one ad setup: a URL template, a pre-roll count
 * and optional mid-roll times in milliseconds. The companion's from() applies the enable and null
 * checks, and a private extension builds the mid-roll times from a first offset plus a fixed step.
 * Each class writes its own parcel, and its Creator reads the same fields back in the same order.
 */
package com.talnemex.common.features.advertisement

import android.os.Parcel
import android.os.Parcelable

import com.talnemex.common.features.advertisement.dtos.AdsDto

import java.util.concurrent.TimeUnit

data class AdsParamsItem(
    val adUrlTemplate: String,
    val preRollCount: Int,
    val midRoll: MidRollParams?
) : Parcelable {

    data class MidRollParams(
        val midRollPositionsMs: List<Int>
    ) : Parcelable {
        /**
         * Walks backwards from the end and returns the highest index whose value is at or before
         * position, or -1 if none is. For example, [60000, 120000, 180000] with position 130000
         * skips 180000, stops on 120000, and nextIndex() after previous() gives 1.
         */
        fun getLastIndexBeforePosition(position: Int): Int =
            midRollPositionsMs.listIterator(midRollPositionsMs.size).run {
                while (hasPrevious()) {
                    if (previous() <= position)
                        return nextIndex()
                }
                return -1
            }

        override fun describeContents() = 0

        /**
         * The size goes first so that the Creator knows how many ints follow.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(midRollPositionsMs.size)
            midRollPositionsMs.forEach {
                parcel.writeInt(it)
            }
        }

        class Creator : Parcelable.Creator<MidRollParams> {
            override fun createFromParcel(parcel: Parcel): MidRollParams {
                val size = parcel.readInt()
                val midRollPositionsMs = ArrayList<Int>(size)
                repeat(size) {
                    midRollPositionsMs.add(parcel.readInt())
                }
                return MidRollParams(midRollPositionsMs)
            }

            override fun newArray(size: Int): Array<MidRollParams?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MidRollParams> = Creator()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(adUrlTemplate)
        out.writeInt(preRollCount)
        // A 0 or 1 flag comes before the mid-roll data so that createFromParcel can tell a null
        // midRoll from a present one; it reads the flag in this same position.
        if (midRoll == null) out.writeInt(0)
        else {
            out.writeInt(1)
            midRoll.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<AdsParamsItem> {
        override fun createFromParcel(parcel: Parcel) = AdsParamsItem(
            adUrlTemplate = parcel.readString()!!,
            preRollCount = parcel.readInt(),
            midRoll = if (parcel.readInt() == 0) null else MidRollParams.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<AdsParamsItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdsParamsItem> = Creator()

        /**
         * Gives null when dto is null, when enabled is false or null, or when urlTemplate is null.
         * Otherwise it copies the template and pre-roll count and attaches the mid-roll times, if
         * any.
         */
        fun from(dto: AdsDto?) = dto?.takeIf { it.enabled == true && it.urlTemplate != null }
            ?.let { AdsParamsItem(it.urlTemplate!!, it.preRollCount, it.midRoll()) }

        /**
         * Gives mid-roll times only when the count is positive and both offsets are present;
         * otherwise it gives null and the item has no mid-rolls.
         */
        private fun AdsDto.midRoll(): MidRollParams? =
            if (midRollCount != null &&
                midRollCount!! > 0 &&
                firstMidRollOffset != null &&
                midRollOffset != null
            ) {
                val list = mutableListOf<Int>()
                repeat(midRollCount!!) { index ->
                    val midRollSec = firstMidRollOffset!! + index * midRollOffset!!
                    list.add(TimeUnit.SECONDS.toMillis(midRollSec.toLong()).toInt())
                }
                MidRollParams(list)
            } else null
    }
}
