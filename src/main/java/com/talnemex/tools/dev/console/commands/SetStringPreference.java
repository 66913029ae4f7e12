/*
 * Command that sets a StringPreference to the given argument, or resets it to its default when the
 * argument is null or empty. It then toasts the description together with the value now stored.
 */
package com.talnemex.tools.dev.console.commands;

import android.text.TextUtils;

import com.talnemex.tools.dev.SimpleToast;
import com.talnemex.tools.preferences.StringPreference;

public class SetStringPreference implements Command {

    protected final StringPreference mPreference;
    private final String mDescription;

    public SetStringPreference(final StringPreference preference, final String description) {
        mPreference = preference;
        mDescription = description;
    }

    @Override
    public void run(final String value) {
        if (TextUtils.isEmpty(value)) {
            mPreference.resetDefault();
        } else {
            mPreference.setValue(value);
        }
        // The value is read back after writing, so after a reset the toast shows the default.
        SimpleToast.show(mDescription + ": " + mPreference.getValue());
    }
}
