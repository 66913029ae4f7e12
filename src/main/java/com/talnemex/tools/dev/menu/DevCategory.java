/*
 * Groups dev menu options under a title resource and a sort order. The setters and addOption
 * return this for chaining, and options keep insertion order behind a read-only view.
 */
package com.talnemex.tools.dev.menu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class DevCategory {
    private int mTitleRes;
    /**
     * Categories never given an order sort after every category that has one.
     */
    private int mOrder = Integer.MAX_VALUE;

    private final ArrayList<DevOption> mOptions = new ArrayList<>();

    public DevCategory setTitleRes(final int res) {
        mTitleRes = res;
        return this;
    }

    public DevCategory setOrder(final int order) {
        mOrder = order;
        return this;
    }

    public int getOrder() {
        return mOrder;
    }

    public DevCategory addOption(DevOption option) {
        mOptions.add(option);
        return this;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public Collection<DevOption> getOptions() {
        return Collections.unmodifiableCollection(mOptions);
    }
}
