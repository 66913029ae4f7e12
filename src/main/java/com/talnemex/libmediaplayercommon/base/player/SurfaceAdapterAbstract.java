/*
 * Contract letting callers bind, rebuild and release a player display target, whichever view type
 * backs it.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.app.Activity;
import android.view.View;

public abstract class SurfaceAdapterAbstract
{
   public abstract void setToPlayer(IMediaPlayer player);
   public abstract void recreateSurface(Activity activity);
   public abstract void onDestroy();
   public abstract View getSurface();
}
