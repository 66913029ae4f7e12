package com.talnemex.switchlocale

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.talnemex.kotlin.extensions.utils.createLocaleFromTag
import com.talnemex.kotlin.extensions.utils.getTag
import java.util.Locale

object LocaleSwitchHelper {
     /**
      * Captured once, before any override runs, so later calls still see the original system
      * locale rather than one set by changeLocale.
      */
     private val initialSystemLocale = Locale.getDefault()

    @JvmStatic
    fun wrapContextWithLocaleIfNeeded(context: Context): Context {
        // A null locale means there is nothing to override, and the original context is returned.
        val locale = getLocaleToOverride(context)
        return if (locale != null) changeLocale(context, locale) else context
    }

    @JvmStatic
    fun saveUserLanguage(value: String, context: Context) {
        context.getString(R.string.switch_language).run {
            setPreferenceString(this, value, context)
        }
    }

    fun getUserLocaleTag(context: Context): String =
        getPreferenceString(context, context.resources.getString(R.string.switch_language))

    fun getAcceptableLocales(context: Context): List<String>? {
        val array = context.resources.getStringArray(R.array.acceptable_locales)
        // An empty resource array becomes null, which the caller treats as no limitation.
        return if (array.isEmpty()) null else array.toList()
    }

    private fun changeLocale(context: Context, locale: Locale): Context {
        var appContext = context
        // This changes the process-wide default locale as well, not just the returned context.
        Locale.setDefault(locale)
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                val configuration = Configuration()
                configuration.setLocale(locale)
                val localeList = LocaleList(locale)
                // On N and later, the LocaleList default is replaced too, so APIs that read the
                // list get the same single locale.
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                appContext = context.createConfigurationContext(configuration)
            }

            else -> {
                val configuration = Configuration()
                configuration.setLocale(locale)
                appContext = context.createConfigurationContext(configuration)
            }
        }

        return appContext
    }

    /**
     * Trying to calculate a locale that we need to specify
     * If acceptable languages are not defined we should use a default locale
     * Otherwise we should pass acceptable set of locales
     */
    private fun getLocaleToOverride(context: Context): Locale? {
        val defaultLocaleTag = context.getString(R.string.default_locale)
        val userLocaleTag = getUserLocaleTag(context)
        val acceptableLocales = getAcceptableLocales(context)
        // An empty set means no limitation; any locale is then accepted.
        val localesTags = acceptableLocales?.toMutableSet() ?: mutableSetOf()
        if (localesTags.isNotEmpty()) {
            // add default and user selected locales into the acceptable set if is not empty
            listOf(defaultLocaleTag, userLocaleTag)
                .filterNot { it.isBlank() }
                .forEach { localesTags.add(it) }
        }
        val localeToSet = when {
            // use user locale only if it's set. The unset one is empty string
            userLocaleTag.isNotEmpty() && localesTags.isNotEmpty() -> userLocaleTag
            else -> initialSystemLocale.getTag()
        }
            .let { tag ->
                // here we replace system locale with another one if needed
                buildLanguagesReplaceMap(context)[tag] ?: tag
            }

        // use this locale if there is no limitations or the current one is acceptable
        return if (isAccepted(localeToSet, localesTags)) {
            localeToSet.createLocaleFromTag()
        } else {
            // use the default one
            defaultLocaleTag.takeIf { it.isNotEmpty() }
                ?.createLocaleFromTag()
        }
    }

    /**
     * The candidate only has to be a substring of some acceptable tag: "en" is accepted by
     * "en-US", but "en-US" is not accepted by "en".
     */
    private fun isAccepted(locale: String, acceptableLocales: Set<String>): Boolean {
        return when {
            // allow any locale if there is no limitations
            acceptableLocales.isEmpty() -> true
            else -> acceptableLocales.any { it.contains(locale) }
        }
    }

    private fun getPreferenceString(
        context: Context,
        key: String,
        defaultValue: String = ""
    ): String = try {
        getSharedPreferences(context).getString(key, defaultValue) ?: defaultValue
    } catch (e: ClassCastException) {
        defaultValue
    }

    private fun setPreferenceString(key: String, value: String, context: Context) {
        with(getSharedPreferences(context).edit()) {
            if (key.isEmpty())
                remove(key)
            else
                putString(key, value)
            // commit writes synchronously, so the value is stored before this returns and the next
            // context wrap reads it.
            commit()
        }
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        // This is the file name Android uses for an app's default shared preferences, so values
        // written there are shared.
        val prefsName = context.packageName + "_preferences"
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    private fun buildLanguagesReplaceMap(context: Context): Map<String, String> {
        val replaceFrom = context.resources.getStringArray(R.array.replace_language_from)
        val replaceTo = context.resources.getStringArray(R.array.replace_language_to)
        // zip stops at the shorter array, so unpaired entries are ignored. A repeated "from" tag
        // keeps its last target.
        return replaceFrom.zip(replaceTo).toMap()
    }

}
