/*
 * Base for dev menu entries: a fixed title resource plus a type code from the constants below,
 * which the adapter uses to choose the layout and holder.
 */
package com.talnemex.tools.dev.menu;

public abstract class DevOption {

    /**
     * Reserved for the category header rows the adapter generates.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_ACTION = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_EDITABLE_TEXT = 2;
    public static final int TYPE_EDITABLE_BOOLEAN = 3;

    private final int mTitleRes;

    public DevOption(final int titleRes) {
        mTitleRes = titleRes;
    }

    public abstract int getType();

    public int getTitleRes() {
        return mTitleRes;
    }
}
