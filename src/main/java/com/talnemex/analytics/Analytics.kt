/*
 * Sends analytics calls (e-commerce, login, events, actions, screen views, content indexing) as
 * broadcasts through one TvLocalBroadcastManager instance, so callers never deal with receivers
 * directly. Screen-view and indexing calls remember the last value sent and drop a call that
 * repeats it. Campaign intents go by reflection to a receiver class loaded by name, and any
 * failure is swallowed. Price turns a display price string into a numeric value, a currency
 * (swapped for an ISO code when a locale's symbol matches) and a format pattern plus
 * DecimalFormat, so toString can rebuild the price in its original layout.
 */
package com.talnemex.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.talnemex.kotlin.extensions.utils.actionIntent
import com.talnemex.libbugsnag.AppBugsnag
import com.talnemex.libcommonutils.index.ContentIndex
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager
import java.lang.reflect.InvocationTargetException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern

object Analytics {

    /**
     * Obtained once when the object is first used; every send method below broadcasts through this
     * same instance.
     */
    private val broadcastManager = TvLocalBroadcastManager.getInstance()
    /**
     * Kept across calls, so sendView only drops an immediate repeat; null is a valid remembered
     * value.
     */
    private var lastViewName: String? = null
    /**
     * Slug of the last item given to sendIndex; a null item stores null here.
     */
    private var lastIndexedSlug: String? = null

    @JvmStatic
    fun sendEcommerceV4(orderId: String?, sku: String?, label: String?, price: Double?, currency: String?, category: String?) {
        // The keys "labl", "val" and "cat" are also used by sendAction, so both broadcasts share
        // key names for label, value and category.
        val broadcast = actionIntent(
            action = "if_analytics_ecommerce_v4",
            "ord" to orderId,
            "sku" to sku,
            "labl" to label,
            "val" to price,
            "cur" to currency,
            "cat" to category
        )
        broadcastManager.sendBroadcast(broadcast)
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        val broadcast = actionIntent(
            action = "if_analytics_login",
            "user_id" to userId
        )
        broadcastManager.sendBroadcast(broadcast)
    }

    @JvmStatic
    fun sendEvent(event: AnalyticEvent) {
        Log.d("", "[a] send: $event")
        // The whole AnalyticEvent is put on the broadcast under "event"; nothing is copied out of
        // it here.
        broadcastManager.sendBroadcast(
            actionIntent(
                action = "if_analytics_event",
                "event" to event
            )
        )
    }

    @JvmStatic
    fun sendAction(category: String, action: String, label: String?, count: Long) {
        LogTv.d(this, "[a] send action: $category.$action.$label.$count")
        // count goes under "val", the key sendEcommerceV4 uses for a Double price, so the value's
        // type depends on the action.
        val intent = actionIntent(
            action = "if_analytics_action",
            "cat" to category,
            "act" to action,
            "labl" to label,
            "val" to count
        )
        broadcastManager.sendBroadcast(intent)
    }

    @JvmStatic
    fun sendView(viewName: String?) {
        // TextUtils.equals treats two nulls as equal, so a second sendView(null) in a row is
        // dropped too; switching to another name and back sends again.
        if (TextUtils.equals(lastViewName, viewName)) {
            return
        }
        lastViewName = viewName
        // The name travels after '#' in the intent's data URI rather than as an extra; a null name
        // is appended as the text "null".
        val uri = Uri.parse("SCHEME_viewname:#" + viewName)
        val viewJob = Intent("if_analytics_view")
        viewJob.data = uri
        broadcastManager.sendBroadcast(viewJob)
    }

    @JvmStatic
    fun sendIndex(item: ContentIndex?) {
        val newIndex = item?.slug
        // Comparison is by slug only: a different item with the previous item's slug is not sent,
        // and an item whose slug is null counts the same as a null item.
        if (lastIndexedSlug != newIndex) {
            lastIndexedSlug = newIndex
            val indexingJob = actionIntent(
                action = "if_analytics_content_indexing",
                "item" to item
            )
            broadcastManager.sendBroadcast(indexingJob)
        }
    }

