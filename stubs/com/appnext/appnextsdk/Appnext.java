// Stand-in for the Appnext ad SDK: the ad service is not rebuilt here. It shows no bubble and
// makes no network call; it only lets the app's code run.
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {
	public Appnext(Context context) {
	}

	public void setAppID(String appId) {
	}

	public void showBubble() {
	}
}
