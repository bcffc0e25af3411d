package com.telvatra.lovephotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as the launcher does and follows SplashScreen into PhotoFrames. */
final class Launcher {
	/** Background tasks then run inline, their results on the next idle of the main looper. */
	static SplashScreen splash() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	static ActivityController<PhotoFrames> photoFrames() {
		return Robolectric.buildActivity(PhotoFrames.class, shadowOf(splash()).getNextStartedActivity()).setup();
	}
}
