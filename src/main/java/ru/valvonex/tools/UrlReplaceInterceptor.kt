/*
 * Rewrites the URL of each outgoing request before the request proceeds. The URL goes through
 * UrlReplacer's rules first and then, unless UI-test mode is on, through DomainResolver. The
 * request is rebuilt with the result, and any change is logged together with the call stack.
 */
package ru.valvonex.tools

import okhttp3.Interceptor
import okhttp3.Response
import ru.valvonex.constants.GeneralConstants
import ru.valvonex.utils.Tracer
import java.io.IOException

/**
 * Решает две глобальные задачи:<br></br>
 * 1. Делает замены, указанные в [UrlReplacer].<br></br>
 * 2. Подменяет домены через [DomainResolver].
 */
class UrlReplaceInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val origRequest = chain.request()
        val initialUrl = origRequest.url.toString()

        // Узнаём, нужна ли замена для урла
        var finalUrl = UrlReplacer.applyUrlReplacement(initialUrl)
        // DomainResolver checks the same flag itself, so this check only skips the call.
        if (!GeneralConstants.DevelopOptions.sIsUiTests) {
            finalUrl = DomainResolver.replaceDomain(finalUrl)
        }
        val requestBuilder = origRequest.newBuilder()
        if (initialUrl != finalUrl) {
            Tracer.logCallStack("UrlReplaceInterceptor: $initialUrl -> $finalUrl")
        }
        // The URL is set and the request rebuilt even when nothing changed.
        requestBuilder.url(finalUrl)
        return chain.proceed(requestBuilder.build())
    }
}
