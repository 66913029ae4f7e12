/*
 * Converts a stream player DTO into a value object that can travel through Android Parcels. The
 * companion's from builds it from the DTO. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so the two must always change
 * together.
 */
package com.talnemex.common.content.stream

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.stream.dtos.StreamPlayerDto

data class StreamPlayerItem(
    val type: PlayerType?,
    val session: String?,
    val key: String?,
    val k1: String?,
    val k2: String?,
    val contentId: String?,
    val trailerId: String?,
    val vodType: String?,
    val appVersion: Int?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StreamPlayerItem> = Creator()

        /**
         * A null DTO gives null. Any type other than exactly "ivi" becomes UNDEFINED. trailerId is
         * not copied from the DTO.
         */
        fun from(dto: StreamPlayerDto?) = dto?.let {
            StreamPlayerItem(
                if (it.type == "ivi") PlayerType.IVI_PLAYER else PlayerType.UNDEFINED,
                it.session,
                it.key,
                it.k1,
                it.k2,
                it.contentId,
                "",
                it.vodType,
                it.appVersion
            )
        }
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // Nullable values are preceded by a presence flag
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The enum is stored by its name, so renaming a PlayerType constant makes valueOf
            // throw IllegalArgumentException when it reads a name written before the rename.
            out.writeString(type.name)
        }
        // writeString accepts null directly, so the strings need no presence flag.
        out.writeString(session)
        out.writeString(key)
        out.writeString(k1)
        out.writeString(k2)
        out.writeString(contentId)
        out.writeString(trailerId)
        out.writeString(vodType)
        // writeInt cannot express null. For example, a null appVersion writes a single 0, and 42
        // writes 1 followed by 42.
        if (appVersion == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(appVersion)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class PlayerType {
        UNDEFINED,
        IVI_PLAYER;
    }

    class Creator : Parcelable.Creator<StreamPlayerItem> {
        override fun createFromParcel(parcel: Parcel): StreamPlayerItem {
            // Arguments are evaluated left to right, matching the write order: the flag and type,
            // seven strings, then the flag and appVersion.
            return StreamPlayerItem(
                if (parcel.readInt() == 0) null else PlayerType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(i: Int): Array<out StreamPlayerItem?> {
            return arrayOfNulls(i)
        }
    }
}
