/*
 * Dev-menu boolean toggle that keeps no state of its own: it reads from PlayerUtils.hasPlayerInfo
 * and writes through PlayerUtils.setPlayerInfo.
 */
package com.talnemex.tools.dev.menu.options;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.R;

public final class PlayerInfoEnabledOption extends EditableBooleanOption {

    public PlayerInfoEnabledOption() {
        super(R.string.dev_menu_player_info_enabled);
    }

    @Override
    public boolean getValue() {
        return PlayerUtils.hasPlayerInfo();
    }

    @Override
    public void setValue(final boolean selected) {
        // True writes 2 and false writes 0. getValue reads hasPlayerInfo, not this number.
        PlayerUtils.setPlayerInfo(selected ? 2 : 0);
    }
}
