package com.talnemex.common.features.access.room

import com.google.gson.Gson
import com.talnemex.common.content.images.Image
import com.talnemex.common.helpers.db.ConverterDate
import java.util.Date

internal object Converters {
    fun timestampToDate(timestamp: Long?): Date? = ConverterDate.timestampToDate(timestamp)

    fun dateToTimestamp(date: Date?): Long? = ConverterDate.dateToTimestamp(date)

    /**
     * Images round-trip as Gson JSON; the input should be text written by imageToString.
     */
    fun stringToImage(value: String): Image =
        Gson().fromJson(value, Image::class.java)

    fun imageToString(value: Image): String =
        Gson().toJson(value)
}