    @JvmStatic
    fun sendCampaign(context: Context, intent: Intent) {
        try {
            // Looked up by name at run time, so no compile-time dependency on the receiver is
            // needed; if the class is absent the call just ends.
            val receiverClass = Class.forName("com.google.analytics.tracking.android.CampaignTrackingReceiver")
            val receiverMethod = receiverClass.getDeclaredMethod("onReceive", Context::class.java, Intent::class.java)
            val receiver = receiverClass.newInstance()
            // Exceptions thrown inside the receiver's onReceive arrive wrapped in
            // InvocationTargetException and are ignored, so callers never learn whether the
            // campaign data was handled.
            receiverMethod.invoke(receiver, context, intent)
        } catch (e: ClassNotFoundException) {
            // receiver is optional; failures are ignored
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        } catch (e: InstantiationException) {
        }

    }

    @JvmStatic
    fun parsePrice(price: String?): Price? {
        // Returns null only for a null string; text with no number still yields a Price.
        return Price.parsePrice(price)
    }

    @SuppressLint("DefaultLocale")
    class Price private constructor() {

        var value: Double = 0.0
            private set
        var currency: String? = null
            private set
        /**
         * Holds %1s for the currency and %2$s for the number, in the order they appeared in the
         * input.
         */
        private var pattern: String? = null
        private var decimalFormat: DecimalFormat? = null

        /**
         * %1s is the first specifier without an index, so it takes the currency, and %2$s takes
         * the formatted value. Returns an empty string when no number was matched, since pattern
         * and decimalFormat then stay null.
         */
        override fun toString(): String {
            val pattern = pattern
            if (pattern != null) {
                val df = decimalFormat
                val priceValue = if (df != null) pattern.format(currency, df.format(value)) else null
                if (priceValue != null) {
                    return priceValue
                }
            }
            return ""
        }

