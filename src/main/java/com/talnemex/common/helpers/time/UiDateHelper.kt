/*
 * Formats dates for the UI through numbered slots: indexes 0 to 6 map to the patterns in
 * UI_DATE_FORMATS, formatted with prebuilt SimpleDateFormat instances in the default locale. When
 * the app's locale language is "fa", the date is instead converted to the Jalali calendar and
 * assembled from localized month and weekday names. Out-of-range indexes yield an empty string.
 */
package com.talnemex.common.helpers.time

import com.talnemex.common.TvApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UiDateHelper {
    private fun isPersianLocale() = TvApplication.getInstance().resources.configuration.locale.language == "fa"

    private fun formatPersianDate(
        formatId: Int,
        jalaliYearMonthDate: JalaliDateHelper.YearMonthDate,
        date: Date
    ): String {
        val day = String.format(Locale.getDefault(), "%d", jalaliYearMonthDate.day)
        val year = String.format(Locale.getDefault(), "%d", jalaliYearMonthDate.year)
        val month = JalaliDateHelper.localizedJalaliMonth(jalaliYearMonthDate.month)
        // Date.day is java.util.Date's getDay, the weekday counted from 0 for Sunday.
        val weekDay = JalaliDateHelper.localizedJalaliWeekDay(date.day)

        return when (formatId) {
            0 -> "$day $month" // DayOfMonth
            1 -> weekDay // DayOfWeek
            2 -> "$day $month\n$weekDay" // DayOfWeekAndDayOfMonth
            3 -> "$day $month $weekDay"
            // Uses the numeric Jalali month where slot 5 uses its name, and the day is not
            // zero-padded as in the dd.MM.yyyy pattern.
            4 -> "$day ${jalaliYearMonthDate.month} $year" // FullDateWithYearAndMonthNumber
            5 -> "$day $month $year" // FullDateWithYearAndMonthName
            6 -> year // YearLabel
            else -> ""
        }
    }

    /**
     * Dates are written according the examples
     */
    private val UI_DATE_FORMATS = arrayOf(
        "d MMMM", // "19 декабря" (19 December)
        "EE", // "чт" (Thursday)
        "d MMMM\nEE", // "19 декабря\nвс" (19 December Sunday)
        "d MMMM, EEEE", // "5 декабря, пятница" (5 December Friday)
        "dd.MM.yyyy", // "10.12.2016" (10 December 2016)
        "d MMMM yyyy", // "9 марта 2014" (09 March 2014)
        "yyyy" // "2017"
    )

    /**
     * Built once with the locale current when the object is initialized, so a later locale change
     * does not reach these formatters.
     */
    private val SIMPLE_DATE_FORMATS = UI_DATE_FORMATS.map { SimpleDateFormat(it, Locale.getDefault()) }

    fun getDayOfMonth(date: Date): String = getDate(0, date)

    fun getDayOfWeek(date: Date): String = getDate(1, date)

    fun getDayOfWeekAndDayOfMonth(date: Date): String = getDate(2, date)

    fun getFullDateWithYearAndMonthNumber(date: Date): String = getDate(4, date)

    private fun getDate(formatId: Int, date: Date) =
        if (isPersianLocale())
            getPersianDate(formatId, date)
        else {
            if (formatId in UI_DATE_FORMATS.indices) {
                SIMPLE_DATE_FORMATS[formatId].format(date)
            } else {
                ""
            }
        }

    private fun getPersianDate(formatId: Int, date: Date): String {
        val jalaliYearMonthDate = JalaliDateHelper.gregorianToJalali(
            JalaliDateHelper.YearMonthDate(date)
        )
        return formatPersianDate(formatId, jalaliYearMonthDate, date)
    }
}
