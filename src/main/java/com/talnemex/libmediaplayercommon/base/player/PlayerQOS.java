/*
 * Holds one snapshot of playback quality-of-service measurements in public fields that producers
 * write directly. set copies a whole snapshot from another instance, get reads a subset of the
 * numeric fields by ID, and append/toString render most fields into one log line. The buffer
 * bytes, chunks and percents, the download bytes, the buffering time per hour and the listeners
 * are not rendered. No method synchronizes, so callers sharing an instance across threads must
 * order writes and reads themselves.
 */
package com.talnemex.libmediaplayercommon.base.player;

import java.util.ArrayList;

public class PlayerQOS
{
   /**
    * Keys accepted by get; each constant other than EMPTY maps to exactly one field, and EMPTY
    * yields 0. A new constant needs its own case in get or it also reads as 0.
    */
   public static enum ID
   {
      EMPTY,
      STREAM_BANDWIDTH,
      NET_BANDWIDTH,
      NET_TOTAL_TIME,
      NET_START_TRANSFER_TIME,
      NET_NAME_LOOKUP_TIME,
      NET_CONNECT_TIME,
      BUFFER_MILI_SECONDS,
      BUFFER_PERCENTS,
      DRM_TYPE
   }

   public int mBufferLengthBytes = 0; // Byte
   public int mBufferLengthMsec = 0; // mSec
   public int mBufferLengthChunks = 0; // number of buffered chunks
   public int mBufferLengthPercents; // % percents
   public int mNetworkBandwidth = 0; // bps
   public int mStreamBandwidth = 0; // bps
   public int mResolutionWidth = 0;
   public int mResolutionHeight = 0;
   public int mNetTotalTimeMs = 0;
   public int mNetStartTransferTimeMs = 0;
   public int mNetNameLookupTimeMs = 0;
   public int mNetConnectTimeMs = 0;
   public int mNetDownloadBytes = 0; // received bytes
   public int mNetStatusCode = 0;
   public int mNetworkState = 0;
   public int mRequestType = 0;
   public int mDRMType = 0;
   public int mFPS = 0;
   public String mNetLocalIP;
   public String mNetPrimaryIP;
   public int mBufferingTimeSecPerHour = 0;

   /**!
    * Listener for objects which handling qos.
    */
   public interface IMediaPlayerQOSListener
   {
   }

   /**
    * Package-private and null until assigned; set copies this reference, so two snapshots linked
    * by set share one list and a change made through either is seen by both.
    */
   ArrayList<IMediaPlayerQOSListener> mListeners = null;

   /**!
    * Sets values from other qos object.
    * @param qos - QOS object.
    */
   public void set(PlayerQOS qos)
   {
      // Field-by-field copy; a null qos throws NullPointerException on this first read. The
      // strings and the listener list are shared references, not copies, and a field added to the
      // class must be added here or it keeps its old value.
      this.mBufferLengthMsec           = qos.mBufferLengthMsec;
      this.mBufferLengthChunks         = qos.mBufferLengthChunks;
      this.mBufferLengthBytes          = qos.mBufferLengthBytes;
      this.mBufferLengthPercents       = qos.mBufferLengthPercents;
      this.mNetworkBandwidth           = qos.mNetworkBandwidth;
      this.mStreamBandwidth            = qos.mStreamBandwidth;
      this.mResolutionWidth            = qos.mResolutionWidth;
      this.mResolutionHeight           = qos.mResolutionHeight;
      this.mNetTotalTimeMs             = qos.mNetTotalTimeMs;
      this.mNetStartTransferTimeMs     = qos.mNetStartTransferTimeMs;
      this.mNetNameLookupTimeMs        = qos.mNetNameLookupTimeMs;
      this.mNetConnectTimeMs           = qos.mNetConnectTimeMs;
      this.mNetDownloadBytes           = qos.mNetDownloadBytes;
      this.mNetStatusCode              = qos.mNetStatusCode;
      this.mNetworkState               = qos.mNetworkState;
      this.mRequestType                = qos.mRequestType;
      this.mDRMType                    = qos.mDRMType;
      this.mFPS                        = qos.mFPS;
      this.mNetLocalIP                 = qos.mNetLocalIP;
      this.mNetPrimaryIP               = qos.mNetPrimaryIP;
      this.mBufferingTimeSecPerHour    = qos.mBufferingTimeSecPerHour;
      this.mListeners                  = qos.mListeners;
   }

   /**
    * Returns 0 for EMPTY, so a 0 result cannot tell an empty key from a zero measurement; a null
    * id throws NullPointerException at the switch.
    */
   public int get(ID id)
   {
      switch (id)
      {
         case NET_BANDWIDTH:
            return mNetworkBandwidth;
         case STREAM_BANDWIDTH:
            return mStreamBandwidth;
         case NET_TOTAL_TIME:
            return mNetTotalTimeMs;
         case NET_START_TRANSFER_TIME:
            return mNetStartTransferTimeMs;
         case NET_NAME_LOOKUP_TIME:
            return mNetNameLookupTimeMs;
         case NET_CONNECT_TIME:
            return mNetConnectTimeMs;
         case BUFFER_PERCENTS:
            return mBufferLengthPercents;
         case BUFFER_MILI_SECONDS:
            return mBufferLengthMsec;
         case DRM_TYPE:
            return mDRMType;
         case EMPTY:
            break;
      }
      return 0;
   }

   @Override
   public String toString()
   {
      final StringBuilder sb = new StringBuilder();
      append(sb);
      return sb.toString();
   }

   /**
    * Appends a one-line summary ending in a newline; with every field at its default the text is
    * (0) netCode: 0, net: 0, stream: 0, [l: 0, c: 0, s: 0, t:0 (ms)], r:0x0, drm: 0, fps: 0,
    * buffer: 0(ms), ip: null->null.
    */
   public void append(StringBuilder s )
   {
      s.append( "(" );
      s.append( mRequestType );
      s.append( ")" );

      // Status 200 is omitted; any other value, including the default 0, is printed.
      if ( mNetStatusCode != 200 )
      {
         s.append( " netCode: " );
         s.append( mNetStatusCode );
      }

      // Printed only when nonzero; its separator begins with a comma, so with status 200 and state
      // 3 the text reads (0), netState: 3.
      if ( mNetworkState != 0 )
      {
         s.append( ", netState: " );
         s.append( mNetworkState );
      }

      s.append( ", net: " );
      s.append( mNetworkBandwidth );
      s.append( ", stream: " );
      s.append( mStreamBandwidth );
      s.append( ", [l: " );
      s.append( mNetNameLookupTimeMs );
      s.append( ", c: " );
      s.append( mNetConnectTimeMs );
      s.append( ", s: " );
      s.append( mNetStartTransferTimeMs );
      s.append( ", t:" );
      s.append( mNetTotalTimeMs );
      s.append( " (ms)]" );
      s.append( ", r:" );
      s.append( mResolutionWidth );
      s.append( "x" );
      s.append( mResolutionHeight );
      s.append( ", drm: " );
      s.append( mDRMType );
      s.append( ", fps: " );
      s.append( mFPS );
      s.append( ", buffer: " );
      s.append( mBufferLengthMsec );
      s.append("(ms)");
      // A null IP string is appended as the word null.
      s.append( ", ip: " );
      s.append( mNetLocalIP );
      s.append( "->" );
      s.append( mNetPrimaryIP );
      s.append( "\n");
   }
}
