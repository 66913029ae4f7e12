/*
 * Dev-menu text option for the player type. The typed number becomes both the regular and the DRM
 * player type. getValue returns the regular type, and getText shows PlayerUtils' player name.
 */
package com.talnemex.tools.dev.menu.options;

import com.talnemex.libcommonutils.JavaUtils;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.R;

public final class PlayerTypeOption extends EditableTextOption {

    public PlayerTypeOption() {
        super(R.string.dev_menu_player_type);
    }

    @Override
    public String getText() {
        return PlayerUtils.getPlayerName();
    }

    @Override
    public void setValue(final String value) {
        final int playerType = JavaUtils.parseInt(value, 0);
        // Reporting is enabled only for a positive player type
        PlayerUtils.needReport(playerType > 0);
        // Both setters get the same parsed number, so an edit here always leaves the regular and
        // DRM types equal.
        PlayerUtils.setPlayerType(playerType);
        PlayerUtils.setDRMPlayerType(playerType);
    }

    @Override
    public String getValue() {
        return String.valueOf(PlayerUtils.getPlayerType());
    }
}
