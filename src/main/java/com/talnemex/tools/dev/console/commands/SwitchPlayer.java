package com.talnemex.tools.dev.console.commands;

import com.talnemex.libcommonutils.JavaUtils;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.SimpleToast;

/** Sets the player type by its number, as the developer menu does ("setp"). */
public final class SwitchPlayer implements Command {
    @Override
    public void run(final String parameter) {
        final int playerType = JavaUtils.parseInt(parameter, 0);
        PlayerUtils.needReport(playerType > 0);
        PlayerUtils.setPlayerType(playerType);
        PlayerUtils.setDRMPlayerType(playerType);
        SimpleToast.show("Player: " + PlayerUtils.getPlayerName());
    }
}
