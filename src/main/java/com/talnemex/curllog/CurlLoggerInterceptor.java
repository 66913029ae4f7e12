/*
 * OkHttp interceptor that rewrites each outgoing request as a curl command line and logs it, along
 * with the response status, under the tag given at construction. The command is built before the
 * request proceeds, but the log entry is written only after chain.proceed returns. A call that
 * throws therefore logs nothing, and its exception passes through.
 */
package com.talnemex.curllog;

import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CurlLoggerInterceptor implements Interceptor {

    /**
     * Fallback charset for bodies whose content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String mTag;

    public CurlLoggerInterceptor(String tag) {
        mTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final StringBuilder builder = new StringBuilder("");
        builder.append("curl ");

        // For example, a GET request starts the command as "curl -X GET ".
        builder.append("-X ").append(request.method().toUpperCase()).append(" ");

        // Each value of a repeated header becomes its own -H option.
        for (String name : request.headers().names()) {
            for (String value : request.headers().values(name)) {
                addHeader(builder, name, value);
            }
        }

        final RequestBody body = request.body();

        if (request.body() != null) {
            final Buffer buffer = new Buffer();
            // Copies the body into a local buffer so it can be read back as text.
            body.writeTo(buffer);

            final MediaType contentType = body.contentType();
            // Without a content type, the body is left out and no Content-Type option is added.
            if (contentType != null) {
                addHeader(builder, "Content-Type", request.body().contentType().toString());

                Charset charset = contentType.charset(UTF8);

                builder
                        .append(" -d \"")
                        .append(buffer.readString(charset))
                        .append("\"");
            }
        }

        // The curl flags mean: -L follows redirects, -g turns off URL globbing, -k skips TLS
        // certificate checks and -v gives verbose output.
        builder
                .append(" \"").append(request.url()).append("\"")
                .append(" -L -g -k -v");

        Response response = chain.proceed(request);

        print(
                request.url().toString(),
                builder.toString(),
                response.code(),
                response.protocol().name() + " " + response.message()
        );

        return response;
    }

    private void addHeader(StringBuilder builder, String name, String value) {
        builder
                .append("-H \"").append(name).append(": ").append(value).append("\" ")
        ;
    }

    private void print(String url, String curl, int code, String message) {
        // Frames the command between two rule lines and ends with the status line, for example
        // "RESP: 200 - HTTP_1_1 OK".
        final String result = "\n\n"
                + "URL: " + url + "\n"
                + "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n"
                + curl + "\n"
                + "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n"
                + "RESP: " + code + " - " + message + "\n";
        LogTv.d(mTag, result);
    }

}
