/*
 * Normalizes the argument into a URL before handing it to SetStringPreference. Null or empty input
 * becomes "", so the preference is still reset to its default.
 */
package com.talnemex.tools.dev.console.commands;

import android.text.TextUtils;

import com.talnemex.tools.preferences.StringPreference;

public class SetUrl extends SetStringPreference {

    public SetUrl(final StringPreference preference, final String description) {
        super(preference, description);
    }

    @Override
    public void run(final String value) {
        super.run(checkRawUrlString(value));
    }

    protected static String checkRawUrlString(String rawUrlValue) {
        if (TextUtils.isEmpty(rawUrlValue)) {
            rawUrlValue = "";
        } else if (!rawUrlValue.startsWith("http")) {
            // add missing protocol
            final int position = rawUrlValue.indexOf("//");
            if (position < 0) {
                rawUrlValue = "http://" + rawUrlValue;
            } else {
                rawUrlValue = "http:" + rawUrlValue.substring(position);
            }
        }
        return rawUrlValue;
    }
}
