/*
 * Gives each activity that extends this class a base context carrying the locale
 * LocaleSwitchHelper picks, if any.
 */
package com.talnemex.switchlocale

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

open class SwitchLocaleAppCompatActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val base = LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(newBase)
        super.attachBaseContext(base)
    }

}