        companion object {

            /**
             * Example "1.234,56 €": the regex finds "1.234,56 " at index 0, so the currency is the
             * rest, trimmed to "€". The input does not start with "€" and a space precedes it, so
             * the pattern is "%2$s %1s". The number becomes value 1234.56, printed with '.'
             * grouping and ',' decimals. For "$1,234.56" the pattern is "%1s%2$s".
             */
            fun parsePrice(price: String?): Price? {
                if (price == null) return null
                val priceInfo = Price()
                val pattern = StringBuilder()
                // One to three digits, then at least one digit, comma, dot, whitespace or NBSP;
                // trailing whitespace joins the match, and "€5" does not match at all.
                val matcher = Pattern.compile("(?:[0-9]{1,3})(?:[0-9,.\\s\u00A0]+)").matcher(price)
                if (matcher.find()) {
                    val priceText = matcher.group()
                    val currencyPosition = price.indexOf(priceText)
                    // Number at the very start: the rest is the currency, or "" when the string is
                    // only the number.
                    if (currencyPosition == 0) {
                        if (price.length != priceText.length) {
                            priceInfo.currency = price.substring(priceText.length)
                        } else {
                            priceInfo.currency = ""
                        }

                    } else {
                        priceInfo.currency = price.substring(0, price.indexOf(priceText))
                    }
                    // Drops characters with code up to ' ', but an NBSP beside the symbol stays in
                    // the currency.
                    priceInfo.currency = priceInfo.currency?.trim { it <= ' ' }
                    priceInfo.currency?.let {
                        if (price.startsWith(it)) {
                            pattern.append("%1s")
                            val symbol = price[it.length]
                            if (symbol == ' ' || symbol == '\u00A0') {
                                pattern.append(' ')
                            }
                            pattern.append("%2\$s")
                        } else {
                            pattern.append("%2\$s")
                            // Currency last: the character just before it decides whether a space
                            // goes between number and currency.
                            val symbol = price[price.indexOf(it) - 1]
                            if (symbol == ' ' || symbol == '\u00A0') {
                                pattern.append(' ')
                            }
                            pattern.append("%1s")
                        }
                    }
                    priceInfo.pattern = pattern.toString()
                    // Strips the whitespace or NBSP the regex allowed at either end, such as the
                    // trailing space of "1.234,56 ".
                    val simplePrice = trim(priceText)
                    val dec = currencyToDecimalFormat(simplePrice, priceInfo)
                    // Dots used as thousands separators were removed above, so at most one '.' is
                    // left, for example "1.234.567" gives "1234567".
                    priceInfo.value = java.lang.Double.parseDouble(dec)
                    // The symbol is replaced only when some locale's currency symbol ends it;
                    // otherwise the text as found stays.
                    val code = findLocalCurrency(priceInfo.currency)
                    if (code != null && !code.isBlank()) {
                        priceInfo.currency = code
                    }
                } else {
                    // No number found: the issue is reported and a Price with value 0.0 and null
                    // currency is still returned.
                    AppBugsnag.bugsnagNotify("Price hasn't matched $price", null)
                }
                return priceInfo
            }

            /**
             * Returns the code of the first locale whose currency symbol is a suffix of
             * currencyStr, so the order of Locale.getAvailableLocales decides between currencies
             * sharing a symbol.
             */
            private fun findLocalCurrency(currencyStr: String?): String? {
                if (currencyStr == null) return null
                var res: String? = null

                // Get an array of all locales supported
                val locales = Locale.getAvailableLocales()

                for (loc in locales) {
                    try {
                        val currency = Currency.getInstance(loc)
                        val symbol = currency.symbol
                        if (currencyStr.endsWith(symbol)) {
                            res = currency.currencyCode
                            break
                        }

                    } catch (e: Exception) {
                        // skip locales without a usable currency
                    }

                }

                return res
            }

            /**
             * Turns the number text into a form parseDouble accepts and, as a side effect, sets
             * priceInfo.decimalFormat to print it back with the detected separators.
             */
            private fun currencyToDecimalFormat(currencyVal: String, priceInfo: Price): String {
                var count = 0
                var maybeDelimiter: Char
                val delimiterThousand: Char
                val dotDecimalValue: String
                var charArray = currencyVal.toCharArray()
                // A comma in the second- or third-last place is read as a decimal comma and
                // becomes '.', so "12,5" gives "12.5" and "1.234,56" gives "1.234.56"; otherwise
                // '.' is taken as the decimal sign.
                if (currencyVal.length >= 3) {
                    if (charArray[charArray.size - 2] == ',') {
                        charArray[charArray.size - 2] = '.'
                        maybeDelimiter = ','
                    } else if (charArray[charArray.size - 3] == ',') {
                        charArray[charArray.size - 3] = '.'
                        maybeDelimiter = ','
                    } else {
                        maybeDelimiter = '.'
                    }
                    dotDecimalValue = String(charArray)
                } else {
                    dotDecimalValue = currencyVal
                    maybeDelimiter = '.'
                }

                // Only the first kind of separator found is removed, checked in this order: comma,
                // space, NBSP, then repeated dots.
                val simplePrice = if (dotDecimalValue.contains(",")) {
                    count++
                    delimiterThousand = ','
                    dotDecimalValue.replace(",".toRegex(), "")
                } else if (dotDecimalValue.contains(" ")) {
                    count++
                    delimiterThousand = ' '
                    dotDecimalValue.replace(" ".toRegex(), "")
                } else if (dotDecimalValue.contains("\u00A0")) {
                    count++
                    delimiterThousand = '\u00A0'
                    dotDecimalValue.replace("\u00A0".toRegex(), "")
                } else if (dotDecimalValue.count { it == '.' } > 1) {
                    count++
                    delimiterThousand = '.'
                    if (maybeDelimiter == ',') {
                        val lastDot = dotDecimalValue.lastIndexOf('.')
                        dotDecimalValue.substring(0, lastDot).replace(".", "") + dotDecimalValue.substring(lastDot)
                    } else {
                        maybeDelimiter = ','
                        dotDecimalValue.replace(".", "")
                    }
                } else {
                    delimiterThousand = 0.toChar()
                    dotDecimalValue
                }

                var symbols = DecimalFormatSymbols()
                // With a grouping separator found, the output groups with that separator; both
                // patterns always print two fraction digits, so 12.5 shows as "12.50" or "12,50".
                if (count != 0) {
                    priceInfo.decimalFormat = DecimalFormat("###,###.00")
                    symbols.groupingSeparator = delimiterThousand
                } else {
                    priceInfo.decimalFormat = DecimalFormat("######.00")
                }
                symbols.decimalSeparator = maybeDelimiter
                priceInfo.decimalFormat?.decimalFormatSymbols = symbols
                return simplePrice.replace(",".toRegex(), "")
            }

            fun trim(value: String): String {
                var st = 0
                var len = value.length
                var strFirstchar: Char

                while (st <= len - 1) {
                    strFirstchar = value[st]
                    if (strFirstchar.code <= ' '.code || strFirstchar == '\u00A0') {
                        st++
                    } else {
                        break
                    }
                }
                while (st <= len - 1) {
                    strFirstchar = value[len - 1]
                    if (strFirstchar.code <= ' '.code || strFirstchar == '\u00A0') {
                        len--
                    } else {
                        break
                    }
                }
                return if (st > 0 || len < value.length) value.substring(st, len) else value
            }
        }
    }
}
