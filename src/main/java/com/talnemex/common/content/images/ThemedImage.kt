/*
 * Pairs an optional light-theme image with an optional dark-theme image and picks one for the
 * current theme. Both are parceled with a 0/1 presence flag before each, and CREATOR reads them
 * back in the same order.
 */
package com.talnemex.common.content.images

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ThemedImage(
    private val imageLightTheme: Image? = null,
    private val imageDarkTheme: Image? = null
) : Serializable, Parcelable {

    /**
     * The elvis applies only to the dark branch: a dark request falls back to the light image when
     * no dark image is set, but a light request returns null even if a dark image exists.
     */
    fun getImage(lightTheme: Boolean) = if (lightTheme) imageLightTheme else imageDarkTheme ?: imageLightTheme

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (imageLightTheme == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            imageLightTheme.writeToParcel(out, flags)
        }
        if (imageDarkTheme == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            imageDarkTheme.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ThemedImage> = object : Parcelable.Creator<ThemedImage> {
            override fun createFromParcel(parcel: Parcel): ThemedImage {
                return ThemedImage(
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ThemedImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
