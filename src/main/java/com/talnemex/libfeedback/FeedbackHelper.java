/*
 * Fills a feedback URL template by replacing the $LANGUAGE$, $STOREFRONT$, $APPVERSION$, $HASH$
 * and $PLATFORM$ placeholders with values from the running application.
 */
package com.talnemex.libfeedback;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libapplication.common.ApplicationInfoHelper;

public class FeedbackHelper {

	public static String getFeedbackURL(
			String url, String deviceId, String storeFront) {
		Context context = ApplicationBase.getInstance();

		// Stays empty if the package lookup fails; otherwise it takes the form name(code), for
		// example 2.1(210).
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = ApplicationInfoHelper.getVersionName(context) + "("
					+ String.valueOf(info.versionCode) + ")";
		} catch (Throwable e) {
			// skip
		}

		return url
				.replace("$LANGUAGE$", ApplicationInfoHelper.getLanguage(context))
				.replace("$STOREFRONT$", storeFront == null ? "" : storeFront)
				.replace("$APPVERSION$", version).replace("$HASH$", deviceId)
				.replace("$PLATFORM$", ApplicationInfoHelper.getPlatform(context));
	}

}
