/*
 * Inflates dialog content views under the alert dialog theme resolved from the caller's context.
 */
package com.talnemex.tools.dev.menu;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

public class DialogHelper {

    public static Context createThemedDialogContext(Context context) {
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        // If the theme defines alertDialogTheme, the context is wrapped in that theme; otherwise
        // inflation uses the context unchanged.
        if (theme.resolveAttribute(android.R.attr.alertDialogTheme, typedValue, true)) {
            return new ContextThemeWrapper(context, typedValue.resourceId);
        }
        return context;
    }

    public static View inflateDialogView(Context context, int layoutId) {
        Context dialogContext = createThemedDialogContext(context);
        // No parent is passed, so layout_ attributes on the layout's root element are not applied
        // during inflation.
        return LayoutInflater.from(dialogContext).inflate(layoutId, null, false);
    }
}
