/*
 * Builds a localized sentence from a string-resource template whose format arguments are replaced,
 * in order, by HTML anchor tags. Each anchor uses one link's URL and its in-sentence text. Builder
 * collects the links and build() creates the immutable-fields instance. buildSentenceTextString
 * produces the HTML string, and buildSentenceText parses that string into a Spanned for display.
 * getSentenceLinks exposes the same links through the Link interface, whose title may be a
 * different resource from the in-sentence text.
 */
package com.talnemex.common.api.auth.config.license;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

public final class SentenceWithLinks {
    /**
     * The first %s receives the link URL and the second receives the visible in-sentence text.
     */
    private static final String LINK_TEMPLATE = "<a href=%s>%s</a>";

    @StringRes
    private final int mTemplateRes;

    private final List<LinkInternal> mLinks;

    private SentenceWithLinks(@StringRes int template, List<LinkInternal> links) {
        mTemplateRes = template;
        mLinks = links;
    }

    public Spanned buildSentenceText(Context context) {
        return Html.fromHtml(buildSentenceTextString(context));
    }

    public String buildSentenceTextString(Context context) {
        final String result;
        // With no links, the template is read without format arguments, so any placeholders in it
        // are left unformatted.
        if (mLinks.size() == 0) {
            result = context.getString(mTemplateRes);
        } else {
            final Object[] args = new Object[mLinks.size()];
            for (int i = 0; i < mLinks.size(); i++) {
                final LinkInternal link = mLinks.get(i);
                String inSentence = context.getString(link.mInSentenceTextRes);
                // For a URL u and in-sentence text "terms", this yields <a href=u>terms</a>.
                args[i] = String.format(LINK_TEMPLATE, link.mUrl, inSentence);
            }
            // Arguments are positional, so the order of addLink calls must match the placeholder
            // order in the template; the first link fills %1$s.
            result = context.getString(mTemplateRes, args);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public List<Link> getSentenceLinks() {
        // The cast goes through the raw List because List<LinkInternal> is not a List<Link>. It is
        // sound since every element implements Link, and it returns the same list instance rather
        // than a copy.
        return (List<Link>) (List) mLinks;
    }

    /**
     * Holds two texts: the in-sentence resource is shown inside the formatted sentence, and the
     * out-sentence resource is returned as the title by getTitleRes.
     */
    private static final class LinkInternal implements Link {
        @StringRes
        private final int mInSentenceTextRes;

        @StringRes
        private final int mOutSentenceTextRes;

        @NonNull
        private final String mUrl;

        private LinkInternal(@StringRes int inSentenceTextRes, @StringRes int outSentenceTextRes, @NonNull String url) {
            mInSentenceTextRes = inSentenceTextRes;
            mOutSentenceTextRes = outSentenceTextRes;
            mUrl = url;
        }

        @NonNull
        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public int getTitleRes() {
            return mOutSentenceTextRes;
        }
    }

    public interface Link {
        @NonNull
        String getUrl();

        @StringRes
        int getTitleRes();
    }

    public static final class Builder {
        @StringRes
        private final int mTemplateRes;

        private final List<LinkInternal> mLinks = new ArrayList<>();

        public Builder(@StringRes int template) {
            mTemplateRes = template;
        }

        /**
         * Uses the same resource for both the in-sentence text and the title.
         */
        public Builder addLink(@StringRes int inSentenceTextRes, @NonNull String url) {
            return addLink(inSentenceTextRes, inSentenceTextRes, url);
        }

        public Builder addLink(@StringRes int inSentenceTextRes, @StringRes int outSentenceTextRes, @NonNull String url) {
            mLinks.add(new LinkInternal(inSentenceTextRes, outSentenceTextRes, url));
            return this;
        }

        public SentenceWithLinks build() {
            return new SentenceWithLinks(mTemplateRes, mLinks);
        }
    }
}
