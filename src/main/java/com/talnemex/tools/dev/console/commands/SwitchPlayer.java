package com.talnemex.tools.dev.console.commands;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.SimpleToast;
import com.talnemex.tools.dev.menu.options.PlayerTypeOption;

/** Sets the player type by its number, as the developer menu's player type does ("setp"). */
public final class SwitchPlayer implements Command {
    @Override
    public void run(final String parameter) {
        new PlayerTypeOption().setValue(parameter);
        SimpleToast.show("Player: " + PlayerUtils.getPlayerName());
    }
}
