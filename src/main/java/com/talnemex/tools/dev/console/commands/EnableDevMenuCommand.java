/*
 * Turns the dev menu preference on when the supplied value matches a code derived from the current
 * local day of month plus hour, and shows a toast either way.
 */
package com.talnemex.tools.dev.console.commands;

import android.text.TextUtils;

import com.talnemex.tools.dev.SimpleToast;
import com.talnemex.tools.dev.menu.DevMenu;

import java.util.Calendar;

public final class EnableDevMenuCommand implements Command {

    @Override
    public void run(String value) {
        final Calendar calendar = Calendar.getInstance();
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Example: day 15 at hour 9 gives 24, so the expected value is "2", then the fixed
        // literal, then "4".
        final int code = day + hour;
        if (TextUtils.equals(value, String.valueOf(code / 10) + "alwo" + String.valueOf(code % 10))) {
            DevMenu.getInstance().getPreferenceEnabled().setValue(true);
            SimpleToast.show("Dev menu enabled");
        } else {
            SimpleToast.show("Wrong dev code!");
        }
    }
}
