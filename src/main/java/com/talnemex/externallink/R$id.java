/*
 * Holds the resource ids of the progress bar, toolbar and web view.
 */
package com.talnemex.externallink;

public final class R$id {
    public static final int progressView = 2131362868;
    public static final int toolbar = 2131363106;
    public static final int webView = 2131363176;
}
