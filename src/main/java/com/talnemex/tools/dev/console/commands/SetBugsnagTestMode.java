package com.talnemex.tools.dev.console.commands;

import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.tools.dev.SimpleToast;

/** Marks the crash reports of this run as testing ("test"). */
public final class SetBugsnagTestMode implements Command {
    @Override
    public void run(final String parameter) {
        AppBugsnag.bugsnagEnableTestingStage();
        SimpleToast.show("Bugsnag testing stage enabled");
    }
}
