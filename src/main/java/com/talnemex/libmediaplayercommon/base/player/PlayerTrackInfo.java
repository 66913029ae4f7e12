/*
 * Describes one selectable media track, which is video, audio or timed text by type code, and
 * carries it between Android components through Parcelable. All fields are final except the
 * display name. The public constructor fills in a display name for video tracks, and the private
 * constructor restores a parceled instance in the same order that writeToParcel writes. equals and
 * hashCode use the same fields, so instances behave consistently as set members or map keys.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.proguard.IKeepClassMembers;
import com.talnemex.libmediaplayercommon.R;

public class PlayerTrackInfo implements Parcelable, IKeepClassMembers
{
   /**
    * Type code: 1 video, 2 audio, 3 timed text, per the is*Track checks; any other value matches
    * none of them.
    */
   final int     mTrackType;
   final boolean mPlayback;
   final int     mBitrate;
   String        mName;
   final String  mLanguage;
   final int     mWidth;
   final int     mHeight;
   final long    mSize;
   final int     mId;


   /**
    * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
    * field. No name defaulting runs here, so the parceled name is kept as written.
    */
   private PlayerTrackInfo(Parcel in)
   {
      mTrackType  = in.readInt();
      mPlayback   = in.readByte() != 0;
      mBitrate    = in.readInt();
      mName       = in.readString();
      mLanguage   = in.readString();
      mWidth      = in.readInt();
      mHeight     = in.readInt();
      mSize       = in.readLong();
      mId         = in.readInt();
   }

   public PlayerTrackInfo(  int trackType
                         ,  boolean bPlayback
                         ,  int bitrate
                         ,  String name
                         ,  String language
                         , int width
                         , int height
                         , long size
                         , int id)
   {
      mTrackType  = trackType;
      mPlayback   = bPlayback;
      mBitrate    = bitrate;
      mName       = name;
      mLanguage   = language;
      mWidth      = width;
      mHeight     = height;
      mSize       = size;
      mId         = id;

      // Applies to video tracks only. A 0x0 track is labelled with the localized auto string when
      // its bitrate is 0 and with the audio string otherwise, even if a name was given, and this
      // needs ApplicationBase's instance to exist. Any other video track without a name is
      // labelled by height, so height 720 gives 720p.
      if ( isVideoTrack() )
      {
         if (mWidth == 0 && mHeight == 0)
         {
            mName = ApplicationBase.getInstance().getString(bitrate == 0 ? R.string.auto : R.string.audio);
         }
         else if (TextUtils.isEmpty(mName))
         {
            mName = mHeight + "p";
         }
      }
   }

   public boolean isPlayback()
   {
      return mPlayback;
   }

   public int getBitrate()
   {
      return mBitrate;
   }

   public int getWidth(){return mWidth;}

   public int getHeight()
   {
      return mHeight;
   }

   public String getName()
   {
      return mName;
   }

   public String getLanguage()
   {
      return mLanguage;
   }

   /**
    * Divides mSize by 1,048,576 and truncates, so 5,000,000 gives 4 (about 4.77).
    */
   public int getSize()
   {
      return (int)(mSize/(1024*1024));
   }

   public int getId()
   {
      return mId;
   }

   public int getTrackType()
   {
      return mTrackType;
   }

   /**
    * Audio-only and auto both require a 0x0 size and differ only in whether the bitrate is zero;
    * neither check looks at the track type.
    */
   public boolean isAudioOnly()
   {
      return mWidth == 0 && mHeight == 0 && mBitrate != 0;
   }

   public boolean isAuto()
   {
      return mWidth == 0 && mHeight == 0 && mBitrate == 0;
   }

   public boolean isAudioTrack()
   {
      return mTrackType == 2;
   }

   public boolean isVideoTrack()
   {
      return mTrackType == 1;
   }

   public boolean isTimedTextTrack()
   {
      return mTrackType == 3;
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeInt(mTrackType);
      // The boolean is written as one byte, 1 or 0; the reading constructor treats any nonzero
      // byte as true.
      dest.writeByte(mPlayback ? (byte)0x1 : (byte)0x0);
      dest.writeInt(mBitrate);
      dest.writeString(mName);
      dest.writeString(mLanguage);
      dest.writeInt(mWidth);
      dest.writeInt(mHeight);
      dest.writeLong(mSize);
      dest.writeInt(mId);
   }

   public static final Parcelable.Creator<PlayerTrackInfo> CREATOR = new Parcelable.Creator<PlayerTrackInfo>()
   {
      @Override
      public PlayerTrackInfo createFromParcel(Parcel in)
      {
         return new PlayerTrackInfo(in);
      }

      @Override
      public PlayerTrackInfo[] newArray(int size)
      {
         return new PlayerTrackInfo[size];
      }
   };

   @Override
   public String toString()
   {
      return "PlayerTrackInfo" +
            " [mTrackType=" + mTrackType +
            ", mPlayback=" + mPlayback +
            ", mBitrate=" + mBitrate +
            ", mName=" + mName +
            ", mWidth=" + mWidth +
            ", mHeight=" + mHeight +
            ", mSize=" + mSize +
            ", mId=" + mId +
            "]";
   }

   /**
    * Combines, 31 per step, the same fields that equals compares, so mLanguage takes part in
    * neither. True and false add 1231 and 1237 as Boolean.hashCode does. mSize is narrowed to int,
    * so sizes differing by a multiple of 2^32 hash alike but still compare unequal.
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mName == null) ? 0 : mName.hashCode());
      result = prime * result + (mPlayback ? 1231 : 1237);
      result = prime * result + mWidth;
      result = prime * result + mHeight;
      result = prime * result + (int)mSize;
      result = prime * result + mTrackType;
      result = prime * result + mBitrate;
      result = prime * result + mId;
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Requires an exact class match, so a subclass instance never equals a PlayerTrackInfo.
      if (getClass() != obj.getClass())
         return false;
      PlayerTrackInfo other = (PlayerTrackInfo)obj;
      if (mName == null)
      {
         if (other.mName != null)
            return false;
      }
      else if (!mName.equals(other.mName))
         return false;
      if (mPlayback != other.mPlayback)
         return false;
      if (mBitrate != other.mBitrate)
         return false;
      if (mWidth != other.mWidth)
         return false;
      if (mHeight != other.mHeight)
         return false;
      if (mSize != other.mSize)
         return false;
      if (mTrackType != other.mTrackType)
         return false;
      if (mId != other.mId)
         return false;
      return true;
   }
}
