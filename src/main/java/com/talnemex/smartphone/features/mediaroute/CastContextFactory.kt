/*
 * Wraps the Cast framework's shared context and media route button setup so that any exception is
 * logged and swallowed; callers get null or no button instead.
 */
package com.talnemex.smartphone.features.mediaroute

import android.content.Context
import android.view.Menu
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.talnemex.common.TvApplication
import com.talnemex.utils.LogTv

object CastContextFactory {
    /**
     * Callers must handle null, which is returned whenever the framework throws.
     */
    fun getSharedInstance(context: Context = TvApplication.instance): CastContext? {
        return try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            LogTv.e(this, e)
            null
        }
    }

    fun setUpMediaRouteButton(context: Context = TvApplication.instance, menu: Menu, menuId: Int) {
        try {
            CastButtonFactory.setUpMediaRouteButton(context, menu, menuId)
        } catch (e: Exception) {
            LogTv.e(this, e)
        }
    }
}
