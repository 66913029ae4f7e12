package com.talnemex.libcommonutils.time

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The server's dates: ISO 8601 with an offset, such as "2024-05-01T10:00:00+03:00" or "…Z". */
object DateFormatHelper {
    private val PATTERNS = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd")

    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** The date, or the start of the epoch when the text is missing or not a date. */
    @JvmStatic
    fun parseDateString(date: String?): Date = parseDateString(date, Date(0))!!

    @JvmStatic
    fun parseDateString(date: String?, defaultValue: Date?): Date? {
        if (date.isNullOrBlank()) return defaultValue
        for (pattern in PATTERNS) {
            try {
                return format(pattern).parse(date)
            } catch (e: ParseException) {
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun formatDateString(millis: Long): String = format(PATTERNS[1]).format(Date(millis))

    @JvmStatic
    fun formatDateString(date: Date): String = formatDateString(date.time)

    @JvmStatic
    fun formatDateString(calendar: Calendar): String = formatDateString(calendar.timeInMillis)

    /** The day in the device's time zone, as "yyyy-MM-dd". */
    @JvmStatic
    fun formatDateOnly(date: Date): String = SimpleDateFormat(PATTERNS[2], Locale.US).format(date)
}
