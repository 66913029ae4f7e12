/*
 * Determines a user-agent string once and caches it in a static instance. The order of attempts is
 * WebSettings.getDefaultUserAgent, then a WebView built on the main thread with a one-second wait,
 * then the http.agent system property, and finally an empty string. The two WebView routes run
 * only if CookieManager.getInstance succeeds. The constructor also keeps a re-decoded copy for
 * getEncoded.
 */
package com.talnemex.libdeviceutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.LogTv;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class UserAgent {
	private final String mUserAgent;
	private final String mUserAgentEncoded;

	private static UserAgent sInstance;

	/**
	 * The first call's context decides the cached value; contexts passed on later calls are
	 * ignored.
	 */
	public static final UserAgent getInstance(Context context) {
		if(sInstance == null) {
			sInstance = UserAgent.getUserAgent(context);
		}
		return sInstance;
	}

	private UserAgent(String userAgent) {
		mUserAgent = userAgent;
		mUserAgentEncoded = encodeUserAgent(userAgent);
	}

	public String getEncoded() {
		return (mUserAgentEncoded == null) ? "" : mUserAgentEncoded;
	}

	public String getAsString() {
		return (mUserAgent == null) ? "" : mUserAgent;
	}

	@Override
	public String toString() {
		return "UserAgent [mUserAgent=" + mUserAgent + "]";
	}

	/**
	 * The UTF-8 bytes are read back as US-ASCII, so ASCII characters pass through unchanged and
	 * each byte of a multi-byte character becomes a replacement character; "é" yields two of them.
	 */
	private static String encodeUserAgent(String userAgent) {
		byte[] bytesUtf8 = null;
		try {
			bytesUtf8 = userAgent.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogTv.e("UserAgent", e);
		}

		try {
			return new String(bytesUtf8, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			// fall back to the default charset
		}
		return new String(bytesUtf8);
	}

    private static UserAgent getUserAgent(Context context) {
    	String userAgent = null;

        boolean isCookieManagerEnabled = false;
        // The CookieManager probe serves as a WebView availability test; if it throws, both
        // WebView routes are skipped.
        try {
            CookieManager.getInstance();
            isCookieManagerEnabled = true;
        } catch (Exception cmEx) {
        }

        if (isCookieManagerEnabled) {
            try {
	            userAgent = getUserAgentApi17(context);
            }  catch (Throwable e) {
	            LogTv.e("getUserAgentApi17", e);
            }

            // An empty result from the API 17 call also triggers the slower WebView route.
            if (TextUtils.isEmpty(userAgent)) {
	            try {
		            userAgent = getUserAgentFromWebView(context);
	            } catch (Throwable webViewException) {
		            LogTv.e("getUserAgentFromWebView", webViewException);
	            }
            }
        }

        if (TextUtils.isEmpty(userAgent)) {
	        try {
		        userAgent = System.getProperty("http.agent");
	        }  catch (Throwable e) {
	        	LogTv.e("System.getProperty", e);
	        }
        }

        if (TextUtils.isEmpty(userAgent)) {
	        userAgent = "";
        }

        return new UserAgent(userAgent);
    }

	static private final String getUserAgentApi17(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

	private static Observable<String> getUserAgentFromWebViewAsync(final Context ctx) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(final Subscriber<? super String> subscriber) {
				// Posts an empty message to a main-looper Handler whose handleMessage builds a
				// throwaway WebView. If sendEmptyMessage returns false, the else branch emits an
				// empty string and completes at once.
				if ((!subscriber.isUnsubscribed()) && (!(new Handler(ApplicationBase.getInstance().getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try {
							WebView webView = new WebView(ctx);
							String userAgentString = webView.getSettings().getUserAgentString();
							webView.destroy();
							subscriber.onNext(userAgentString);
						} catch (Throwable webViewException) {
							LogTv.e("DeviceType", webViewException);
							subscriber.onNext("");
						} finally {
							// onCompleted is in finally, so the subscriber completes whether the
							// WebView succeeded or failed.
							subscriber.onCompleted();
						}
					}
				}.sendEmptyMessage(0)))) {

					LogTv.e("DeviceType", "Error while posting task in UI thread");
					subscriber.onNext("");
					subscriber.onCompleted();
				}
			}
		});
	}

	/**
	 * If this is called on the main thread, the posted message cannot run until this call returns.
	 * The timeout then fires, first() throws, and getUserAgent catches that and moves on to
	 * http.agent.
	 */
	private static final String getUserAgentFromWebView(Context context) {
        // Blocks until the main thread reports the WebView user agent, or times out after one second.
        return getUserAgentFromWebViewAsync(context)
                .timeout(1, TimeUnit.SECONDS)
                .toBlocking()
                .first();
	}
}
