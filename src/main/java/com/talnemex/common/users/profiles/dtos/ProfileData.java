/*
 * Serializable holder for one profile's values, read through getters only. The class has no
 * setters and no constructor arguments, so it never assigns the fields itself. Several getters use
 * names that differ from their fields: tracking_id is read through getTrackingId, account_creator
 * through isAccountCreator and ads through isAdsEnabled.
 */
package com.talnemex.common.users.profiles.dtos;

import java.io.Serializable;

/**
 * Model which represents data of the profile
 */
public class ProfileData implements Serializable {
    private AvatarData avatar;
    private String id;
    private String name;
    private String tracking_id;
    private String username;
    private boolean account_creator;
    private String allowed_content;
    /**
     * Exposed as isAdsEnabled rather than under the field's own name.
     */
    private boolean ads;
    private boolean kids;
    private ProfileMetadata metadata;

    public AvatarData getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTrackingId() {
        return tracking_id;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAccountCreator() {
        return account_creator;
    }

    public String getAllowedContent() {
        return allowed_content;
    }

    public boolean isKids() {
        return kids;
    }

    public boolean isAdsEnabled() {
        return ads;
    }

    public ProfileMetadata getMetadata() {
        return null;
    }
}
