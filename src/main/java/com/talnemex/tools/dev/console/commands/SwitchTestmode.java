/*
 * Flips the PlayerTestMode flag and toasts the new state. The argument is ignored.
 */
package com.talnemex.tools.dev.console.commands;

import com.talnemex.libtvmediaplayer.PlayerTestMode;
import com.talnemex.tools.dev.SimpleToast;

public final class SwitchTestmode implements Command {

    @Override
    public void run(String value) {
        if (PlayerTestMode.getInstance().getValue()) {
            PlayerTestMode.getInstance().setValue(false);
            SimpleToast.show("Test mode disabled");
        } else {
            PlayerTestMode.getInstance().setValue(true);
            SimpleToast.show("Test mode enabled");
        }
    }
}
