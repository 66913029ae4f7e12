/*
 * Console command that toggles the player render mode between 0 and 1 and toasts the new mode. It
 * ignores any parameter.
 */
package com.talnemex.tools.dev.console.commands;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.SimpleToast;

/** Switches the player between surface (0) and texture (1) rendering ("prender"). */
public final class SwitchPlayerRender implements Command {
    @Override
    public void run(final String parameter) {
        // Any current value other than 0 switches to 0. For example, 0 gives 1 and 1 gives 0.
        final int render = PlayerUtils.getPlayerRender() == 0 ? 1 : 0;
        PlayerUtils.setPlayerRender(render);
        SimpleToast.show(render == 0 ? "Render: surface" : "Render: texture");
    }
}
