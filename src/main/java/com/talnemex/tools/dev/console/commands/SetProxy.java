package com.talnemex.tools.dev.console.commands;

import android.text.TextUtils;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.SimpleToast;

/** Sets the player's proxy as "host:port", or clears it when given nothing ("proxy"). */
public final class SetProxy implements Command {
    @Override
    public void run(final String parameter) {
        PlayerUtils.setProxy(TextUtils.isEmpty(parameter) ? null : parameter.trim());
        SimpleToast.show(TextUtils.isEmpty(parameter) ? "Proxy cleared" : "Proxy: " + parameter.trim());
    }
}
