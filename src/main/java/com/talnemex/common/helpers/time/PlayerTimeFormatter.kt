/*
 * Formats a second count as player time, with hours unpadded and shown only when nonzero: 125
 * gives "02:05" and 3725 gives "1:02:05".
 */
package com.talnemex.common.helpers.time

object PlayerTimeFormatter {
    private val timeStringBuilder = StringBuilder()

    fun format(totalSeconds: Int): String {
        val totalMinutes = totalSeconds / 60
        val hours = totalMinutes / 60
        val seconds = totalSeconds - totalMinutes * 60
        val minutes = totalMinutes - (hours * 60)
        timeStringBuilder.apply {
            // Clears the shared builder's text from the previous call.
            setLength(0)
            if (hours > 0) {
                append(hours)
                append(':')
            }
            if (minutes < 10) append('0')
            append(minutes)
            append(':')
            if (seconds < 10) append('0')
            append(seconds)
        }
        return timeStringBuilder.toString()
    }
}
