/*
 * Adapts a TextureView to the SurfaceAdapterAbstract contract and acts as its
 * SurfaceTextureListener. It forwards texture creation, size changes and destruction to an
 * IPlayerSurfaceTextureCallback. setToPlayer binds nothing until the texture exists, which
 * surfaceCreated signals. recreateSurface re-attaches the view on the UI thread and registers this
 * listener again, and onDestroy unregisters it.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.utils.LogTv;

public class SurfaceAdapterTexture extends SurfaceAdapterAbstract implements TextureView.SurfaceTextureListener
{
   /**
    * Returns null for a null view or for any view that is not a TextureView.
    */
   public static final SurfaceAdapterAbstract init(View view, IPlayerSurfaceTextureCallback callback)
   {
      return (view instanceof TextureView) ? new SurfaceAdapterTexture((TextureView)view, callback) : null;
   }

   private final TextureView mTextureView;
   private IPlayerSurfaceTextureCallback mCallback;

   public interface IPlayerSurfaceTextureCallback
   {
      void surfaceCreated();
      void surfaceDestroyed();
      void surfaceChanged(int mWidth, int mHeight);
   }

   public SurfaceAdapterTexture(TextureView textureView, IPlayerSurfaceTextureCallback callback)
   {
      mTextureView = textureView;
      mCallback    = callback;
      mTextureView.setSurfaceTextureListener(this);
   }

   @Override
   public void setToPlayer(IMediaPlayer player)
   {
      // Before the texture is available this sets nothing; each call wraps the current texture in
      // a new Surface.
      if ( mTextureView != null && mTextureView.getSurfaceTexture() != null )
         player.setSurface(new Surface(mTextureView.getSurfaceTexture()));
   }

   @Override
   public void recreateSurface(Activity activity)
   {
      if (activity == null || mTextureView == null)
         return;

      // Inside the Runnable, this refers to the Runnable, so the adapter is captured here to
      // register itself as listener again.
      final SurfaceAdapterTexture adapter = this;
      activity.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            if ( mTextureView == null )
               return;

            LogTv.d(this, " >> SurfaceAdapterTexture.recreateSurface");

            // The view stays hidden while it is removed and re-added, which happens only when it
            // has both a parent and layout params; if either is missing the view is just
            // re-registered and shown again.
            mTextureView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
            ViewGroup parent = (ViewGroup)mTextureView.getParent();
            if (parent != null)
            {
               if (params != null)
               {
                  parent.removeView(mTextureView);
                  parent.addView(mTextureView, params);
               }
            }
            mTextureView.setSurfaceTextureListener(adapter);
            mTextureView.setVisibility(View.VISIBLE);

            System.gc();
         }
      });
   }

   @Override
   public void onDestroy()
   {
      // After this, texture events no longer reach the callback until recreateSurface registers
      // the listener again.
      mTextureView.setSurfaceTextureListener(null);
   }

   @Override
   public View getSurface()
   {
      return mTextureView;
   }

   @Override
   public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
   {
      LogTv.i(this, "[np] onSurfaceTextureAvailable");
      if (mCallback != null)
         mCallback.surfaceCreated();
   }

   @Override
   public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
   {
      // The callback hears of the destruction while the texture is still valid, and the texture is
      // released only afterwards.
      LogTv.i(this, "[np] onSurfaceTextureDestroyed");
      if (mCallback != null)
         mCallback.surfaceDestroyed();
      if (surface != null)
         surface.release();
      return true;
   }

   @SuppressWarnings("unused")
   @Override
   public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
   {
      if (mCallback != null)
         mCallback.surfaceChanged(width, height);
   }

   @SuppressWarnings("unused")
   @Override
   public void onSurfaceTextureUpdated(SurfaceTexture surface)
   {

   }
}
