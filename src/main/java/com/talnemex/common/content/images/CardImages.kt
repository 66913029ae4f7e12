/*
 * Holds up to six optional card images in different aspect ratios plus a blur flag, and passes
 * them between components as Parcelable or Serializable. The list constructor fills the slots from
 * image DTOs, and isEmpty tells callers whether any of the checked slots holds an image.
 * writeToParcel and CREATOR share one positional layout: a 0/1 presence int before each image in
 * declaration order, then the blur flag as an int.
 */
package com.talnemex.common.content.images

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CardImages(
    val card1By1: Image? = null,
    val card2By3: Image? = null,
    val card4By3: Image? = null,
    val card16By9: Image? = null,
    val card3By1: Image? = null,
    val contentBackground: Image? = null,
    val isBlurred: Boolean = false
) : Serializable, Parcelable {

    /**
     * Each slot is picked from the same DTO list by the matching Image factory; card3By1 is not
     * passed, so it keeps its default of null.
     */
    constructor(dtos: List<ImageDto>, isBlurred: Boolean) : this(
        card1By1 = Image.card1By1(dtos),
        card2By3 = Image.card2By3(dtos),
        card4By3 = Image.card4By3(dtos),
        card16By9 = Image.card16By9(dtos),
        contentBackground = Image.contentBackground(dtos),
        isBlurred = isBlurred
    )

    /**
     * True when none of the five listed slots holds an image; isBlurred plays no part in the
     * result.
     */
    fun isEmpty(): Boolean {
        return card1By1 == null
                && card2By3 == null
                && card4By3 == null
                && card16By9 == null
                && contentBackground == null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: with only card2By3 set and no blur, this writes 0, then 1 and the card2By3
        // image, then 0, 0, 0, 0 for the remaining slots and a final 0 for the blur flag.
        if (card1By1 == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            card1By1.writeToParcel(out, flags)
        }
        if (card2By3 == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            card2By3.writeToParcel(out, flags)
        }
        if (card4By3 == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            card4By3.writeToParcel(out, flags)
        }
        if (card16By9 == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            card16By9.writeToParcel(out, flags)
        }
        if (card3By1 == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            card3By1.writeToParcel(out, flags)
        }
        if (contentBackground == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contentBackground.writeToParcel(out, flags)
        }
        out.writeInt(if (isBlurred) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardImages> = object : Parcelable.Creator<CardImages> {
            override fun createFromParcel(parcel: Parcel): CardImages {
                // Arguments are evaluated left to right, so each presence int is read just before
                // its image, matching the write order; reordering either side shifts every later
                // field.
                return CardImages(
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CardImages?> {
                return arrayOfNulls(size)
            }
        }
    }
}
