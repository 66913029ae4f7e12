/*
 * Adapts a SurfaceView to the SurfaceAdapterAbstract contract. Construction registers the holder
 * callback, setToPlayer hands the view to a player, and onDestroy removes the same callback from
 * the holder.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

public class SurfaceAdapter extends SurfaceAdapterAbstract
{
   /**
    * Returns null for a null view; any non-null view that is not a SurfaceView fails the cast with
    * ClassCastException.
    */
   public static final SurfaceAdapterAbstract init(View view, SurfaceHolder.Callback callback)
   {
      SurfaceView surfaceView = (SurfaceView)view;
      return surfaceView != null ? new SurfaceAdapter(surfaceView, callback) : null;
   }

   private final SurfaceView   mSurfaceView;
   private SurfaceHolder.Callback mCallback;

   public SurfaceAdapter( SurfaceView surfaceView, SurfaceHolder.Callback callback)
   {
      mSurfaceView   = surfaceView;
      mCallback = callback;
      mSurfaceView.getHolder().addCallback(callback);
   }

   @Override
   public void setToPlayer(IMediaPlayer player)
   {
      player.setSurfaceView(mSurfaceView);
      // Also asks the player to keep the screen on while it plays.
      player.setScreenOnWhilePlaying(true);
   }

   @Override
   public void recreateSurface(Activity activity)
   {
      // Passes the view and the same callback that the constructor registered to PlayerUtils,
      // which does the rebuild.
      PlayerUtils.recreateSurfaceHolder(activity, mSurfaceView, mCallback);
   }

   @Override
   public void onDestroy()
   {
      mSurfaceView.getHolder().removeCallback(mCallback);
   }

   @Override
   public View getSurface()
   {
      return mSurfaceView;
   }

   public SurfaceHolder getHolder()
   {
      return (mSurfaceView == null) ? null : mSurfaceView.getHolder();
   }
}
