/*
 * Requests advertisement lists over JSON-RPC and wraps the returned array in an AdvList.
 * getAdvList gets its client from createClient, which subclasses may override, and every client
 * built there passes its calls through JsonRpcRequestHandler, which sets the User-Agent and writes
 * one AppLog entry per exchange. The method calls da.adv.get_order with a fixed order id when the
 * develop option is on, and da.adv.get with a context JSON otherwise. A reply whose text starts
 * with the error prefix goes to Requester.checkErrors instead of being wrapped.
 */
package ru.valvonex.mapi.light

import java.io.IOException
import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.Response

import org.alexd.jsonrpc.JSONRPCClient
import org.alexd.jsonrpc.JSONRPCException
import org.alexd.jsonrpc.JSONRPCHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import ru.valvonex.constants.AppConfiguration
import ru.valvonex.constants.GeneralConstants
import ru.valvonex.logging.AdditionalAdvParameters
import ru.valvonex.logging.L
import ru.valvonex.logging.applog.AppLogger
import ru.valvonex.mapi.Requester
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.models.AppLog
import ru.valvonex.models.IAdvDatabase
import ru.valvonex.models.adv.Adv
import ru.valvonex.models.adv.AdvBlockType
import ru.valvonex.models.adv.AdvList
import ru.valvonex.models.response.ErrorObject
import ru.valvonex.models.rpc.RpcAdvContext
import ru.valvonex.tools.OkHttpHolder
import ru.valvonex.utils.Assert

abstract class BaseIviJsonRpc {

    companion object {
        /**
         * Holds the shared object; it is null until something assigns it, and getInstance reads it
         * as is.
         */
        @JvmField
        var instance: BaseIviJsonRpc? = null
        private val UTF8 = StandardCharsets.UTF_8

        /**
         * The class argument is never read, so the stored instance is returned through an
         * unchecked cast to T.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : Any> getInstance(c: Class<T>): T = instance as T
    }

    /**
     * Returns an AdvList over the raw reply, or null when the reply was an error and checkErrors
     * returned without throwing.
     */
    @Throws(JSONException::class, JSONRPCException::class, IOException::class)
    fun getAdvList(rpcAdvContext: RpcAdvContext, database: IAdvDatabase?,
                   idCall: Int, type: AdvBlockType?, timeout: Int, session: String?, isPivi: Boolean,
                   breakId: String,
                   peleParameters: String): AdvList? {
        // The parameter is nullable in its type, but this call must receive a database.
        Assert.assertNotNull(database)

        // A timeout of zero or less falls back to 10000 ms, so a timeout of 0 gives a 10000 ms
        // limit.
        val client = createClient("https://api.videoservice.example/light/", if (timeout <= 0) 10000 else timeout)
        var response: JSONArray? = null
        val advType = Adv.getAdvType(type)

        // This branch sends only the app version, ad type and break id, so database, session and
        // peleParameters have no effect here.
        if (GeneralConstants.DevelopOptions.AdvReplacement.sUseGetOrder) {
            response = client.callJSONArray("da.adv.get_order", idCall, GeneralConstants.DevelopOptions.AdvReplacement.sAdrOrderId,
                    JSONObject().put("app_version", AppConfiguration.getAppVersion(rpcAdvContext.getAppVersion(isPivi))),
                    advType, breakId)
        } else {
            val json = rpcAdvContext.createJson(database, session, AppConfiguration.getAppVersion(rpcAdvContext.getAppVersion(isPivi)),
                    AppConfiguration.getSubsite(rpcAdvContext.getSubsiteId(isPivi)), peleParameters)
            // Extra parameters are merged into the context JSON before it is sent, so they reach
            // the server with the request.
            AdditionalAdvParameters.fill(json)
            response = client.callJSONArray("da.adv.get", idCall, json, advType, breakId)
        }

        // The reply array is turned into text only to test for the error prefix below.
        val result = response?.toString() ?: ""
        if (result.startsWith("{error")) {
            Requester.checkErrors(JacksonJsoner.read(result, ErrorObject::class.java), "da.adv.get")
        } else {

            L.d("Advertisement requested..")
            L.d(result)

            return AdvList(type, response)
        }
        // Reached only through the error branch.
        return null
    }

    /**
     * Uses the same 10000 ms default as getAdvList.
     */
    protected fun createClient(url: String): JSONRPCClient {
        return createClient(url, 10000)
    }

    /**
     * The one timeout value sets both the connection timeout and the call timeout.
     */
    protected open fun createClient(url: String, timeout: Int): JSONRPCClient {
        L.d("JSONRPC url: ", url)

        Assert.assertNotNull(url)
        return JSONRPCHttpClient.Builder()
                .httpClient(OkHttpHolder.sProvider.provide())
                .serviceUri(url)
                .interceptor(JsonRpcRequestHandler())
                .connectionTimeout(timeout)
                .callTimeout(timeout)
                .build()
    }

    /**
     * Times each JSON-RPC HTTP exchange and reports it to AppLogger.
     */
    private class JsonRpcRequestHandler : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
                    .newBuilder()
                    .header("User-Agent", "MovieAndroid")
                    .build()

            // The time is measured around proceed, so it covers sending the request and receiving
            // the response headers.
            val requestDate = System.currentTimeMillis()
            val response = chain.proceed(request)
            val executionTime = System.currentTimeMillis() - requestDate
            L.d("Request was executed in ", executionTime, " milliseconds")
            val log = AppLog()
            log.requestDate = requestDate
            log.requestType = "light_server"
            log.httpMethod = request.method()
            log.requestUrl = request.url().toString()
            // This records the body object's string form, not the bytes that were sent.
            log.params = "${request.body()}"
            log.responseCode = response.code()
            val body = response.body()
            if (body != null) {
                val source = body.source()
                // The body is buffered and then cloned, so the log gets a copy of the text while
                // the response body stays unread for the JSON-RPC client.
                source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer
                val contentType = body.contentType()
                // The charset comes from Content-Type and falls back to UTF-8 when none is given.
                val charset = contentType?.charset(UTF8) ?: UTF8
                log.responseMessage = buffer.clone().readString(charset)
            }
            log.responseTime = executionTime
            AppLogger.getInstance().log(log)

            return response
        }
    }
}
