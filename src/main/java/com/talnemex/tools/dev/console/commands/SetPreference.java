/*
 * Command that writes a value fixed at construction into a TvPreference and then shows a fixed
 * toast message. The command's own argument is ignored, so every run produces the same result.
 */
package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.dev.SimpleToast;
import com.talnemex.tools.preferences.TvPreference;

public class SetPreference<T> implements Command {

    private final TvPreference<T> mPreference;
    private final String mMessage;
    private T mValue;

    public SetPreference(final TvPreference<T> preference,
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
