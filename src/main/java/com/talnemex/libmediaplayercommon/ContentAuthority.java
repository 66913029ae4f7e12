/*
 * Lazily creates one shared instance that looks up a content-authority system id through a
 * provider and caches it in CASId. The default provider builds a temporary player through
 * MediaPlayerCreationHelper, reads the id from it and releases it, or returns null when no player
 * was created.
 */
package com.talnemex.libmediaplayercommon;

import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;

public class ContentAuthority {

    private static ContentAuthority instance;
    private ContentAuthorityInfoProvider provider = new DefaultContentAuthorityInfoProvider();
    private String CASId;

    public interface ContentAuthorityInfoProvider {
        String getSystemId();
    }

    public static class DefaultContentAuthorityInfoProvider implements ContentAuthorityInfoProvider {

        @Override
        public String getSystemId() {
            String CASystemId = null;
            TalneMexMediaPlayer mediaPlayer = MediaPlayerCreationHelper.createMediaPlayer();
            if(mediaPlayer != null) {
                CASystemId = mediaPlayer.getContentAuthoritySystemId();
                mediaPlayer.release();
            }
            return CASystemId;
        }
    }

    private ContentAuthority() {
    }

    public static ContentAuthority getInstance() {
        if(instance == null) {
            instance = new ContentAuthority();
        }
        return instance;
    }

    public String getSystemId() {
        // A null id is not cached, so each call repeats the lookup, creating and releasing a
        // player each time, until a non-null id comes back.
        if (CASId == null && provider != null) {
            CASId = provider.getSystemId();
        }
        return CASId;
    }

}
