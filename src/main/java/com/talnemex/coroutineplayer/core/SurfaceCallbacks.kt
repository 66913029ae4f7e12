/*
 * Callbacks through which a surface owner reports surface creation and destruction, and changes in
 * the output size available to the player.
 */
package com.talnemex.coroutineplayer.core

import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract

interface SurfaceCallbacks {
    fun onSurfaceCreated(surface: SurfaceAdapterAbstract?)
    fun onSurfaceDestroyed()
    fun onAvailablePlayerOutputSizeChanged(size: Size)
}
