/*
 * Four informer kinds, each paired with a fixed lowercase, hyphenated key stored in the private
 * mTitle field.
 */
package ru.valvonex.constants;

public enum ModalInformerTypes {

    ABOUT_PROFILE_WATCH_LATER("watch-later"),
    ABOUT_PROFILE_HISTORY("continue-watching"),
    CONTENT_CARD_DOWNLOADS("download"),
    REFERRAL_PROGRAM("referral-program");

    private final String mTitle;

    ModalInformerTypes(final String title) {
        mTitle = title;
    }
}
