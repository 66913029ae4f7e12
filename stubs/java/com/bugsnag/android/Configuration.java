// Stand-in for Bugsnag's configuration: API key, release stage, which errors are caught.
package com.bugsnag.android;

import android.content.Context;

public class Configuration {
    String apiKey;
    String releaseStage = "production";
    private final EnabledErrorTypes mEnabledErrorTypes = new EnabledErrorTypes();

    public static Configuration load(Context context) {
        return new Configuration();
    }

    public EnabledErrorTypes getEnabledErrorTypes() {
        return mEnabledErrorTypes;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setReleaseStage(String releaseStage) {
        this.releaseStage = releaseStage;
    }

    public static class EnabledErrorTypes {
        boolean unhandledExceptions = true;

        public void setUnhandledExceptions(boolean enabled) {
            unhandledExceptions = enabled;
        }
    }
}
