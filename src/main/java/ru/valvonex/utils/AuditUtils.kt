/*
 * Puts one random number from 0 to 999999 in place of both the URL-encoded "%25RANDOM%25" and the
 * raw "%%RANDOM%%" placeholders in a link.
 */
package ru.valvonex.utils

object AuditUtils {

    @JvmStatic
    fun replaceRandomParam(link: String) : String {
        // The same id fills every occurrence in the link.
        val randomId = getRandomId()
        return link.replace("%25RANDOM%25", randomId).replace("%%RANDOM%%", randomId)
    }

    // случайное число для подстановки вместо плейсхолдера RANDOM
    private fun getRandomId() =
        (Math.random() * 1_000_000).toInt().toString()
}
