/*
 * Empty class with no fields or methods; it carries no settings.
 */
package com.talnemex.libmediaplayercommon.base.player;

public class IMediaPlayerSettings {
}
