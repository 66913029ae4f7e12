/*
 * Declares view modes as plain constants, grouped as none, advertising variants, content kinds and
 * offline variants.
 */
package ru.valvonex.player.view;

public enum IPlayerView$ViewMode {
    NONE,

    ADV,
    ADV_MRAID,
    ADV_IMA,

    CONTENT,
    TRAILER,
    SERIAL,
    COLLECTION,

    OFFLINE,
    OFFLINE_SERIAL,
    OFFLINE_WITH_SUB,
    OFFLINE_SERIAL_WITH_SUB
}
