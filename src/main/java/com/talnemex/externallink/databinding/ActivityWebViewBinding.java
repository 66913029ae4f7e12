/*
 * View binding for the web view activity's layout. inflate builds the view tree from the layout,
 * then bind finds the progress bar, toolbar and web view by id and keeps direct references to
 * them. bind casts the root view to LinearLayout, so the layout's root must be one.
 */
package com.talnemex.externallink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talnemex.externallink.R;

public final class ActivityWebViewBinding implements ViewBinding {
    public final ProgressBar progressView;
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final WebView webView;

    private ActivityWebViewBinding(LinearLayout linearLayout, ProgressBar progressBar, Toolbar toolbar, WebView webView) {
        this.rootView = linearLayout;
        this.progressView = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and leaves the result detached.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated with attachToRoot false and added to the parent by hand only when asked.
        // Passing attachToParent true with a null viewGroup throws a NullPointerException.
        View root = layoutInflater.inflate(R.layout.activity_web_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityWebViewBinding bind(View view) {
        // Holds the id of the view being looked up, reported if it is missing
        int id = R.id.progressView;
        // Lookups run in the order progress bar, toolbar, web view, and the first one that fails
        // stops the chain.
        ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
        if (progressBar != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                id = R.id.webView;
                WebView webView = ViewBindings.findChildViewById(view, id);
                if (webView != null) {
                    return new ActivityWebViewBinding((LinearLayout) view, progressBar, toolbar, webView);
                }
            }
        }
        // Reached only when a lookup fails. For example, if the progress bar is present but the
        // toolbar is not, the message names the toolbar's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
