package com.talnemex.kotlin.extensions.utils

import android.content.Intent
import android.os.Bundle
import java.util.Locale

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)

/** An intent for the action whose extras are the given pairs. */
fun actionIntent(action: String, vararg extras: Pair<String, Any?>): Intent =
    Intent(action).putExtras(bundleOf(*extras))

/** A BCP 47 language tag, such as "ru-RU". */
fun Locale.getTag(): String = toLanguageTag()

fun String.createLocaleFromTag(): Locale = Locale.forLanguageTag(replace('_', '-'))
