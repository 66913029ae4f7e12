package com.talnemex.common.api.errors;

import com.talnemex.common.api.offline.OfflineError;
import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This interceptor implements Circuit breaker pattern on api requests.
 * It breaks circuit for api errors with status 429 and for other {@link IOException}s.<br/>
 * <b>Note:</b> this interceptor does NOT break circuit for {@link UnknownHostException},
 * {@link InterruptedIOException}, {@link OfflineError} and {@link CanceledException}.<br/>
 * While circuit is broken by an exception, new calls to this endpoint are answered with the
 * stored exception for {@link #EXCEPTION_TIMEOUT_MILLIS} milliseconds. A circuit broken by a
 * stored response stays broken for {@link #TIMEOUT_MILLIS} milliseconds and answers with a copy
 * of that response with empty body.
 */
public class CircuitBreakerInterceptor implements Interceptor {

    private static final int TIMEOUT_MILLIS = 60 * 1000;//60 sec
    private static final int EXCEPTION_TIMEOUT_MILLIS = 30 * 1000;//30 sec

    /**
     * Keyed by encoded path only. Requests to other hosts or with other query strings that share
     * the path also share the circuit.
     */
    private final ConcurrentHashMap<String, ErrorResponse> mErrorResponses;

    public CircuitBreakerInterceptor() {
        mErrorResponses = new ConcurrentHashMap<>(16);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final String path = request.url().encodedPath();
        // Expired entries are removed only here, when read. There is no background cleanup.
        ErrorResponse errorResponse = getAndLazyCheckErrorResponse(path);
        if (errorResponse != null) {
            LogTv.d(this, "Break circuit for ", path);
            if (errorResponse.exception != null) {
                // Every blocked call gets the same stored exception instance, carrying the stack
                // trace of the original failure.
                throw errorResponse.exception;
            } else {
                return copyResponseWithEmptyBody(errorResponse.response);
            }
        }
        try {
            return chain.proceed(request);
        } catch (UnknownHostException | InterruptedIOException | OfflineError | CanceledException e) {
            throw e;
        } catch (ApiError e) {
            // Only status 429 is recorded. Other ApiErrors are rethrown without breaking the
            // circuit.
            handleApiError(path, e);
            throw e;
        } catch (IOException e) {
            handleExceptionResponse(path, e);
            throw e;
        }
    }

    private Response copyResponseWithEmptyBody(Response response) {
        return response.newBuilder()
                .body(ResponseBody.create(MediaType.parse("text/plain"), ""))
                .build();
    }

    private ErrorResponse getAndLazyCheckErrorResponse(String path) {
        ErrorResponse errorResponse = mErrorResponses.get(path);
        if (errorResponse != null) {
            // Exception entries last 30000 ms and response entries 60000 ms. An IOException stored
            // at t=0 still blocks at t=30000 and is cleared at t=30001.
            final long timeout = errorResponse.exception == null ? TIMEOUT_MILLIS : EXCEPTION_TIMEOUT_MILLIS;
            if (System.currentTimeMillis() - errorResponse.timestamp > timeout) {
                mErrorResponses.remove(path);
                errorResponse = null;
            }
        }
        return errorResponse;
    }

    private void handleApiError(String path, ApiError e) {
        int code = e.getStatus();
        if (code == 429) {
            LogTv.d(this, "Add to Circuit breaker. Error Code ", code, ". Endpoint ", path);
            // put replaces any earlier entry for the path, restarting its timeout.
            mErrorResponses.put(path, new ErrorResponse(e, System.currentTimeMillis()));
        }
    }

    private void handleExceptionResponse(String path, IOException e) {
        LogTv.d(this, "Add to Circuit breaker. IO exception ", e, ". Endpoint ", path);
        mErrorResponses.put(path, new ErrorResponse(e, System.currentTimeMillis()));
    }

    private static class ErrorResponse {
        private final Response response;
        private final IOException exception;
        private final long timestamp;

        public ErrorResponse(IOException exception, long timestamp) {
            this.exception = exception;
            this.timestamp = timestamp;
            this.response = null;
        }

        public ErrorResponse(Response response, long timestamp) {
            this.response = response;
            this.timestamp = timestamp;
            this.exception = null;
        }
    }

}
