/*
 * Holds the one shared dev menu: named categories of options, the persisted switch that enables
 * the menu, and the activity class used to display it. Callers fill categories through
 * getCategory, the adapter reads them in order through getCategories, and show launches the menu
 * activity only while the switch is on.
 */
package com.talnemex.tools.dev.menu;

import android.app.Activity;
import android.content.Intent;

import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.TvPreference;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DevMenu {

    /**
     * Sorts ascending by order; equal orders compare as 0.
     */
    private static final Comparator<DevCategory> CATEGORY_COMPARATOR = new Comparator<DevCategory>() {
        @Override
        public int compare(final DevCategory left, final DevCategory right) {
            return compare(left.getOrder(), right.getOrder());
        }

        private int compare(final int lhs, final int rhs) {
            return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
        }
    };

    private static DevMenu sInstance;

    private final HashMap<String, DevCategory> mCategoryHashMap = new HashMap<>();

    private Class<? extends Activity> mMenuActivityClass = DevMenuActivity.class;

    /**
     * The listener given here is what the preference calls on change; it sends
     * "action_dev_menu_status_changed" through the local broadcast manager. EnableDevMenuCommand
     * is one writer of this preference.
     */
    private final BooleanPreference mPreferenceEnabled = new BooleanPreference("pref_dev_menu_enabled", new TvPreference.OnPreferenceChangedListener() {
        @Override
        public void onPreferenceChanged() {
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent("action_dev_menu_status_changed"));
        }
    });

    private DevMenu() {
    }

    public static DevMenu getInstance() {
        if (sInstance == null) {
            sInstance = new DevMenu();
        }
        return sInstance;
    }

    /**
     * Creates and stores an empty category on first use. Repeated calls with one name therefore
     * return the same instance, and a category exists as soon as it is first referenced.
     */
    public DevCategory getCategory(final String categoryName) {
        DevCategory category = mCategoryHashMap.get(categoryName);
        if (category == null) {
            category = new DevCategory();
            mCategoryHashMap.put(categoryName, category);
        }
        return category;
    }

    public Collection<DevCategory> getCategories() {
        // Builds a new list on each call. Collections.sort is stable, but HashMap iteration order
        // is unspecified, so categories with equal order have no defined relative order.
        final ArrayList<DevCategory> categories = new ArrayList<>(mCategoryHashMap.values());
        Collections.sort(categories, CATEGORY_COMPARATOR);
        return categories;
    }

    public BooleanPreference getPreferenceEnabled() {
        return mPreferenceEnabled;
    }

    public boolean isDevMenuEnabled() {
        return mPreferenceEnabled.getValue();
    }

    public void show() {
        final Activity activity = LastStartedActivityLink.getActivity();
        // Does nothing, silently, without a live activity or while the enable preference is false.
        if (activity != null && !activity.isFinishing() && mMenuActivityClass != null && mPreferenceEnabled.getValue()) {
            activity.startActivity(new Intent(activity, mMenuActivityClass));
        }
    }
}
