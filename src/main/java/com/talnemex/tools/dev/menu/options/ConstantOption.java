package com.talnemex.tools.dev.menu.options;

/** A menu row that shows a value known when the menu is built. */
public class ConstantOption extends TextOption {
    private final String mText;

    public ConstantOption(final int titleRes, final String text) {
        super(titleRes);
        mText = text;
    }

    @Override
    public String getText() {
        return mText;
    }
}
