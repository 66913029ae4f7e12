/*
 * Builds the ad request URL from a content's template by putting the URI-encoded parameter value
 * in place of each matching "{key}", then parsing the filled text.
 */
package com.talnemex.advertisement;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/** The VAST request of a content's URL template: each "{name}" gets the parameter of that name. */
public class TemplateAdVastUrlProvider extends AdVastUrlProvider {
    private final String mTemplate;

    public TemplateAdVastUrlProvider(String placement, String template, boolean disableVPAID) {
        super(placement, disableVPAID);
        mTemplate = template;
    }

    @Override
    protected HttpUrl buildUrl(HashMap<String, String> params) {
        String url = mTemplate;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                // For example, "{cid}" with the value "a b" becomes "a%20b". Placeholders whose
                // value is null or absent stay as written, and parse returns null if the filled
                // text is not an http or https URL.
                url = url.replace("{" + param.getKey() + "}", Uri.encode(param.getValue()));
            }
        }
        return HttpUrl.parse(url);
    }
}
