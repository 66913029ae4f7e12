package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.dev.SimpleToast;
import com.talnemex.tools.preferences.StringPreference;

/** Returns a preference to its default value and shows it. */
public final class ResetPreference implements Command {
    private final StringPreference mPreference;
    private final String mDescription;

    public ResetPreference(final StringPreference preference, final String description) {
        mPreference = preference;
        mDescription = description;
    }

    @Override
    public void run(final String parameter) {
        mPreference.resetDefault();
        SimpleToast.show(mDescription + ": " + mPreference.getValue());
    }
}
