/*
 * Provides one shared factory, created eagerly, that builds the EULA sentence from an auth
 * configuration. The first link, for the user agreement, takes the configured EULA path, and the
 * second, for the privacy policy, takes the privacy path.
 */
package com.talnemex.common.api.auth.config.license;

import androidx.annotation.NonNull;

import com.talnemex.common.R;
import com.talnemex.common.api.auth.config.AuthConfigItem;

public class SentenceWithLinksFactory {

    private static SentenceWithLinksFactory sInstance = new SentenceWithLinksFactory();

    public static SentenceWithLinksFactory getInstance() {
        return sInstance;
    }

    /**
     * The order of the two addLink calls decides which template placeholder each anchor fills.
     */
    public SentenceWithLinks createEulaToWatchSentence(@NonNull AuthConfigItem authConfig) {
        return new SentenceWithLinks.Builder(R.string.player_eula_license_links_v2)
                .addLink(R.string.license_links_in_sentence_user_agreement, authConfig.getEulaPath())
                .addLink(R.string.license_links_in_sentence_privacy_policy, authConfig.getPrivacyPath())
                .build();
    }

}
