// Stand-in for the StartApp ad SDK: the ad service is not rebuilt here. It shows no ads and makes
// no network call; it only lets the app's code run.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
