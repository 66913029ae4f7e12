/*
 * Command that stores a value chosen at construction into a TvPreference on each run and shows the
 * message given at construction. The string argument passed to run plays no part.
 */
package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.dev.SimpleToast;
import com.talnemex.tools.preferences.TvPreference;

public class SetPreferenceCommand<T> implements Command {

    private final TvPreference<T> mPreference;
    private final String mMessage;
    private T mValue;

    public SetPreferenceCommand(final TvPreference<T> preference,
                                final T value,
                                final String message) {
        mPreference = preference;
        mValue = value;
        mMessage = message;
    }

    @Override
    public void run(final String param) {
        mPreference.setValue(mValue);
        SimpleToast.show(mMessage);
    }
}
