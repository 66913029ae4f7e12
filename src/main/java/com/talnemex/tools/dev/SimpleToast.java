package com.talnemex.tools.dev;

import android.widget.Toast;

import com.talnemex.libapplication.ApplicationBase;

/** Shows a developer tool's answer as a short toast. */
public final class SimpleToast {
    public static void show(final String text) {
        Toast.makeText(ApplicationBase.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
