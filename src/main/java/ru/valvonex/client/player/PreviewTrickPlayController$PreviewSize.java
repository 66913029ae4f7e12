/*
 * Two fixed preview sizes. This enum attaches no pixel values to them, so only the constant name
 * and ordinal tell them apart.
 */
package ru.valvonex.client.player;

public enum PreviewTrickPlayController$PreviewSize {
    SIZE_X74,
    SIZE_X210
}
