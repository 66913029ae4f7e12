/*
 * Console command that flips the player info overlay from its current state and toasts the result.
 * It ignores any parameter.
 */
package com.talnemex.tools.dev.console.commands;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.SimpleToast;

/** Turns the player's info overlay on or off ("pinfo"). */
public final class SwitchPlayerInfo implements Command {
    @Override
    public void run(final String parameter) {
        // The new state is the opposite of what hasPlayerInfo reports now.
        final boolean enable = !PlayerUtils.hasPlayerInfo();
        PlayerUtils.setPlayerInfo(enable ? 2 : 0);
        SimpleToast.show(enable ? "Player info enabled" : "Player info disabled");
    }
}
