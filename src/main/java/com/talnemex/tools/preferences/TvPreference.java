package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

/**
 * Persistent preference. Values will be synchronized when SharedPreferences is set
 * <br><br>
 * Subclass to create a new type of preference.
 * Override save(SharedPreferences, String, <Type>) and load(SharedPreferences, String, <Type>).
 * Implements {@link IPreference}
 * <br><br>
 * Implementations: see IntPreference, StringPreference, BooleanPreference as examples.
 * <code><pre>
 * static final TvPreference<Integer> mMaxRetriesPreference = new IntPreference("MaxRetries");
 * static final TvPreference<Integer> mMaxTimeoutPreference = new IntPreference("MaxTimeout", 100);
 * static final TvPreference<String> mUserName = new StringPreference("Name", "Guest");
 *
 *
 * void init() {
 *      ...
 *      mMaxRetriesPreference.getValue();           // When not is set returns default (0).
 *      mMaxTimeoutPreference.getValue();           // When not is set returns default (100).
 *      mUserName.getValue();                       // When not is set returns default ("Guest").
 *
 *      mMaxRetriesPreference.setValue(10);         // Set and save value in shared preferences
 *      mMaxRetriesPreference.setDefaultValue(20);  // New default value, applied while no value is set
 *      mMaxRetriesPreference.resetDefault();       // Removes saved value and returns to current default value
 *      ...
 * }
 *
 * </pre></code>
 *
 * @param <T> value type
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class TvPreference<T> implements IPreference<T> {

    private final String mPreferenceKey;
    private T mDefault;
    private T mValue;
    /**
     * True while mValue comes from mDefault rather than from storage or setValue. Only then may
     * sync or setDefaultValue replace it.
     */
    private boolean mIsDefaultValue;
    private final OnPreferenceChangedListener mListener;
    private T mLastNotifiedValue;

    public interface OnPreferenceChangedListener {

        void onPreferenceChanged();
    }

    protected TvPreference(String name, T defaultValue) {
        this(name, defaultValue, null);
    }

    protected TvPreference(String name, T defaultValue, OnPreferenceChangedListener listener) {
        mListener = listener;
        mPreferenceKey = name;
        mDefault = defaultValue;
        mValue = defaultValue;
        mIsDefaultValue = true;

        // load() runs here, inside the base constructor, before subclass fields are initialized.
        // Subclass load must therefore use only its arguments.
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences == null) {
            Preferences.getInstance().syncWhenPreferencesSet(this);
        } else {
            if (sharedPreferences.contains(name)) {
                mValue = load(sharedPreferences, name, mDefault);
                mIsDefaultValue = false;
            }
        }

        // Set last, so construction and the initial load never notify the listener.
        mLastNotifiedValue = mValue;
    }

    protected abstract T load(SharedPreferences preferences, String key, T defaultValue);

    protected abstract void save(SharedPreferences preferences, String key, T value);

    @Override
    public void setValue(T value) {
        // Passing null is the same as resetDefault().
        if (value == null) {
            resetDefault();
        } else {
            mValue = value;
            mIsDefaultValue = false;
            SharedPreferences sharedPreferences = getSharedPreferences();
            // Without storage the value is kept only in memory. Because mIsDefaultValue is now
            // false, a later sync will not overwrite it, and it is never written afterwards.
            if (sharedPreferences != null) {
                save(sharedPreferences, mPreferenceKey, mValue);
            }

            notifyValueChanged();
        }
    }

    /**
     * Changes only the in-memory default; storage is not touched. The current value follows it
     * only while no explicit value is set.
     */
    public void setDefaultValue(T defaultValue) {
        mDefault = defaultValue;
        if (mIsDefaultValue) {
            mValue = defaultValue;
            notifyValueChanged();
        }
    }

    @Override
    public void resetDefault() {
        mValue = mDefault;
        mIsDefaultValue = true;
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            // Removal is applied in the background; the in-memory value already equals the
            // default.
            sharedPreferences.edit().remove(mPreferenceKey).apply();
        }

        notifyValueChanged();
    }

    /**
     * A stored value is taken only if the preference still holds its default, so a value set
     * before storage existed wins over the stored one.
     */
    public void sync(final SharedPreferences sharedPreferences) {
        if (mIsDefaultValue && sharedPreferences.contains(mPreferenceKey)) {
            mValue = load(sharedPreferences, mPreferenceKey, mDefault);
            mIsDefaultValue = false;

            notifyValueChanged();
        }
    }

    @Override
    public T getValue() {
        return mValue;
    }

    public T getDefault() {
        return mDefault;
    }

    private SharedPreferences getSharedPreferences() {
        return Preferences.getInstance().getSharedPreferences();
    }

    private void notifyValueChanged() {
        // The listener fires only when mValue is not equal to the last value it was told
        // about.
        if (mValue == null ? mLastNotifiedValue != null : !mValue.equals(mLastNotifiedValue)) {
            mLastNotifiedValue = mValue;
            notifyValueChangedInternal();
        }
    }

    protected void notifyValueChangedInternal() {
        if (mListener != null)
            mListener.onPreferenceChanged();
    }

}
