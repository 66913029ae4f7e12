package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.preferences.StringPreference;

/** Returns a preference to its default value and shows it: SetStringPreference with no value. */
public final class ResetPreference extends SetStringPreference {

    public ResetPreference(final StringPreference preference, final String description) {
        super(preference, description);
    }

    @Override
    public void run(final String parameter) {
        super.run(null);
    }
}
