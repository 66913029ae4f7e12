package com.talnemex.heartbeat

import com.damnhandy.uri.template.MalformedUriTemplateException
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.utils.Log
import java.util.regex.PatternSyntaxException

/**
 * Returns null, after logging, when the string is not a valid URI template or its pattern cannot
 * compile.
 */
fun String.buildFromTemplate(queryParams: List<String> = emptyList()): UriTemplate? =
        try {
            UriTemplate.buildFromTemplate(this).let {
                if (queryParams.isNotEmpty()) {
                    // A template that already has a "?" gets the extra params as a continuation
                    // ("&"), so the URL does not end up with a second "?".
                    if (contains("?")) {
                        it.continuation(*queryParams.toTypedArray())
                    } else {
                        it.query(*queryParams.toTypedArray())
                    }
                } else {
                    it
                }
            }.build()
        } catch (ex: MalformedUriTemplateException) {
            Log.e(this, ex)
            null
        } catch (ex: PatternSyntaxException) {
            Log.d(this, "URL: $this")
            Log.e(this, ex)
            null
        }


internal fun IMediaPlayer?.isNativePlayer(): Boolean =
        this?.playerType == 9


fun String.createTemplate(): UriTemplate? {
    // Blank strings give null rather than an empty template.
    return takeIf { it.isNotBlank() }?.let { it.buildFromTemplate() }
}

/**
 * send() sets values on the result, not on the template kept in actions.
 */
fun UriTemplate.copyTemplate(): UriTemplate? = try {
    UriTemplate.fromTemplate(this).build()

} catch (ex: MalformedUriTemplateException) {
    Log.e(this, ex)
    null
}
