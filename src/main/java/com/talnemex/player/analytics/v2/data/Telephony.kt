/*
 * Describes the cellular connection through mcc and mnc, an optional lac and cell identifier, and
 * a required radio type string.
 */
package com.talnemex.player.analytics.v2.data

import com.google.gson.annotations.SerializedName

data class Telephony(
    val mcc: Int,
    val mnc: Int,
    val lac: Int?,
    @SerializedName("cell_id")
    val cellId: Int?,
    @SerializedName("radio_type")
    val radioType: String,
)
