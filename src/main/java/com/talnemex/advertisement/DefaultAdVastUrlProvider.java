/*
 * Builds the ad request URL from the server address held in the ad settings, adding each parameter
 * that has a non-null value as a query pair. When that stored address does not parse as an http or
 * https URL, the result is null.
 */
package com.talnemex.advertisement;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/** The VAST request to the ad server of the settings, with every parameter in its query. */
public class DefaultAdVastUrlProvider extends AdVastUrlProvider {

    public DefaultAdVastUrlProvider(String placement, boolean disableVPAID) {
        super(placement, disableVPAID);
    }

    @Override
    protected HttpUrl buildUrl(HashMap<String, String> params) {
        final HttpUrl server = HttpUrl.parse(AdSettings.getInstance().getServerPreference().getValue());
        if (server == null) {
            return null;
        }
        final HttpUrl.Builder builder = server.newBuilder();
        // The order of the pairs follows HashMap iteration, and OkHttp encodes each key and value
        // as it adds them.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
