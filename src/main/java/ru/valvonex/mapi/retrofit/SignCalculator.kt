/*
 * Computes a request signature. The body text, the URL path after /mobileapi and the sorted query
 * string are joined, then hashed with BlowfishCmac under the given keys. The hash is hex-encoded
 * and lowercased. Form bodies become sorted name=value pairs, and any other body is read as UTF-8.
 */
package ru.valvonex.mapi.retrofit

import java.io.IOException
import java.util.Locale
import java.util.TreeMap

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.RequestBody

import okio.Buffer

import ru.valvonex.tools.RequestSignatureKeys
import ru.valvonex.tools.secure.BlowfishCmac
import ru.valvonex.utils.Assert
import ru.valvonex.utils.HexUtils

internal class SignCalculator(
        private val mKeys: RequestSignatureKeys?,
        private val mOriginalUrl: HttpUrl,
        private val mIsPostWithFormBody: Boolean,
        private val mBody: RequestBody?) {

    private val mBaseUrl: String = mOriginalUrl.toString().run {
        val idx = indexOf('?')
        if (idx > 0) substring(0, idx) else this
    }

    /**
     * Missing keys are reported through Assert.fail when the object is constructed, not when
     * signing.
     */
    init {
        if (mKeys == null) {
            Assert.fail("No keys provided for signed request $mOriginalUrl")
        }
    }

    @Throws(IOException::class)
    fun calculateSign(): String {
        // mBaseUrl has no '?', so one is appended and the query follows straight after it.
        val apiPath = getApiPath(mBaseUrl).run {
            if (contains('?')) this else "$this?"
        }
        // query is the encoded query without its '?'. When there is none it is null, which becomes
        // an empty string.
        val params = mOriginalUrl.createWithSortedParams().query?.toString() ?: ""
        val rawBody = when {
            // A form POST whose body is not a FormBody adds nothing to the signed string.
            mIsPostWithFormBody -> {
                when (val body = mBody) {
                    is FormBody -> {
                        getParamsForFormBody(body)
                    }
                    else -> ""
                }
            }
            mBody != null -> {
                val bufferedSink = Buffer()
                mBody.writeTo(bufferedSink)
                bufferedSink.buffer.readUtf8()
            }
            else -> ""
        }
        // For form body a=1, path /v1/x and query b=2, the signed string is a=1/v1/x?b=2.
        val fullUrl = "$rawBody$apiPath$params"
        val sign = calculateSignature(fullUrl)
        return sign.toLowerCase(Locale.getDefault())
    }

    private fun getParamsForFormBody(body: FormBody): String {
        val bodySize = body.size
        // Values for a repeated name are kept in arrival order under one sorted key, so
        // x=2&a=1&x=3 renders as a=1&x=2&x=3. The decoded names and values are joined without
        // being encoded again.
        val mapSortedKeysValues = TreeMap<String, MutableList<String>>(compareBy { it })

        for (i in 0 until bodySize) {
            val key = body.name(i)
            val value = body.value(i)
            mapSortedKeysValues[key]?.add(value)
                    ?: run { mapSortedKeysValues[key] = mutableListOf(value) }
        }

        val paramsBuilder = StringBuilder()

        for ((key, values) in mapSortedKeysValues) {
            for (v in values) {
                if (paramsBuilder.isNotEmpty()) {
                    paramsBuilder.append("&")
                }
                paramsBuilder.append("$key=$v")
            }
        }

        return paramsBuilder.toString()
    }

    private fun getApiPath(path: String): String {
        var index = path.indexOf("/mobileapi")
        // If the marker is absent, the whole URL is returned and signed in place of a path.
        if (index > 0) {
            index += "/mobileapi".length
            return path.substring(index)
        } else {
            return path
        }
    }

    private fun calculateSignature(s: String): String {
        // Kotlin's toByteArray encodes as UTF-8.
        val source = s.toByteArray()

        val sign = BlowfishCmac.calculateHash(source, mKeys)
        val convertedSign = HexUtils.toHex(*sign)

        return convertedSign
    }

    companion object

}
