/*
 * Holds the offset and page size for paged requests, and can be passed through Serializable or a
 * Parcel. The limit defaults to the configured pagination limit.
 */
package com.talnemex.common.api

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.RepoSet
import java.io.Serializable

data class PaginationParams(
    val offset: Int = 0,
    val limit: Int = RepoSet.config.baseConfig.paginationLimit
) : Serializable, Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, as Parcelable requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaginationParams> = object : Parcelable.Creator<PaginationParams> {
            override fun createFromParcel(parcel: Parcel): PaginationParams {
                // Reads offset and then limit, the same order writeToParcel writes them; changing
                // only one side swaps the two values.
                return PaginationParams(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<PaginationParams?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(offset)
        out.writeInt(limit)
    }
}
