/*
 * Turns a font asset path into a Typeface, where the path is given directly or read from a view's
 * styled attributes. Each loaded typeface is cached by path for the life of the process. A failed
 * load is logged, returns null and is not cached, so a bad path is tried again on every request.
 */
package com.talnemex.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.talnemex.utils.LogTv
import java.util.HashMap

object FontHelper {
    private val TYPEFACES = HashMap<String, Typeface>()

    @JvmStatic
    fun calculateTypeface(context: Context, set: AttributeSet?, defStyleAttr: Int): Typeface? {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.FontableTextView, defStyleAttr, R.style.FontableTextViewDefaultStyle)
        try {
            val customFont = typedArray.getString(R.styleable.FontableTextView_text_font_asset)
            return getTypeface(context, customFont)
        } finally {
            // Recycled in finally, so the array is released even if loading throws.
            typedArray.recycle()
        }
    }

    @JvmStatic
    fun safeCreateTypeface(path: String, context: Context): Typeface? {
        return try {
            Typeface.createFromAsset(context.resources.assets, path)
        } catch (e: Exception) {
            LogTv.e(FontHelper, e)
            null
        }

    }


    @JvmStatic
    fun getTypeface(context: Context, customFont: String?): Typeface? {
        var tf: Typeface? = null

        if (customFont != null) {
            tf = TYPEFACES[customFont]
            if (tf == null) {
                tf = safeCreateTypeface(customFont, context)

                if (tf != null) {
                    TYPEFACES[customFont] = tf
                }
            }
        }
        return tf
    }
}
