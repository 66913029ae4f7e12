/*
 * Sends signed JSON-RPC calls, here a content-watched report. contentWatched builds the request
 * body, tryToCreateSignedClient gets a server timestamp from timestampGet, signs timestamp plus
 * that exact body via calcSignWithTimestamp, and appends version, timestamp and signature to the
 * client URL. A non-null answer is then checked for server errors.
 */
package ru.valvonex.mapi.light;

import android.text.TextUtils;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONObject;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.RequestSignatureKeys;
import ru.valvonex.tools.secure.BlowfishCmac;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.HexUtils;

@SuppressWarnings("UnusedDeclaration")
public class IviJsonRpc extends BaseIviJsonRpc {
    /**
     * Last server timestamp and the wall-clock millisecond instant after which it is refetched;
     * both static, so every instance shares one cache.
     */
    private static String sTimestamp;
    private static long   sTimestampLifetime;

    // Cached server timestamp, refreshed after 8 minutes
    private String timestampGet() throws JSONRPCException {
        // Refetches when nothing is cached or the expiry instant has passed; the expiry is set
        // only after the fetched value passes the assertion.
        if (TextUtils.isEmpty(sTimestamp) || sTimestampLifetime < System.currentTimeMillis()) {
            final JSONRPCClient client = createClient("https://api.streaming.example/light/");
            L.dTag("JSONRPC", "Request: ", "da.timestamp.get");
            sTimestamp = client.callString("da.timestamp.get");
            Assert.assertNotNull(sTimestamp);
            L.dTag("JSONRPC", "Answer: ", sTimestamp);
            sTimestampLifetime = System.currentTimeMillis() + 480000L;
        }
        return sTimestamp;
    }

    protected JSONRPCClient tryToCreateSignedClient(final String messyUrl,
                                                    final int appVersion,
                                                    final String endpoint,
                                                    final RequestSignatureKeys keys) throws JSONRPCException {
        // Missing keys throw java.lang.Error, not JSONRPCException, so handlers for the declared
        // exception will not catch it.
        if (keys == null) {
            L.dTag("JSONRPC", "Keys not found");
            throw new Error("where is the key?");
        } else {
            // The same timestamp feeds both the signature and the ts parameter; for version 5, ts
            // T and signature ab12 the URL gains ?app_version=5&ts=T&sign=ab12.
            final String noise = timestampGet();
            final String signature = calcSignWithTimestamp(noise, endpoint, keys).toLowerCase();
            return createClient(messyUrl + ""
                    + "?app_version=" + appVersion
                    + "&ts=" + noise
                    + "&sign=" + signature
            );
        }
    }

    public void contentWatched(final RpcContext rpcContext,
                               @SuppressWarnings("SameParameterValue") final JSONObject params,
                               final long method,
                               final boolean pivi,
                               final RequestSignatureKeys pivikrsk) throws JSONRPCException, IOException {

        final int appVersion = pivi ?
                rpcContext.castAppVersion : rpcContext.getAppVersion(false);
        final JSONObject request = JSONRPCClient.createJsonRequestObject("da.content.watched", method, params);
        final String messyUrl = "https://api.streaming.example/light/";
        // The serialized request is both the signed endpoint and the body sent below, so the
        // signature covers exactly what is sent.
        final String endpoint = request.toString();
        final JSONRPCClient client = tryToCreateSignedClient(messyUrl, appVersion, endpoint, pivikrsk);
        L.dTag("JSONRPC", "Request: ", request);
        final JSONObject answer = client.callJSONObject(request.toString());
        L.dTag("JSONRPC", "Answer: ", answer);
        // A null answer skips the check; otherwise it is mapped to ErrorObject for
        // Requester.checkErrors.
        if (answer != null) {
            final ErrorObject checkResult = JacksonJsoner.read(answer.toString(), ErrorObject.class);
            Requester.checkErrors(checkResult, "da.content.watched");
        }
    }

    private static String calcSignWithTimestamp(final String noise,
                                                @SuppressWarnings("SameParameterValue") final String endpoint,
                                                final RequestSignatureKeys rsk) {
        Assert.assertNotNull(endpoint);
        // Timestamp then body, e.g. 1000 and {...} give 1000{...}, encoded with the platform
        // default charset, hashed by BlowfishCmac with the keys, then hex-encoded.
        final String signature = noise + endpoint;
        final byte[] signed = BlowfishCmac.calculateHash(signature.getBytes(), rsk);
        return HexUtils.toHex(signed);
    }
}
