// Stand-in for the StartApp ad SDK's interstitial: the ad service is not rebuilt here. It shows no
// ads and makes no network call; it only lets the app's code run.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
