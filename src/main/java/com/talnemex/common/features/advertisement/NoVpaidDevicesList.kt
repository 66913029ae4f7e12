/*
 * Holds lists of device models, manufacturers and types that should be treated as lacking VPAID
 * support, and checks whether the running device matches any of them. fromDto builds the lists in
 * lower case with the English locale. The model and manufacturer checks lower-case the Build
 * values in the same way, so those two comparisons ignore case. The lists travel either by Java
 * serialization or through a parcel whose fields are written and read in a fixed order.
 */
package com.talnemex.common.features.advertisement

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import com.talnemex.common.api.auth.device.RosingDeviceTypeCalculator
import com.talnemex.common.features.advertisement.dtos.NoVpaidDevicesListDto

import java.io.Serializable
import java.util.Locale

data class NoVpaidDevicesList(
    val models: List<String>,
    val manufacturers: List<String>,
    val types: List<String>
) : Serializable, Parcelable {

    /**
     * A match in any one of the three lists is enough; with all lists empty the result is false.
     */
    fun isNoVpaidDevice(): Boolean = isNoVpaidManufacturer() || isNoVpaidModel() || isNoVpaidType()

    private fun isNoVpaidType() = RosingDeviceTypeCalculator.deviceType.value in types

    private fun isNoVpaidModel(): Boolean = Build.MODEL.toLowerCaseEn() in models

    private fun isNoVpaidManufacturer(): Boolean = Build.MANUFACTURER.toLowerCaseEn() in manufacturers

    override fun describeContents(): Int = 0

    /**
     * The order models, manufacturers, types must match the order in which the Creator reads the
     * lists back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(models)
        out.writeStringList(manufacturers)
        out.writeStringList(types)
    }

    class Creator : Parcelable.Creator<NoVpaidDevicesList> {
        override fun createFromParcel(parcel: Parcel): NoVpaidDevicesList = NoVpaidDevicesList(
            parcel.createStringArrayList()!!,
            parcel.createStringArrayList()!!,
            parcel.createStringArrayList()!!
        )

        override fun newArray(size: Int): Array<NoVpaidDevicesList?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoVpaidDevicesList> = Creator()

        /**
         * A null dto, or any null list within it, becomes an empty list, so nothing in that
         * category matches.
         */
        fun fromDto(dto: NoVpaidDevicesListDto?) = NoVpaidDevicesList(
            dto?.models?.map { it.toLowerCaseEn() } ?: emptyList(),
            dto?.manufacturers?.map { it.toLowerCaseEn() } ?: emptyList(),
            dto?.types?.map { it.toLowerCaseEn() } ?: emptyList()
        )
    }
}

/**
 * A fixed English locale keeps case mapping from depending on the device language, which matters
 * for letters such as the Turkish dotted and dotless i.
 */
private fun String.toLowerCaseEn(): String = lowercase(Locale.ENGLISH)
