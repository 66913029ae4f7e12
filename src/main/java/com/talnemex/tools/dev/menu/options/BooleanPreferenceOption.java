/*
 * Switch row backed by a BooleanPreference. Reads and writes go straight to the preference, so the
 * row holds no value of its own.
 */
package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.preferences.BooleanPreference;

/** A switch that shows and sets a boolean preference. */
public class BooleanPreferenceOption extends EditableBooleanOption {
    /**
     * Set once in the constructor and used by both getValue and setValue.
     */
    private final BooleanPreference mPreference;

    public BooleanPreferenceOption(final int titleRes, final BooleanPreference preference) {
        super(titleRes);
        mPreference = preference;
    }

    @Override
    public boolean getValue() {
        return mPreference.getValue();
    }

    @Override
    public void setValue(final boolean value) {
        mPreference.setValue(value);
    }
}
