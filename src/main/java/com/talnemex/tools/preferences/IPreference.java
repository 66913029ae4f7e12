package com.talnemex.tools.preferences;

/**
 * Interface of a tv preference
 */
public interface IPreference<T> {

    /**
     * Set current value.
     * Value will be saved to shared preferences.
     *
     * @param value value to be set
     */
    void setValue(T value);

    /**
     * Returns current value.
     *
     * @return current value
     */
    T getValue();

    /**
     * Resets value by removing it from SharedPreferences.
     */
    void resetDefault();
}
