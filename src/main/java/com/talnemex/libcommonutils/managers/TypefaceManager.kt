package com.talnemex.libcommonutils.managers

import android.graphics.Typeface
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.widgets.FontHelper

/** Typefaces from the app's font assets, by asset path, cached by [FontHelper]. */
object TypefaceManager {
    fun get(fontAsset: String): Typeface? = FontHelper.getTypeface(ApplicationBase.getInstance(), fontAsset)
}
