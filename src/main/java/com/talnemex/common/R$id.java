/*
 * Holds identifiers of views declared in layouts. findViewById uses one to locate a view inside an
 * inflated hierarchy.
 */
package com.talnemex.common;

public final class R$id {
    public static final int actionsList = 2131361964;
    public static final int icon = 2131362520;
    public static final int iviContainer = 2131362553;
    /**
     * The three pageState identifiers name views that belong together.
     */
    public static final int pageStateActionButton = 2131362780;
    public static final int pageStateLabel = 2131362781;
    public static final int pageStateLoading = 2131362782;
    public static final int text = 2131363071;
}
