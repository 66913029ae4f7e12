/*
 * Hands out AlertDialog builders whose show() checks the alert currently on screen before showing
 * a new one. A new alert replaces the current one or is suppressed, depending on their priorities.
 * The last shown dialog and its priority are the shared state. show() first calls
 * dismissCurrentAlertForNew and only then records the new dialog through onDialogShown.
 */
package com.talnemex.common.api.errors;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

public class Messenger {

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_BLOCKER = 100;

    private static Messenger sInstance;

    /**
     * Held weakly, so a dialog that has been garbage-collected counts as no dialog on screen.
     */
    private WeakReference<AlertDialog> mLastShownDialog;
    private int mLastShowDialogPriority;

    /**
     * The single instance is created on the first call.
     */
    public static Messenger getInstance() {
        if (sInstance == null) {
            sInstance = new Messenger();
        }
        return sInstance;
    }

    public AlertDialog.Builder alert(Context context) {
        return alert(context, PRIORITY_DEFAULT);
    }

    public AlertDialog.Builder alert(Context context, int priority) {
        return new AlertMessageBuilder(context, priority);
    }

    private boolean dismissCurrentAlertForNew(int newDialogPriority) {
        if (mLastShownDialog != null) {
            AlertDialog lastShownDialog = mLastShownDialog.get();
            if (lastShownDialog != null && lastShownDialog.isShowing()) {
                // A blocker on screen is never replaced, not even by another blocker; otherwise
                // equal or higher priority wins. For example, a current 0 and a new 0 dismiss and
                // show, while a current 50 and a new 10 suppress the new alert.
                if (mLastShowDialogPriority == PRIORITY_BLOCKER || mLastShowDialogPriority > newDialogPriority) {
                    return false;
                } else {
                    lastShownDialog.dismiss();
                }
            }
        }
        return true;
    }

    private void onDialogShown(AlertDialog dialog, int priority) {
        mLastShownDialog = new WeakReference<>(dialog);
        mLastShowDialogPriority = priority;
    }

    private final class AlertMessageBuilder extends AlertDialog.Builder {

        private int mAlertPriority;

        public AlertMessageBuilder(Context context, int alertPriority) {
            super(context);
            mAlertPriority = alertPriority;
        }

        @Override
        public AlertDialog show() {
            if (dismissCurrentAlertForNew(mAlertPriority)) {
                final AlertDialog dialog = super.show();
                // The dialog is recorded only after it has actually been shown, so a suppressed
                // alert never becomes the tracked one.
                onDialogShown(dialog, mAlertPriority);
                return dialog;
            } else {
                // A suppressed alert returns null instead of a dialog, so callers must check the
                // result before using it.
                return null;
            }
        }
    }
}
