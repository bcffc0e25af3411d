/*
 * Checks that launching SplashScreen records the display size, loads the frames and hands over to
 * PhotoFrames, and that a size already recorded is kept. ScreenSize and FrameLoader are static and
 * outlive a test, so the @Before resets both and each test sees a first launch.
 */
package com.telvatra.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvatra.lovephotoframes.util.FrameLoader;
import com.telvatra.lovephotoframes.util.ScreenSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Before
	public void forgetScreenAndFrames() {
		ScreenSize.setScreen_Height(0);
		ScreenSize.setScreen_Width(0);
		FrameLoader.mImageIds = null;
	}

	@Test
	public void launchRecordsScreenLoadsFramesAndHandsOnToPhotoFrames() {
		SplashScreen splash = Launcher.splash();

		assertEquals(720, ScreenSize.getScreen_Width(), 0);
		assertEquals(1280, ScreenSize.getScreen_Height(), 0);
		assertEquals(36, FrameLoader.mImageIds.length);
		// The last frame id sits at index 35, so the array keeps the frames in their numbered
		// order.
		assertEquals(R.drawable.frame36, FrameLoader.mImageIds[35]);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PhotoFrames.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		PhotoFrames main = Robolectric.buildActivity(PhotoFrames.class, next).setup().get();
		// PhotoFrames built from the splash screen's intent lays out the frame area at the same
		// 582 px width that PhotoFramesTest checks.
		assertEquals(582, main.findViewById(R.id.pf_framelayout).getWidth());
	}

	@Test
	public void aRecordedScreenSizeIsKept() {
		// Non-zero sizes set before launch survive it, which shows SplashScreen records a size
		// only while it still reads 0.
		ScreenSize.setScreen_Height(800);
		ScreenSize.setScreen_Width(480);

		Launcher.splash();

		assertEquals(480, ScreenSize.getScreen_Width(), 0);
		assertEquals(800, ScreenSize.getScreen_Height(), 0);
	}
}
