/*
 * Dev-menu text option that edits the player render setting held in PlayerUtils. setValue parses
 * the input as an int, getValue returns the stored number as a string, and getText maps that
 * number to a readable label.
 */
package com.talnemex.tools.dev.menu.options;

import com.talnemex.libcommonutils.JavaUtils;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.R;

public final class PlayerRenderOption extends EditableTextOption {

    public PlayerRenderOption() {
        super(R.string.dev_menu_player_renderer);
    }

    @Override
    public void setValue(final String value) {
        final int playerRender = JavaUtils.parseInt(value, 0);
        PlayerUtils.setPlayerRender(playerRender);
    }

    @Override
    public String getText() {
        // Only 0 and 1 have labels. Any other stored number, for example 2, shows as "unknown",
        // while getValue still returns "2".
        switch (PlayerUtils.getPlayerRender()) {
            case 0:
                return "surface";
            case 1:
                return "texture";
            default:
                return "unknown";
        }
    }

    @Override
    public String getValue() {
        return String.valueOf(PlayerUtils.getPlayerRender());
    }
}
