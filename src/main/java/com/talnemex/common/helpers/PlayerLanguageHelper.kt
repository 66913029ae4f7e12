package com.talnemex.common.helpers

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import java.util.Locale

/**
 * Undetermined titles are read through TvApplication.instance, so the application must exist
 * before this is called.
 */
object PlayerLanguageHelper {
    /**
     * Get from the [PlayerLanguage] title for presentation.
     * [PlayerLanguage] has ISO code and optional keywords (e.g. PlayerLanguage(eng#CC1,sub)).
     * [PlayerLanguage.trackName] usually contains the human-readable title,
     * e.g. PlayerLanguage(trackName = "English (CC1)").
     * [PlayerLanguage.code] may be equal to [PlayerLanguage.trackName],
     * but may not, if the language is undetermined (und)
     * or contains additional sequence descriptions (com.talnemex.eventbasedplayer.state.PlayerLanguage(und#CovLang2,sub)).
     * @param item PlayerLanguage
     * @return String title for UI
     */
    fun getLanguageName(item: PlayerLanguage): String {
        // Undetermined tracks get a fixed resource string chosen by type, not a name derived from
        // the code.
        return if (item.isUndetermined) {
            getUndeterminedLanguageTitle(item)
        } else {
            // Locale display names can start lowercase in some locales, so the result is
            // capitalized; this also applies when trackName is returned.
            getDeterminedLanguageTitle(item).capitalize()
        }
    }

    /**
     * Return language title by on ISO provided in [PlayerLanguage.code]
     * @param language AudioTrack with determined ISO language
     * @return language title
     */
    private fun getDeterminedLanguageTitle(language: PlayerLanguage): String {
        // For now we cannot determine language variants without the country code
        // So in this case we should use provided track name
        var languageTitle = Locale(language.code.substringBefore('#')).displayLanguage.takeIf { it.isNotBlank() }
        // The order matters. A code with '#' whose trackName differs always uses trackName, even
        // if Locale found a name. A code with '#' equal to trackName falls through to the Locale
        // lookup, which ignores everything after '#': "eng#CC1" is looked up as "eng".
        languageTitle = when {
            // If code contains CC\Forced parameter, we have no means to determine it
            language.code.contains('#') && language.code != language.trackName -> language.trackName
            // If we haven't found user-friendly language with Locale, use original title
            languageTitle == null -> language.trackName
            // In all other cases use Locale-based title
            else -> languageTitle
        }
        return languageTitle
    }

    /**
     * Get language title, if language is not specified with ISO
     * @param language AudioTrack with undetermined ISO language
     * @return language title
     */
    private fun getUndeterminedLanguageTitle(language: PlayerLanguage): String {
        // For now we only can determine disabling subtitles entry
        return TvApplication.instance.resources.getString(
            when (language.type) {
                // An undetermined subtitle track is the entry that turns subtitles off; any other
                // type is shown as the default language.
                PlayerLanguage.Type.SUBTITLES -> R.string.disabled
                else -> R.string.default_lang
            }
        )
    }
}
