/*
 * Derives a URL from the preference's default by inserting a prefix, stores it through SetUrl,
 * then restarts the application two seconds later on the UI thread.
 */
package com.talnemex.tools.dev.console.commands;

import android.text.TextUtils;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libcommonutils.RestartHelper;
import com.talnemex.libcommonutils.ThreadUtils;
import com.talnemex.tools.preferences.StringPreference;

import java.util.concurrent.TimeUnit;

public class SetUrlPrefix extends SetUrl {

    public SetUrlPrefix(final StringPreference preference, final String description) {
        super(preference, description);
    }

    @Override
    public void run(final String value) {
        final String defaultUrl = mPreference.getDefault();
        if (TextUtils.isEmpty(value)) {
            super.run(defaultUrl);
        } else {
            final String urlWithPrefix = defaultUrl.replaceFirst("//", "//" + value + "-");
            super.run(urlWithPrefix);
        }
        // The restart is scheduled on every run, including the empty-input case.
        ThreadUtils.postOnUiThread(() -> {
            RestartHelper.restartApp(ApplicationBase.getInstance());
        }, TimeUnit.MILLISECONDS, 2000);
    }
}
